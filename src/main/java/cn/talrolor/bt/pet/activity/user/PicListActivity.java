/*
 * Shows a paged, pull-to-refresh list of messages for one user or, when a petId extra is given,
 * for one pet, both from service 300004 (command 3 for the user, 8 for the pet). initActivity
 * fills mConditions from the intent and runs the first query. The list's refresh and load-more
 * callbacks rerun that query with currentpage reset to 1 or set to the requested page. Tapping a
 * row opens MsgDetailActivity with that row's message_id.
 */
package cn.talrolor.bt.pet.activity.user;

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

/**
 * @说明: 我的相册.
 */
public class PicListActivity extends CustomCommonActivity implements SimpleHeaderInterface {

	private final static String LOG_TAG = "PicListActivity";
	
	/**
	 * 用户昵称
	 */
	private String mNickname;

	/**
	 * 宠物ID
	 */
	private String mPetId;
	
	/**
	 * 查询消息的参数集合
	 */
	private Map<String, String> mConditions = new HashMap<String, String>();
	
	/**
	 * 消息查询列表
	 */
	private CustomListViewLayout mMessageListView;

	@Override
	public String getLogTag() {
		
		return LOG_TAG;
	}
	
	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		setContentView(R.layout.fans_list_layout);
		mNickname = data.getIntent().getStringExtra("nickname");
		super.onCreate(data);
	}

	
	@Override
	public void initActivity(EngineActivityData data) {
		// 登录用户名
		String loginName = data.getIntent().getStringExtra(
				"loginName");
		// 查询用户ID
		String queryUserId = data.getIntent().getStringExtra(
				"queryUserId");
		// 查询宠物信息
		mPetId = data.getIntent().getStringExtra("petId");
		// The list view is looked up first because both queries call ShowLoading on it and their
		// callbacks notify it.
		initMessageListView();
		mConditions.put("loginName", loginName);
		mConditions.put("queryUserId",queryUserId);
		// A non-empty petId switches to the pet query and adds pet_id plus userId (the queried
		// user's id) to the shared conditions; otherwise only loginName, queryUserId and the page
		// are sent.
		if(CommonUtil.isNotEmpty(mPetId)){
			mConditions.put("pet_id",mPetId);
			mConditions.put("userId",queryUserId);
			queryPetMessageInfo(true);
		}else{
			queryMessageInfo(true);
		}
	}
	
	/**
	 * 初始化消息查询组件.
	 */
	private void initMessageListView(){
		mMessageListView = (CustomListViewLayout)findViewById(R.id.fans_list_view);
		mMessageListView.setHolderKey("MESSAGE_VIEW_HOLDER_KEY");
		mMessageListView.setQueryType("QUERY_TYPE_ROW");
		mMessageListView.setListViewListener(new CustomListViewLayoutListener() {
			
			@Override
			public void onReFresh() {
				// Pull-to-refresh reruns whichever query initActivity chose, starting again from
				// page 1.
				if(CommonUtil.isNotEmpty(mPetId)){
					queryPetMessageInfo(true);
				}else{
					queryMessageInfo(true);
				}
			}
			
			@Override
			public void onMoreFresh(Object... args) {
				// args[0] is the page the list asks for, stored as a string. For example, 3
				// becomes "3" and stays in mConditions until the next refresh resets it to "1".
				mConditions.put("currentpage",
						CommonUtil.toString(args[0]));
				if(CommonUtil.isNotEmpty(mPetId)){
					queryPetMessageInfo(false);
				}else{
					queryMessageInfo(false);
				}
			}
			
			@Override
			public void onLongClick(AdapterView<?> parent, View view, int postion,
					long id, List<Map<String, String>> list) {
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int postion, long id, List<Map<String, String>> list) {
				// 打开留言详情
				Map<String, String> conditionsMap = new HashMap<String, String>();
				// Only message_id is passed on; the detail screen loads the rest.
				conditionsMap.put("message_id",
						list.get(postion).get("message_id"));
				PicListActivity.this.startActivity(PicListActivity.this,
						MsgDetailActivity.class, conditionsMap);
			}
			
			@Override
			public void onFinish() {
				mMessageListView.hiddenListHeader();
			}
			
			@Override
			public void initCustomListViewItem(Object holder,
					Map<String, String> item, int position) {
			}
		});
	}
	
	
	/**
	 * 查询我的留言信息数据.
	 */
	private void queryMessageInfo(final boolean isRefresh) {
		// A refresh restarts at page 1 and shows the loading view, while a load-more keeps the
		// currentpage set by onMoreFresh. isRefresh is then passed on to notifyData along with the
		// result.
		if(isRefresh){
			mConditions.put("currentpage","1");
			mMessageListView.ShowLoading();
		}
		// 服务对应的单服务ID
		String serviceId = "300004";
		// 方法对应的命令
		String cmd = "3";
		// 执行方法
		doService(serviceId, cmd, mConditions, new InteractiveInterFace() {
			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				mMessageListView.notifyData(result,isRefresh);
				
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
				// On error only the list header is hidden, and rows already shown stay.
				mMessageListView.hiddenListHeader();
			}
		});
	}
	
	/**
	 * 查询宠物的留言信息数据.
	 */
	private void queryPetMessageInfo(final boolean isRefresh) {
		// Same paging as queryMessageInfo; only the command differs.
		if(isRefresh){
			mConditions.put("currentpage","1");
			mMessageListView.ShowLoading();
		}
		// 服务对应的单服务ID
		String serviceId = "300004";
		// 方法对应的命令
		String cmd = "8";
		// 执行方法
		doService(serviceId, cmd, mConditions, new InteractiveInterFace() {
			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				mMessageListView.notifyData(result,isRefresh);
				
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
				mMessageListView.hiddenListHeader();
			}
		});
	}
	
	@Override
	public String getTitleName() {
		// Plain string concatenation, so a missing nickname extra shows as "null" before the
		// label.
		return mNickname+getResources().getString(R.string.str_user_pic_label);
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
