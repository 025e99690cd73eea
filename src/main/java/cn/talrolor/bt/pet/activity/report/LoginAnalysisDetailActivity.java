/*
 * Lists report rows for a chosen date range with paging, driven by the list widget's refresh and
 * load-more callbacks. The start and end dates are picked through DateSelectedTool into two text
 * views, and queryGoodsInfo copies their current text into the shared mConditions map on every
 * request. A pull-to-refresh or a tap on the time-set button asks for page 1 again, while
 * load-more writes the page the list asks for. Responses are handed to the list widget, and errors
 * only hide its header.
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
import cn.talrolor.bt.pet.util.DateSelectedTool;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginAnalysisDetailActivity extends CustomCommonActivity implements NoTabHeaderInterface {

	private static final String LOG_TAG = "GoodsListActivity";

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	/**
	 * Their text is read when each request is built, not when a date is picked.
	 */
	private TextView mStartDate;
	private TextView mEndtDate;
	private Button mTimeSet;

	@Override
	public void onResume(EngineActivityData activityData) throws EngineCommonException {
		super.onResume(activityData);
	}

	@Override
	public void onCreate(EngineActivityData activityData) throws EngineCommonException {
		setContentView(R.layout.report_login_detail_layout);
		super.onCreate(activityData);
	}

	@Override
	public void initActivity(EngineActivityData activityData) {
		initMessageListView();
	}
	private ImageButton mHisBtn;
    
	private CustomListViewLayout mGoodsListView;

	/**
	 * Run from initActivity. It wires up the list and date views found in the current layout, and
	 * the list view must be found before any refresh reaches queryGoodsInfo.
	 */
	private void initMessageListView() {
		mHisBtn = (ImageButton) findViewById(R.id.right_btn);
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
				// The list supplies the page to fetch as its first argument; it is stored as text
				// and stays in mConditions until a refresh puts 1 back.
				mConditions.put("currentpage", CommonUtil.toString(object[0]));
				queryGoodsInfo(false);
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> dataList) {
				Map<String, String> conditionList = new HashMap<String, String>();
				conditionList
						.put("goods_id", dataList.get(position).get("goods_id"));
			}

			@Override
			public void onFinish() {
				// Hides the list header when the list reports it is done, the same step the error
				// callback takes.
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
		
		mHisBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mStartDate = (TextView) findViewById(R.id.startDate);
		mEndtDate = (TextView) findViewById(R.id.EndtDate);
		mStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two pickers differ only in the view passed and the last argument, 0 here and
				// 1 for the end date.
				DateSelectedTool.dateSet(LoginAnalysisDetailActivity.this, mStartDate, 0);
			}
		});
		mEndtDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateSelectedTool.dateSet(LoginAnalysisDetailActivity.this, mEndtDate, 1);
			}
		});
		mTimeSet = (Button) findViewById(R.id.timeSet);
		mTimeSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applying the chosen dates starts over at page 1, as a refresh does.
				queryGoodsInfo(true);
			}
		});
		
	}

	/**
	 * Shared by every request from this screen: currentpage keeps its last value between calls,
	 * while both dates are overwritten from the text views each time.
	 */
	private Map<String, String> mConditions = new HashMap<String, String>();

	private void queryGoodsInfo(final boolean isRefresh) {
		// A refresh resets paging to page 1 and shows the loading state before the request goes
		// out.
		if (isRefresh) {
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
						mGoodsListView.hiddenListHeader();
					}

					@Override
					public void getHttpInfo(String cmd, String type,
							HttpResult result) {
						// The callback captures isRefresh, so the list receives the same flag the
						// request was made with.
						mGoodsListView.notifyData(result, isRefresh);
					}
				});
	}

	
	@Override
	public String getTitleName() {
		return getResources().getString(R.string.buy_title);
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
