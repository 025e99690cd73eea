/*
 * Shows the signed-in user's (or a chosen user's) followed users, followed pets and followed live
 * streams as three tabs, each backed by its own CustomListViewLayout. All three lists are set up
 * once in initActivity, and the user tab is queried at start. Tab clicks set mQueryType, switch
 * which list is visible and start a query. Users and pets share one request and one condition map
 * (mConditions), told apart by option code. Live streams use a separate, unpaged request. Row
 * clicks open user, pet or camera screens with the row's fields as extras.
 */
package cn.talrolor.bt.pet.activity.main;

import android.view.View;
import android.widget.AdapterView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.ThreeTabHeaderInterface;
import cn.talrolor.bt.pet.activity.pet.EditPetInfoActivity;
import cn.talrolor.bt.pet.activity.pet.PetDetailInfoActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraVideoViewActivity;
import cn.talrolor.bt.pet.activity.user.UserDetailInfoActivity;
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

/**
 * 关注列表
 */
public class AttentionListActivity extends SlidingActivity implements
		ThreeTabHeaderInterface {

	private static final String     LOG_TAG                = "AttentionListActivity";

	/**
	 * Tab identifiers stored in mQueryType: 0 is followed users, 1 is followed pets, 2 is live
	 * streams.
	 */
	private static final int        QUERY_USER             = 0;

	private static final int        QUERY_PET              = 1;

	private static final int        QUERY_LIVE             = 2;

	/**
	 * Read by getAttentionList both to pick the option code and to route the reply, so each tab
	 * handler sets it before querying.
	 */
	private int                     mQueryType             = QUERY_USER;

	private String                  loginName;

	private String                  queryUserId;

	/**
	 * Request conditions shared by the user and pet queries: loginName and queryUserId are fixed
	 * at start, and currentpage is rewritten on every refresh or load-more.
	 */
	private Map<String, String>     mConditions            = new HashMap<String, String>();

	// 关注用户列表
	private CustomListViewLayout    mAttentionUserListView;

	// 关注宠物列表
	private CustomListViewLayout    mAttentionPetListView;

	// 关注直播列表
	private CustomListViewLayout    mAttentionVideoListView;

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void onCreate(EngineActivityData commonData)
			throws EngineCommonException {
		// The layout is set before the superclass's onCreate runs, so the three list views exist
		// by the time they are looked up.
		this.setContentView(R.layout.attention_list_layout);
		super.onCreate(commonData);
	}

	@Override
	public void initActivity(EngineActivityData commonData) {
		// The header's right button is hidden because this screen returns no listener for it.
		this.getRightBtnView().setVisibility(View.GONE);
		loginName = commonData.getIntent().getStringExtra("loginName");
		queryUserId = commonData.getIntent().getStringExtra("queryUserId");

		// If either extra is missing or empty, both values come from the signed-in user, so the
		// pair always belongs to the same account.
		if (CommonUtil.isEmpty(loginName) || CommonUtil.isEmpty(queryUserId)) {
			loginName = this.getAsm().getUserInfo().getLoginName();
			queryUserId = this.getAsm().getUserInfo().getUserId();
		}

		mConditions.put("loginName", loginName);
		mConditions.put("queryUserId", queryUserId);

		// All three lists are wired before the first query, because getAttentionList and the tab
		// handlers touch them directly.
		this.initAttentionUserListView();
		this.initAttentionPetListView();
		this.initAttentionVideoListView();
		// 查询关注数据
		this.getAttentionList(true);
	}

	/**
	 * 初始化关注用户列表
	 */
	private void initAttentionUserListView() {
		mAttentionUserListView = (CustomListViewLayout) this
				.findViewById(R.id.attention_user_list_view);

		// 设定自定义列表
		mAttentionUserListView.setHolderKey("FANS_INFO_VIEW_HOLDER_KEY");
		// 设定查询条件描画方式
		mAttentionUserListView.setQueryType("QUERY_TYPE_ROW");
		mAttentionUserListView
				.setListViewListener(new CustomListViewLayoutListener() {

					// 当开始刷新时
					public void onReFresh() {
						getAttentionList(true);
					}

					// 当进行追加刷新时
					public void onMoreFresh(Object... params) {
						// params[0] is the page number the list asks for; it is stored as text and
						// overwrites currentpage before an appending query.
						mConditions.put("currentpage",
								CommonUtil.toString(params[0]));
						getAttentionList(false);
					}

					// 初始化自定义显示层
					public void initCustomListViewItem(Object infoHolder,
							Map<String, String> tempRow, int position) {
					}

					// 点击某列事件
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id,
							List<Map<String, String>> info) {
						// Opens the tapped user's detail screen with that row's nickname and
						// user_id.
						showUserDetailDialog(position,info);
					}

					// 长按某列事件
					public void onLongClick(AdapterView<?> parent, View view,
							int position, long id,
							List<Map<String, String>> info) {

					}

					// 当刷新全部结束时
					public void onFinish() {
						mAttentionUserListView.hiddenListHeader();

					}
				});
	}

	/**
	 * 初始化关注宠物列表
	 */
	private void initAttentionPetListView() {
		mAttentionPetListView = (CustomListViewLayout) this
				.findViewById(R.id.attention_pet_list_view);

		// 设定自定义列表
		mAttentionPetListView.setHolderKey("PET_INFO_VIEW_HOLDER_KEY");
		// 设定查询条件描画方式
		mAttentionPetListView.setQueryType("QUERY_TYPE_ROW");
		mAttentionPetListView
				.setListViewListener(new CustomListViewLayoutListener() {

					// 当开始刷新时
					public void onReFresh() {
						getAttentionList(true);
					}

					// 当进行追加刷新时
					public void onMoreFresh(Object... params) {
						mConditions.put("currentpage",
								CommonUtil.toString(params[0]));
						getAttentionList(false);
					}

					// 初始化自定义显示层
					public void initCustomListViewItem(Object infoHolder,
							Map<String, String> tempRow, int position) {
					}

					// 点击某列事件
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id,
							List<Map<String, String>> info) {

						// 获取主用户id
						String userIdString = getAsm().getUserInfo().getUserId();
						// Own pets open in the editor and other users' pets open read-only. A row
						// without user_id never equals the id and goes to the detail screen.
						if (userIdString.equals(info.get(position).get(
								"user_id"))) {
							startActivity(AttentionListActivity.this,
									EditPetInfoActivity.class,
									info.get(position));
						} else {
							startActivity(AttentionListActivity.this,
									PetDetailInfoActivity.class,
									info.get(position));
						}

					}

					// 长按某列事件
					public void onLongClick(AdapterView<?> parent, View view,
							int position, long id,
							List<Map<String, String>> info) {

					}

					// 当刷新全部结束时
					public void onFinish() {
						mAttentionPetListView.hiddenListHeader();
					}
				});
	}

	/**
	 * 关注直播列表初始化
	 */
	private void initAttentionVideoListView() {
		mAttentionVideoListView = (CustomListViewLayout) this
				.findViewById(R.id.attention_video_list_view);

		// 设定自定义列表
		mAttentionVideoListView.setHolderKey("VIDEO_INFO_VIEW_HOLDER_KEY");
		// 设定查询条件描画方式
		mAttentionVideoListView.setQueryType("QUERY_TYPE_ROW");
		mAttentionVideoListView
				.setListViewListener(new CustomListViewLayoutListener() {

					// 当开始刷新时
					public void onReFresh() {
						queryVideoViewInfos(true);
					}

					// 当进行追加刷新时
					public void onMoreFresh(Object... params) {
						// 100090/13 sends no page number, so there is no further page to load.
					}

					// 初始化自定义显示层
					public void initCustomListViewItem(Object infoHolder,
							Map<String, String> tempRow, int position) {

					}

					// 点击某列事件
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id,
							List<Map<String, String>> info) {

						// 跳转到直播页面
						Map<String, String> conditionMap = new HashMap<String, String>();
						// Twelve fields of the tapped row are copied as they are; a field missing
						// from the row is passed on as null.
						conditionMap.put("video_url", info.get(position).get(
								"video_url"));
						conditionMap.put("video_user", info.get(position).get(
								"video_user"));
						conditionMap.put("video_pwd", info.get(position).get(
								"video_pwd"));
						conditionMap.put("user_id", info.get(position).get(
								"user_id"));
						conditionMap.put("user_login", info.get(position).get(
								"user_login"));
						conditionMap.put("live_id", info.get(position).get(
								"live_id"));
						conditionMap.put("title", info.get(position).get("title"));
						conditionMap.put("attention_count", info
								.get(position).get("attention_count"));
						conditionMap.put("has_attention", info.get(position)
								.get("has_attention"));
						conditionMap.put("voice_flag", info.get(position).get(
								"voice_flag"));
						conditionMap.put("control_flag", info.get(position).get(
								"control_flag"));
						conditionMap
						.put("look_count", info.get(position).get(
								"look_count"));

						startActivity(AttentionListActivity.this,
								CameraVideoViewActivity.class, conditionMap);

					}

					// 长按某列事件
					public void onLongClick(AdapterView<?> parent, View view,
							int position, long id,
							List<Map<String, String>> info) {

					}

					// 当刷新全部结束时
					public void onFinish() {
						mAttentionVideoListView.hiddenListHeader();

					}
				});
	}

	/**
	 * 查询视频列表信息
	 * 
	 */
	public void queryVideoViewInfos(final boolean isRefresh) {
		// Sends no conditions, so the stream list is not filtered by this screen's user and has no
		// paging.
		this.doService("100090", "13", null, new InteractiveInterFace() {

			@Override
			public void httpRequestError(String dispatchCode, String optionCode,
					String errorMessage) {

			}

			@Override
			public void getHttpInfo(String dispatchCode, String optionCode,
					HttpResult result) {
				// The reply always goes to the live list, whether it replaces or appends depending
				// on isRefresh.
				mAttentionVideoListView.notifyData(result, isRefresh);

			}
		});

	}

	/**
	 * 开始查询
	 * 
	 * @param isRefresh true: 刷新 false:追加
	 */
	public void getAttentionList(final boolean isRefresh) {


		// A refresh restarts at page 1. An append keeps the currentpage that onMoreFresh just
		// stored, for example "3" when the list asks for the third page.
		if (isRefresh) {
			// 设定当前页
			mConditions.put("currentpage", "1");
		}

		if(isRefresh){
			// The loading indicator is shown only for the user and live tabs; the pet tab
			// refreshes without it.
			if (mQueryType == QUERY_USER) {
				mAttentionUserListView.ShowLoading();
			} else if(mQueryType == QUERY_LIVE){
				mAttentionVideoListView.ShowLoading();
			}
		}

		// 查询关注用户列表
		String optionCode = "2";

		// 查询关注宠物列表
		if (mQueryType == QUERY_PET) {
			// Option code 4 queries pets; every other tab, including the live tab, uses code 2
			// (users) on dispatch 300004.
			optionCode = "4";
		}

		// 重新初始化关注用户列表
		this.initAttentionUserListView();

		// The tab is captured when the request starts, so switching tabs before the reply comes
		// back still sends the result to the list that asked for it.
		final int queryType = mQueryType;
		// The user list is set up again on every call, replacing its holder key, query type and
		// listener with identical ones before the request goes out.
		this.doService("300004", optionCode, mConditions,
				new InteractiveInterFace() {

					public void getHttpInfo(String dispatchCode,
							String optionCode, HttpResult result) {
						// 查询关注列表
						if (queryType == QUERY_USER) {
							// Every tab other than users sends its result to the pet list.
							mAttentionUserListView.notifyData(result, isRefresh);
						} else {
							mAttentionPetListView.notifyData(result, isRefresh);
						}
					}
					public void httpRequestError(String dispatchCode,
							String optionCode, String errorMessage) {
						(queryType == QUERY_USER ? mAttentionUserListView : mAttentionPetListView).hiddenListHeader();
					}
				});
	}

	/**
	 * 显示用户详细信息
	 * @param position
	 * 			被点选的位置
	 * @param list
	 * 			存储数据的list
	 */
	public void showUserDetailDialog(int position,List<Map<String, String>> list) {
		// Only nickname and user_id, the latter under the key queryUserId, are passed to the user
		// detail screen.
		Map<String, String> conditionsMap = new HashMap<String, String>();
		conditionsMap.put("nickname", list.get(position).get("nickname"));
		conditionsMap.put("queryUserId",list.get(position).get("user_id"));
		this.startActivity(this, UserDetailInfoActivity.class, conditionsMap);

	}

	public void leftTabClickListener() {
		// mQueryType is set first so getAttentionList sends option code 2 and routes the reply to
		// the user list.
		mQueryType = QUERY_USER;
		mAttentionUserListView.setVisibility(View.VISIBLE);
		mAttentionPetListView.setVisibility(View.GONE);
		mAttentionVideoListView.setVisibility(View.GONE);
		this.getAttentionList(true);
	}

	public void middleTabClickListener() {
		// Setting QUERY_PET makes getAttentionList use option code 4 and fill the pet list.
		mQueryType = QUERY_PET;
		mAttentionUserListView.setVisibility(View.GONE);
		mAttentionVideoListView.setVisibility(View.GONE);
		mAttentionPetListView.setVisibility(View.VISIBLE);
		this.getAttentionList(true);
	}

	public void rightTabClickListener() {
		// The live tab bypasses getAttentionList and uses the unpaged stream request instead.
		mQueryType = QUERY_LIVE;
		mAttentionUserListView.setVisibility(View.GONE);
		mAttentionPetListView.setVisibility(View.GONE);
		mAttentionVideoListView.setVisibility(View.VISIBLE);
		this.queryVideoViewInfos(true);
	}

	/**
	 * The labels are in tab order, left to right, matching the three click handlers above.
	 */
	public String[] getTabsName() {
		return new String[] {
				getString(R.string.str_attention_user_label),
				getString(R.string.str_attention_pet_label),
				getString(R.string.str_header_live_label) };
	}

	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	public View.OnClickListener getRightBtnListener() {
		return null;
	}

	public int getContentLayoutId() {
		return R.layout.attention_list_layout;
	}
}
