/*
 * Lists the current user's collected, commented or own posts, split into two lists switched by
 * tabs: messages and help posts. The intent extra msgType sets sMsgType, which chooses the
 * category and the title. The tab sets sQueryType, which chooses the visible list.
 * queryCollectInfo maps the pair to a service dispatch and command code. It routes the reply to
 * the list for the current tab. Both selectors are static, so all instances share them, and they
 * persist between launches within the process.
 */
package cn.talrolor.bt.pet.activity.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.TwoTabHeaderInterface;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.MainActivityInterFace;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectActivity  extends SlidingActivity implements MainActivityInterFace,TwoTabHeaderInterface{
	
	private static final String LOG_TAG = "CollectActivity";
	/** 我的关注 */
	public static final int MY_COLLECT_TYPE = 0;
	/** 我的评论 */
	public static final int MY_COMMENT_TYPE = 1;
	/** 我的帖子 */
	public static final int MY_MESSAGE_TYPE = 2;
	/** 查询帖子*/
	public static final int QUERY_MESSAGE = 3;
	/** 查询互助*/
	public static final int QUERY_HELP = 4;
	
	/** 查找类型 */
	private static int sQueryType;

	/** 消息类型 */
	private static int sMsgType;
	
	private CustomListViewLayout myCollectHelpListView;
	private CustomListViewLayout myCollectListView;
	
	@Override
	public String getLogTag() {
		
		return CollectActivity.LOG_TAG;
	}

	@Override
	public void initActivity(EngineActivityData engineActivityData) {
		//设置右边不显示
		getRightBtnView().setVisibility(View.GONE);
		//获取传过来的msgType
		if(getIntent().getExtras() != null){
			String msgTypeString = engineActivityData.getIntent().getStringExtra("msgType");
			if(CommonUtil.isNotEmpty(msgTypeString)){
				// A non-numeric extra makes parseInt throw NumberFormatException.
				sMsgType = Integer.parseInt(msgTypeString);
			}
		}
		LOG.info("initActivity", "msgType = "+sMsgType);
		// Every launch starts on the message tab.
		sQueryType = QUERY_MESSAGE;
		
		// Both lists must exist before the first query, since conditionsControl and the callbacks
		// pick either one by sQueryType.
		initCollectListView();
		initCollectHelpListView();
		queryCollectInfo(null);
	}
	
	/**
	 * 初始化关注帖子的ListView
	 */
	private void initCollectListView(){
		myCollectListView = (CustomListViewLayout)findViewById(R.id.my_collect_list_view);
		myCollectListView.setHolderKey("MESSAGE_VIEW_HOLDER_KEY");
		myCollectListView.setQueryType("QUERY_TYPE_ROW");
		myCollectListView.setListViewListener(new CustomListViewLayoutListener() {
			
			@Override
			public void onReFresh() {
				queryCollectInfo(null);
			}
			
			@Override
			public void onMoreFresh(Object... objs) {
				Map<String, String> conditionsMap = new HashMap<String, String>();
				// objs[0] is the page number from the list; page 3 gives currentpage=3.
				conditionsMap.put("currentpage", CommonUtil.toString(objs[0]));
				queryCollectInfo(conditionsMap);
			}
			
			@Override
			public void onLongClick(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> datas) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> datas) {
				// position indexes the data list directly, so it must match the row order the list
				// supplied.
				String message_id = datas.get(position).get("message_id");
				Log.i(LOG_TAG, "选择的messageId = "+message_id);
				Intent intent = new Intent(CollectActivity.this, MsgDetailActivity.class);
				intent.putExtra("message_id", message_id);
				CollectActivity.this.startActivity(intent);
			}
			
			@Override
			public void onFinish() {
				myCollectListView.hiddenListHeader();
			}
			
			@Override
			public void initCustomListViewItem(Object convertView,Map<String, String> data, int position) {
			}
		});
	}
	
	/**
	 * 初始化关注互助的ListView
	 */
	private void initCollectHelpListView(){
		myCollectHelpListView = (CustomListViewLayout) findViewById(R.id.my_collect_help_list_view);
		myCollectHelpListView.setHolderKey("HELP_MESSAGE_VIEW_HOLDER_KEY");
		myCollectHelpListView.setQueryType("QUERY_TYPE_ROW");
		myCollectHelpListView.setListViewListener(new CustomListViewLayoutListener() {
			
			@Override
			public void onReFresh() {
				queryCollectInfo(null);
			}
			
			@Override
			public void onMoreFresh(Object... objs) {
				Map<String, String> conditionsMap = new HashMap<String, String>();
				conditionsMap.put("currentpage", CommonUtil.toString(objs[0]));
				queryCollectInfo(conditionsMap);
			}
			
			@Override
			public void onLongClick(AdapterView<?> parent, View view, int position,
					long id, List<Map<String, String>> datas) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id, List<Map<String, String>> datas) {
				// Help rows open HelpDetailActivity, while message rows open MsgDetailActivity.
				String message_id = datas.get(position).get("message_id");
				Log.i(LOG_TAG, "选择的messageId = "+message_id);
				Intent intent = new Intent(CollectActivity.this, HelpDetailActivity.class);
				intent.putExtra("message_id", message_id);
				CollectActivity.this.startActivity(intent);
			}
			
			@Override
			public void onFinish() {
				myCollectHelpListView.hiddenListHeader();
			}
			
			@Override
			public void initCustomListViewItem(Object convertView, Map<String, String> data,
					int position) {
			}
		});
	}
	
	/**
	 * 查询关注信息
	 * @param conditions
	 */
	private void queryCollectInfo(Map<String, String> conditions){
		final boolean isReFresh = conditionsControl(conditions);
		Log.i(LOG_TAG, "execute method doService...");
		String dispCode = "200002";
		// The empty command code is kept when sMsgType matches no case. The request then goes to
		// "200002" with no command.
		String cmdCode = "";
		// Example: MY_MESSAGE_TYPE on the message tab gives "200002"/"5", and on the help tab
		// "100012"/"4". Collected posts use command 2 and comments command 3 on either service.
		switch (sMsgType) {
			case MY_COLLECT_TYPE:
				dispCode = "200002";
				cmdCode = "2";
				if(QUERY_HELP == sQueryType){
					dispCode = "100012";
					cmdCode = "2";
				}
				break;
			case MY_COMMENT_TYPE:
				dispCode = "200002";
				cmdCode = "3";
				if(QUERY_HELP == sQueryType){
					dispCode = "100012";
					cmdCode = "3";
				}
				break;
			case MY_MESSAGE_TYPE:
				dispCode = "200002";
				cmdCode = "5";
				if(QUERY_HELP == sQueryType){
					dispCode = "100012";
					cmdCode = "4";
				}
				break;
	
			default:
				break;
		}
		doService(dispCode, cmdCode,conditions,new InteractiveInterFace() {
			
			@Override
			public void httpRequestError(String arg0, String arg1, String arg2) {
				(sQueryType == QUERY_MESSAGE ? myCollectListView : myCollectHelpListView).hiddenListHeader();
			}
			
			@Override
			public void getHttpInfo(String arg0, String arg1, HttpResult httpResult) {
				// The total row count is only logged; the list is filled from the full result.
				String msgCount = httpResult.getHeader().getTotalRows();
				Log.i(LOG_TAG, "msg_count = "+msgCount);
				// If the tab changed while the request was pending, the reply goes to the newly
				// visible list.
				if(sQueryType == QUERY_MESSAGE){
					myCollectListView.notifyData(httpResult, isReFresh);
				}else{
					myCollectHelpListView.notifyData(httpResult, isReFresh);
				}
			}
		});
	}
	
	/**
	 * 判断是第一次加载 还是刷新方法
	 * @param conditions
	 * @return 如果是刷新方法，就显示进度条
	 */
	private boolean conditionsControl(Map<String, String> conditions){
		boolean isReFresh = false;
		
		isReFresh = (conditions == null);
		if(conditions == null){
			// The loading view appears only on the list of the current tab.
			if(sQueryType == QUERY_MESSAGE){
				myCollectListView.ShowLoading();
			}else{
				myCollectHelpListView.ShowLoading();
			}
		}
		
		return isReFresh;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 查看详情，返回结果
		case 0:
			switch (resultCode) {
			// 成功
			case RESULT_OK:
				@SuppressWarnings("unchecked")
				Map<String, String> messageData = (Map<String, String>) data
						.getSerializableExtra("MSG_DETAIL_RESULT_DATA_KEY");
				int position = (Integer) data
						.getSerializableExtra("MSG_DETAIL_RESULT_POSITION_KEY");
				// Always writes into the message list, whichever tab is showing.
				myCollectListView.changeData(messageData, position);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean needScroll() {
		return false;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.user_collect_page;
	}

	/**
	 * Builds the title from sMsgType; an unknown type gives an empty title.
	 */
	public String getTitleName() {
		String msgTypeString = "";
		
		switch (sMsgType) {
		case MY_MESSAGE_TYPE:
			msgTypeString = getString(R.string.str_my_message_label);
			break;
		case MY_COMMENT_TYPE:
			msgTypeString = getString(R.string.str_my_comment_label);
			break;
		case MY_COLLECT_TYPE:
			msgTypeString = getString(R.string.str_my_collect_label);
			break;

		default:
			break;
		}
		return msgTypeString;
	}


	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public View.OnClickListener getRightBtnListener() {
		return null;
	}

	@Override
	public void leftTabClickListener() {
		// Set the query type before querying so conditionsControl and the callback choose the list
		// being shown.
		sQueryType = QUERY_MESSAGE;
		myCollectListView.setVisibility(View.VISIBLE);
		myCollectHelpListView.setVisibility(View.GONE);
		queryCollectInfo(null);
	}

	@Override
	public void rightTabClickListener() {
		sQueryType = QUERY_HELP;
		myCollectListView.setVisibility(View.GONE);
		myCollectHelpListView.setVisibility(View.VISIBLE);
		queryCollectInfo(null);
	}
	
	@Override
	public String[] getTabsName() {
		// The first name labels the left (message) tab and the second the right (help) tab,
		// matching the two tab listeners.
		return new String[]{getString(R.string.str_collection_message),getString(R.string.str_collection_help)};
	}
}
