/*
 * Lists the user's messages under three tabs, each backed by its own server query, and opens a
 * message's detail page on tap. One CustomListViewLayout serves all three tabs. A tab click
 * switches its query type, records the tab in mCurrentTab, swaps in a listener whose refresh and
 * load-more call that tab's query, and loads the first page. Every query passes through
 * conditionsControl, which treats null conditions as a fresh load, while load-more sends an
 * updateDate condition. Results and errors go back to the same list layout.
 */
package cn.talrolor.bt.pet.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.ThreeTabHeaderInterface;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends SlidingActivity implements ThreeTabHeaderInterface{

	private static final String LOG_TAG = "MessageActivity";
	
	private CustomListViewLayout mPetInfos;
	private boolean isRefresh = true;
	/**
	 * Tab last picked: 0 left, 1 middle, 2 right.
	 */
	private int mCurrentTab = 0;

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void initActivity(EngineActivityData data) {
		getRightBtnView().setVisibility(View.GONE);
		// The holder key and the row query type set here apply until a tab is picked; every tab
		// click switches the query type to QUERY_TYPE_DATE.
		mPetInfos = (CustomListViewLayout)findViewById(R.id.pet_info_list_view);
		mPetInfos.setHolderKey("MESSAGE_VIEW_HOLDER_KEY");
		mPetInfos.setQueryType("QUERY_TYPE_ROW");
		setListViewListener();
	}
	
	@Override
	protected void onResume() {
		// Each resume reloads the messages of the tab that was last picked.
		super.onResume();
		if(mCurrentTab == 1){
			queryCheckingMessage(null);
		}else if(mCurrentTab == 2){
			queryUnCheckMessage(null);
		}else{
			queryUserMessageByUser(null);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent resultData) {
		// Only request code 0 with RESULT_OK is handled: the map and position returned under
		// HelpDetailActivity's keys replace that row in the list.
		if(requestCode == 0){
			switch (resultCode) {
			case Activity.RESULT_OK:
				Map<String, String> data = (Map<String, String>) resultData.getSerializableExtra(HelpDetailActivity.MSG_DETAIL_RESULT_DATA_KEY);
				// The position arrives as a serializable extra, so it is cast to Integer and
				// unboxed.
				int position = (Integer) resultData.getSerializableExtra(HelpDetailActivity.MSG_DETAIL_RESULT_POSITION_KEY);
				mPetInfos.changeData(data, position);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Listener for the left tab and for the startup state; refresh reloads from the start and
	 * load-more asks with a date condition.
	 */
	private void setListViewListener() {
		mPetInfos.setListViewListener(new CustomListViewLayoutListener() {

			@Override
			public void onReFresh() {
				queryUserMessageByUser(null);
			}

			@Override
			public void onMoreFresh(Object... args) {
				Map<String, String> conditions = new HashMap<String, String>();
				// The list's first argument is turned into a string and sent as updateDate, which
				// makes this a load-more call rather than a fresh load in conditionsControl.
				conditions.put("updateDate", CommonUtil.toString(args[0]));
				queryUserMessageByUser(conditions);
			}

			@Override
			public void onLongClick(AdapterView<?> parent, View view, int position,
					long id, List<Map<String, String>> datas) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> datas) {
				gotoMsgDetailPage(parent, view, position, id, datas);
			}

			@Override
			public void onFinish() {
				mPetInfos.hiddenListHeader();
			}

			@Override
			public void initCustomListViewItem(Object viewItem,
					Map<String, String> dataMap, int position) {
				
			}
		});
	}
	
	/**
	 * Same as setListViewListener, but every call goes to queryUnCheckMessage; it is used for the
	 * right tab.
	 */
	private void setListViewListenerUnchecked() {
		mPetInfos.setListViewListener(new CustomListViewLayoutListener() {

			@Override
			public void onReFresh() {
				queryUnCheckMessage(null);
			}

			@Override
			public void onMoreFresh(Object... args) {
				Map<String, String> conditions = new HashMap<String, String>();
				conditions.put("updateDate", CommonUtil.toString(args[0]));
				queryUnCheckMessage(conditions);
			}

			@Override
			public void onLongClick(AdapterView<?> parent, View view, int position,
					long id, List<Map<String, String>> datas) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> datas) {
				gotoMsgDetailPage(parent, view, position, id, datas);
			}

			@Override
			public void onFinish() {
				mPetInfos.hiddenListHeader();
			}

			@Override
			public void initCustomListViewItem(Object viewItem,
					Map<String, String> dataMap, int position) {
				
			}
		});
	}
	
	/**
	 * Same again for the middle tab, calling queryCheckingMessage.
	 */
	private void setListViewListenerChecking() {
		mPetInfos.setListViewListener(new CustomListViewLayoutListener() {

			@Override
			public void onReFresh() {
				queryCheckingMessage(null);
			}

			@Override
			public void onMoreFresh(Object... args) {
				Map<String, String> conditions = new HashMap<String, String>();
				conditions.put("updateDate", CommonUtil.toString(args[0]));
				queryCheckingMessage(conditions);
			}

			@Override
			public void onLongClick(AdapterView<?> parent, View view, int position,
					long id, List<Map<String, String>> datas) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> datas) {
				gotoMsgDetailPage(parent, view, position, id, datas);
			}

			@Override
			public void onFinish() {
				mPetInfos.hiddenListHeader();
			}

			@Override
			public void initCustomListViewItem(Object viewItem,
					Map<String, String> dataMap, int position) {
				
			}
		});
	}

	/**
	 * Right-tab query. isReFresh is fixed before the call so that the callback can tell notifyData
	 * whether this answer is a fresh load or a further page.
	 */
	private void queryUnCheckMessage(Map<String, String> conditions) {
		final boolean isReFresh = conditionsControl(conditions);
		doService("200002", "7", conditions,
				new InteractiveInterFace() {

					@Override
					public void getHttpInfo(String dispCode, String cmdCode,
							HttpResult result) {
						mPetInfos.notifyData(result, isReFresh);
					}

					@Override
					public void httpRequestError(String dispCode,
							String cmdCode, String errorMes) {
						// On error only the list header is hidden, and the rows already shown stay
						// as they are.
						mPetInfos.hiddenListHeader();
					}
				});
	}
	
	/**
	 * Null conditions mean a fresh load: the method shows the loading view and returns true. Any
	 * map, even an empty one, returns false and leaves the loading view alone.
	 */
	private boolean conditionsControl(Map<String, String> conditions){
		boolean isRefresh = conditions == null;
		if(conditions == null){
			mPetInfos.ShowLoading();
		}
		return isRefresh;
	}

	/**
	 * Left-tab query, used on resume while tab 0 is current and by its listener.
	 */
	private void queryUserMessageByUser(Map<String, String> conditions){
		final boolean isReFresh = conditionsControl(conditions);
		doService("200002", "5",conditions, new InteractiveInterFace() {

			@Override
			public void getHttpInfo(String dispCode, String cmdCode,
					HttpResult result) {
				mPetInfos.notifyData(result,isReFresh);
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode,
					String errorMes) {
				mPetInfos.hiddenListHeader();
			}
		});
	}
	
	/**
	 * Middle-tab query, built like the other two but with its own command code.
	 */
	private void queryCheckingMessage(Map<String, String> conditions){
		final boolean isReFresh = conditionsControl(conditions);
		doService("200002", "8", conditions,
				new InteractiveInterFace() {
					@Override
					public void getHttpInfo(String dispCode, String cmdCode,
							HttpResult result) {
						mPetInfos.notifyData(result, isReFresh);
					}

					@Override
					public void httpRequestError(String dispCode,
							String cmdCode, String errorMes) {
						mPetInfos.hiddenListHeader();
					}
				});
	}

	@Override
	public boolean needScroll() {
		return false;
	}

	public void gotoMsgDetailPage(AdapterView<?> parent, View view, int position,
			long id, List<Map<String, String>> datas) {
		// Takes the id from the tapped row's map; parent, view and id are not used.
		String message_id = datas.get(position).get("message_id");
		Log.i(LOG_TAG, "选择的messageId" + " = " + message_id);

		// Opens MsgDetailActivity with the message id as its only extra.
		Intent intent = new Intent(this, MsgDetailActivity.class);// 跳转到消息详情页面
		intent.putExtra("message_id", message_id);
		startActivity(intent);
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.main_page_layout;
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public View.OnClickListener getRightBtnListener() {
		return null;
	}

	/**
	 * Each tab handler sets the query type, records the tab for onResume, swaps the listener and
	 * then loads a first page, in that order so the load uses the new query type and later pulls
	 * go to the matching query.
	 */
	@Override
	public void leftTabClickListener() {
		mPetInfos.setQueryType("QUERY_TYPE_DATE");
		mCurrentTab = 0;
		setListViewListener();
		queryUserMessageByUser(null);
	}

	@Override
	public void middleTabClickListener() {
		mPetInfos.setQueryType("QUERY_TYPE_DATE");
		mCurrentTab = 1;
		setListViewListenerChecking();
		queryCheckingMessage(null);
	}

	@Override
	public void rightTabClickListener() {
		mPetInfos.setQueryType("QUERY_TYPE_DATE");
		mCurrentTab = 2;
		setListViewListenerUnchecked();
		queryUnCheckMessage(null);
	}

	/**
	 * Three labels, one for each tab handler above.
	 */
	@Override
	public String[] getTabsName() {
		String[] mInfos = { 
				getString(R.string.str_header_checked_label),
				getString(R.string.str_header_checking_label),
				getString(R.string.str_header_uncheck_label), 
		};
		return mInfos;
	}
}
