/*
 * Shows logged-in users over a date range that defaults to today, with paged loading and running
 * counts of Android, iOS and total rows across the pages loaded so far. initActivity finds the
 * views, fills in the default range and then calls initMessageListView, which needs those views
 * already found. Each request copies the current date text into mConditions. Its success callback
 * tallies the new page's rows before handing the response to the list. Tapping a row opens
 * UserDetailInfoActivity for that row's user_id.
 */
package cn.talrolor.bt.pet.activity.report;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.activity.user.UserDetailInfoActivity;
import cn.talrolor.bt.pet.util.DateSelectedTool;
import cn.talrolor.bt.pet.util.DateTool;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginAnalysisListActivity extends CustomCommonActivity implements NoTabHeaderInterface {

	private static final String LOG_TAG = "GoodsListActivity";

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	private TextView mStartDate;
	private TextView mEndtDate;
	private Button mTimeSet;
	/**
	 * These show the running totals computed in queryGoodsInfo's success callback.
	 */
	private TextView total;
	private TextView android_name;
	private TextView ios_name;

	@Override
	public void onResume(EngineActivityData activityData) throws EngineCommonException {
		super.onResume(activityData);
	}

	@Override
	public void onCreate(EngineActivityData activityData) throws EngineCommonException {
		setContentView(R.layout.report_list_layout);
		super.onCreate(activityData);
	}

	@Override
	public void initActivity(EngineActivityData activityData) {
		mStartDate = (TextView) findViewById(R.id.startDate);
		mEndtDate = (TextView) findViewById(R.id.EndtDate);
		right_btn = (ImageButton) findViewById(R.id.right_btn);
		// The range starts as the whole current day, with 00:00:00 and 23:59:59 appended to
		// DateTool's formatted date.
		mStartDate.setText(DateTool.dateToStr1(new Date())+" 00:00:00");
		mEndtDate.setText(DateTool.dateToStr1(new Date())+" 23:59:59");
		
		mTimeSet = (Button) findViewById(R.id.timeSet);
		total = (TextView) findViewById(R.id.total);
		android_name = (TextView) findViewById(R.id.android_name);
		ios_name = (TextView) findViewById(R.id.ios_name);
		// Must run after the lookups above, because initMessageListView uses right_btn,
		// mStartDate, mEndtDate and mTimeSet straight away.
		initMessageListView();
	}
	private ImageButton mHisBtn;
	private ImageButton right_btn;
	
	private CustomListViewLayout mGoodsListView;

	private void initMessageListView() {
		right_btn.setVisibility(View.GONE);
		mGoodsListView = (CustomListViewLayout) findViewById(R.id.goods_list_view);
		mGoodsListView.setHolderKey("REPORT_LOGIN_HOLDER_KEY");
		mGoodsListView.setQueryType("QUERY_TYPE_ROW");
		mGoodsListView.setListViewListener(new CustomListViewLayoutListener() {
			@Override
			public void onReFresh() {
				queryGoodsInfo(true);
			}

			@Override
			public void onMoreFresh(Object... object) {
				// The page number the list passes is kept in mConditions until a refresh resets
				// it.
				mConditions.put("currentpage", CommonUtil.toString(object[0]));
				queryGoodsInfo(false);
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> dataList) {
				Map<String, String> conditionsMap = new HashMap<String, String>();
				// The selected row's user_id is passed to the detail screen as queryUserId.
				conditionsMap.put("queryUserId",  dataList.get(position).get("user_id"));
				startActivity(LoginAnalysisListActivity.this, UserDetailInfoActivity.class,
						conditionsMap);
			}

			@Override
			public void onFinish() {
				mGoodsListView.hiddenListHeader();
			}

			@Override
			public void onLongClick(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> dataList) {
			}

			@Override
			public void initCustomListViewItem(Object holder,
					Map<String, String> item, int currentPostion) {
			}
		});
		
		mStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two pickers differ only in the view passed and the last argument, 0 here and
				// 1 for the end date.
				DateSelectedTool.dateSet(LoginAnalysisListActivity.this, mStartDate, 0);
			}
		});
		mEndtDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateSelectedTool.dateSet(LoginAnalysisListActivity.this, mEndtDate, 1);
			}
		});
		mTimeSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryGoodsInfo(true);
			}
		});
		
	}

	private Map<String, String> mConditions = new HashMap<String, String>();
	/**
	 * Running tallies over every page received since the last refresh; the iOS figure shown is
	 * their difference.
	 */
	private int mAndroidCount = 0;
	private int mTotalCount = 0;

	private void queryGoodsInfo(final boolean isRefresh) {
		if (isRefresh) {
			// Starting again at page 1 means the counts below start again from the first page.
			mConditions.put("currentpage", "1");
			mGoodsListView.ShowLoading();
		}
		
		mConditions.put("startDate", mStartDate.getText().toString());
		mConditions.put("endDate", mEndtDate.getText().toString());
		
		doService("100091", "3", mConditions,
				new InteractiveInterFace() {
					@Override
					public void httpRequestError(String cmd, String type,
							String message) {
						// On failure the counts and the list keep their previous values, and only
						// the header is hidden.
						mGoodsListView.hiddenListHeader();
					}

					@Override
					public void getHttpInfo(String cmd, String type,
							HttpResult result) {
						// count android logins; the rest are counted as iOS
						int i = 0;
						// Only rows whose system is exactly android, compared case-sensitively,
						// are counted; a missing or different value ends up in the iOS figure.
						for (Map<String, String> map : result.getDatas().getList()) {
							if("android".equals(map.get("system"))){
								i++;
							}
						}  
						// The reset happens when the refreshed response arrives, not when the
						// request is sent. Example: page 1 with 10 rows, 4 of them android, shows
						// 10, 4 and 6; a load-more page of 8 rows with 3 android then gives 18, 7
						// and 11.
						if (isRefresh) {
							mAndroidCount = 0;
							mTotalCount = 0;
						}
						mAndroidCount += i;
						mTotalCount += result.getDatas().getList().size();
						android_name.setText(String.valueOf(mAndroidCount));
						ios_name.setText(String.valueOf(mTotalCount - mAndroidCount));
						total.setText(String.valueOf(mTotalCount));
						
						// The counts are updated before the list, and the list receives the same
						// isRefresh the request used.
						mGoodsListView.notifyData(result, isRefresh);
					}
				});
	}

	
	@Override
	public String getTitleName() {
		return getResources().getString(R.string.login_user);
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public boolean rightBtnVisible() {
		return true;
	}

	@Override
	public View.OnClickListener getRightBtnListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}
}
