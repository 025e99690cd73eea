/*
 * Shows the fans of a user or, when the "petId" extra is non-empty, the fans of a pet. It has two
 * list views, and only one of them is made visible. All requests share the mConditions map. A
 * refresh sets "currentpage" to "1" and shows loading; a load-more writes the page the list asks
 * for and appends rows. User fans are queried with dispatch "300004", command "1", and pet fans
 * with the same dispatch and command "7". Tapping a row opens the user detail screen for that fan.
 */
package cn.talrolor.bt.pet.activity.user;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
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

public class FansListActivity extends CustomCommonActivity implements SimpleHeaderInterface
{
	private static final String LOG_TAG = "FansListActivity";

	private String mNickname;
	private String mPetID;

	private CustomListViewLayout mFansListView;
	private CustomListViewLayout mPetFansListView;
	
	/**
	 * Request parameters kept across calls. "currentpage" is overwritten by every refresh and
	 * load-more, and the id keys are set once in initActivity.
	 */
	private Map<String, String> mConditions = new HashMap<String, String>();
	
	@Override
	public String getLogTag() {
		return LOG_TAG;
	}
	
	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		// The layout and the nickname and pet id extras are set before super.onCreate(data), so
		// they are already in place when it runs.
		setContentView(R.layout.fans_list_layout);
		mNickname = data.getIntent().getStringExtra("nickname");
		mPetID = data.getIntent().getStringExtra("petId");
		super.onCreate(data);
	}

	@Override
	public void initActivity(EngineActivityData data) {
		final String loginName = data.getIntent().getStringExtra(
				"loginName");
		final String queryUserId = data.getIntent()
				.getStringExtra("queryUserId");

		// 初始化信息列表
		initMessageListView();
		// 初始化宠物信息列表
		initPetMessageListView();

		mConditions.put("loginName", loginName);
		mConditions.put("queryUserId", queryUserId);
		
		/* 根据是否有宠物信息来判断使用哪个listView
		 */
		if (CommonUtil.isNotEmpty(mPetID)) { // 宠物
			// In pet mode the query user id is also sent under "userId", together with "pet_id".
			mConditions.put("pet_id", mPetID);
			mConditions.put("userId", queryUserId);
			queryPetFansInfo(true);
			
			mFansListView.setVisibility(View.GONE);
			mPetFansListView.setVisibility(View.VISIBLE);
		} else {
			queryFansInfo(true);
			
			mPetFansListView.setVisibility(View.GONE);
			mFansListView.setVisibility(View.VISIBLE);
		}
	}

	private void initMessageListView()
	{
		mFansListView = (CustomListViewLayout) findViewById(R.id.fans_list_view);
		mFansListView.setHolderKey("FANS_INFO_VIEW_HOLDER_KEY");
		mFansListView.setQueryType("QUERY_TYPE_ROW");

		mFansListView.setListViewListener(new CustomListViewLayoutListener()
		{

			@Override
			public void onReFresh() {
				// Even from the user-fans list, a non-empty pet id sends the refresh to the pet
				// query.
				if (CommonUtil.isNotEmpty(mPetID)) {
					queryPetFansInfo(true);
				} else {
					queryFansInfo(true);
				}
			}

			@Override
			public void onMoreFresh(Object... args) {

				
				// Writes the requested page into the shared map. Passing false then skips the page
				// reset and the loading indicator.
				mConditions.put("currentpage",
						CommonUtil.toString(args[0]));
				
				if (CommonUtil.isNotEmpty(mPetID)) {
					queryPetFansInfo(false);
				} else {
					queryFansInfo(false);
				}
			}

			@Override
			public void initCustomListViewItem(Object arg0,
					Map<String, String> arg1, int arg2) {

			}

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View arg1,
					int position, long arg3, List<Map<String, String>> dataList) {
				Map<String, String> conditions = new HashMap<String, String>();
				// The fan's "user_id" is passed on as "queryUserId" to the user detail screen.
				conditions.put("nickname", dataList.get(position).get("nickname"));
				conditions.put("queryUserId", dataList.get(position).get("user_id"));

				startActivity(FansListActivity.this, UserDetailInfoActivity.class,
						conditions);

			}

			@Override
			public void onFinish() {
				mFansListView.hiddenListHeader();
			}

			@Override
			public void onLongClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3, List<Map<String, String>> arg4) {

			}
		});
	}

	private void initPetMessageListView()
	{
		mPetFansListView = (CustomListViewLayout) findViewById(R.id.fans_pet_list_view);
		mPetFansListView.setHolderKey("FANS_INFO_VIEW_HOLDER_KEY");
		mPetFansListView.setQueryType("QUERY_TYPE_ROW");

		mPetFansListView.setListViewListener(new CustomListViewLayoutListener()
		{

			@Override
			public void onReFresh() {
				queryPetFansInfo(true);
			}

			@Override
			public void onMoreFresh(Object... args) {

				mConditions.put("currentpage", CommonUtil.toString(args[0]));
				queryPetFansInfo(false);
			}

			@Override
			public void initCustomListViewItem(Object arg0,
					Map<String, String> arg1, int arg2) {

			}

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View arg1,
					int position, long arg3, List<Map<String, String>> dataList) {
				Map<String, String> conditionsMap = new HashMap<String, String>();
				conditionsMap.put("nickname", dataList.get(position).get("nickname"));
				conditionsMap.put("queryUserId", dataList.get(position).get("user_id"));

				startActivity(FansListActivity.this, UserDetailInfoActivity.class,
						conditionsMap);

			}

			@Override
			public void onFinish() {
				mPetFansListView.hiddenListHeader();
			}

			@Override
			public void onLongClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3, List<Map<String, String>> arg4) {

			}
		});
	}

	private void queryFansInfo(final boolean isRefresh)
	{
		// Example: a refresh sends currentpage "1" and notifyData(result, true) replaces the rows.
		// A load-more for page 3 sends "3" with false, which appends.
		if (isRefresh) {
			mConditions.put("currentpage", "1");
			mFansListView.ShowLoading();
		}
		doService("300004", "1", mConditions, new InteractiveInterFace() {
			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
				// On error only the list header is hidden; the rows already shown stay.
				mFansListView.hiddenListHeader();
			}

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				mFansListView.notifyData(result, isRefresh);
			}
		});
	}

	private void queryPetFansInfo(final boolean isRefresh)
	{
		if (isRefresh) {
			mConditions.put("currentpage", "1");
			mPetFansListView.ShowLoading();
		}
		doService("300004", "7", mConditions, new InteractiveInterFace() {
			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
				mPetFansListView.hiddenListHeader();
			}

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				// Logs how many rows the reply holds before handing it to the list.
				Log.i(LOG_TAG, "**************************rest="+result.getDatas().getList().size());
				mPetFansListView.notifyData(result, isRefresh);
			}
		});

	}

	@Override
	public String getTitleName() {
		
		// If the nickname extra is missing, Java string concatenation puts the text "null" before
		// the label.
		return mNickname + getResources().getString(R.string.str_user_fans_label);
	}
	@Override
	public boolean leftBtnVisible() {
		
		return true;
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}
}
