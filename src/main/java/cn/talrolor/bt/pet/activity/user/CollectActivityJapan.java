/*
 * Shows one of three user lists (collected items, comments or own messages), picked by the
 * "msgType" intent extra, and each has two paged lists: one for messages and one for help
 * messages. The static fields sMsgType and sQueryType are shared by every listener. Each refresh
 * or load-more listener first sets sQueryType to name its own list and then calls
 * queryCollectInfo. That method builds the dispatch and command codes from both fields, and its
 * callback sends the reply to the list that sQueryType names at that moment. Tapping a row opens a
 * detail screen for that row's message id.
 */
package cn.talrolor.bt.pet.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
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

public class CollectActivityJapan extends SlidingActivity
	implements NoTabHeaderInterface, MainActivityInterFace
{

	private static final String LOG_TAG = "CollectActivity";

	/**
	 * One of MY_COLLECT_TYPE, MY_COMMENT_TYPE or MY_MESSAGE_TYPE. Because it is static, it keeps
	 * its value across instances in the same process.
	 */
	private static int sMsgType;

	/**
	 * QUERY_MESSAGE or QUERY_HELP. It selects which list a request, its loading indicator and its
	 * reply belong to.
	 */
	private static int sQueryType;

	private CustomListViewLayout myCollectListView;

	private CustomListViewLayout myCollectHelpListView;

	/**
	 * MY_* values are compared with the parsed "msgType" extra; QUERY_* values are the two states
	 * of sQueryType.
	 */
	public static final int MY_COLLECT_TYPE = 0;

	public static final int MY_COMMENT_TYPE = 1;

	public static final int MY_MESSAGE_TYPE = 2;

	public static final int QUERY_MESSAGE = 3;

	public static final int QUERY_HELP = 4;


	@Override
	public String getLogTag() {
		return LOG_TAG;
	}


	@Override
	public void initActivity(EngineActivityData data) {
		getRightBtnView().setVisibility(View.GONE);

		// If the extra is missing or empty, sMsgType keeps the value from an earlier launch, or 0
		// (MY_COLLECT_TYPE) if it was never set.
		if (getIntent().getExtras() != null) {
			String msgTypeString = data.getIntent().getStringExtra("msgType");
			if (CommonUtil.isNotEmpty(msgTypeString)) {
				// Integer.parseInt throws NumberFormatException when the extra is not a decimal
				// integer.
				sMsgType = Integer.parseInt(msgTypeString);
			}
		}
		LOG.info("initActivity", "msgType = " + sMsgType);
		// Only the message list is loaded here. The help list gets data only when its own refresh
		// or load-more listener runs.
		sQueryType = QUERY_MESSAGE;

		// Both views must be bound before queryCollectInfo, because conditionsControl calls
		// ShowLoading on one of them.
		initCollectListView();
		initCollectHelpListView();

		queryCollectInfo(null);
	}


	private void initCollectListView()
	{
		myCollectListView = (CustomListViewLayout) findViewById(R.id.my_collect_list_view);
		myCollectListView.setHolderKey("MESSAGE_VIEW_HOLDER_KEY");
		myCollectListView.setQueryType("QUERY_TYPE_ROW");

		myCollectListView.setListViewListener(new CustomListViewLayoutListener()
		{

			@Override
			public void onReFresh() {
				// Passing null conditions marks the request as a full refresh in
				// conditionsControl.
				sQueryType = QUERY_MESSAGE;
				queryCollectInfo(null);
			}


			@Override
			public void onMoreFresh(Object... args) {
				sQueryType = QUERY_MESSAGE;
				Map<String, String> conditionsMap = new HashMap<String, String>();
				// args[0] is the page the list asks for, sent to the server as "currentpage". A
				// non-null map means load-more, so the request gets no loading indicator and is
				// not a refresh.
				conditionsMap.put("currentpage", CommonUtil.toString(args[0]));
				queryCollectInfo(conditionsMap);
			}


			@Override
			public void initCustomListViewItem(Object arg0, Map<String, String> arg1, int arg2) {

			}


			@Override
			public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long arg3,
					List<Map<String, String>> dataList) {
				// Reads "message_id" from the tapped row's map. The value is null if the row has
				// no such key.
				String messageId = dataList.get(position).get("message_id");
				Log.i(LOG_TAG, "选择的messageId = " + messageId);
				Intent intent = new Intent(CollectActivityJapan.this, MsgDetailActivity.class);
				intent.putExtra("message_id", messageId);
				startActivity(intent);
			}


			@Override
			public void onFinish() {
				myCollectListView.hiddenListHeader();
			}


			@Override
			public void onLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, List<Map<String, String>> arg4) {

			}
		});
	}


	private void initCollectHelpListView()
	{
		myCollectHelpListView = (CustomListViewLayout) findViewById(R.id.my_collect_help_list_view);
		myCollectHelpListView.setHolderKey("HELP_MESSAGE_VIEW_HOLDER_KEY");
		myCollectHelpListView.setQueryType("QUERY_TYPE_ROW");

		myCollectHelpListView.setListViewListener(new CustomListViewLayoutListener()
		{

			@Override
			public void onReFresh() {
				// Sets the shared query type to help so that the request codes and the reply
				// target the help list.
				sQueryType = QUERY_HELP;
				queryCollectInfo(null);
			}


			@Override
			public void onMoreFresh(Object... args) {
				sQueryType = QUERY_HELP;
				Map<String, String> conditionsMap = new HashMap<String, String>();
				conditionsMap.put("currentpage", CommonUtil.toString(args[0]));
				queryCollectInfo(conditionsMap);
			}


			@Override
			public void initCustomListViewItem(Object arg0, Map<String, String> arg1, int arg2) {

			}


			@Override
			public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long arg3,
					List<Map<String, String>> dataList) {

				String messageId = dataList.get(position).get("message_id");
				Log.i(LOG_TAG, "选择的messageId = " + messageId);
				Intent intent = new Intent(CollectActivityJapan.this, HelpDetailActivity.class);
				intent.putExtra("message_id", messageId);
				startActivity(intent);
			}


			@Override
			public void onFinish() {
				myCollectHelpListView.hiddenListHeader();
			}


			@Override
			public void onLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, List<Map<String, String>> arg4) {

			}
		});
	}


	private void queryCollectInfo(Map<String, String> conditions)
	{
		// Captured as final so the asynchronous callback can tell notifyData whether to replace
		// the rows or append them.
		final boolean isReFresh = conditionsControl(conditions);
		String dispCode = "200002";
		String cmdCode = "";
		Log.i(LOG_TAG, "execute method doService...");

		// 查找信息

		switch (sMsgType)
		{

			// Example: sMsgType 2 with QUERY_HELP gives dispatch "100012" and command "4", and
			// with QUERY_MESSAGE it gives "200002" and "5". For types 0 and 1 only the dispatch
			// code changes with the query type. For any other sMsgType the command stays "" and
			// the dispatch stays "200002".
			case MY_COLLECT_TYPE:
				cmdCode = "2";
				if (QUERY_HELP == sQueryType) {
					dispCode = "100012";
					cmdCode = "2";
				}
				break;
			case MY_COMMENT_TYPE:
				cmdCode = "3";
				if (QUERY_HELP == sQueryType) {
					dispCode = "100012";
					cmdCode = "3";
				}
				break;
			case MY_MESSAGE_TYPE:
				cmdCode = "5";
				if (QUERY_HELP == sQueryType) {
					dispCode = "100012";
					cmdCode = "4";
				}
				break;
		}

		doService(dispCode, cmdCode, conditions, new InteractiveInterFace() {
			
			@Override
			public void httpRequestError(String string, String string2,
					String string3) {
				(sQueryType == QUERY_MESSAGE ? myCollectListView : myCollectHelpListView).hiddenListHeader();
			}
			
			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				// The total row count is only logged.
				String msgCount = result.getHeader().getTotalRows();
				Log.i(LOG_TAG, "msg_count = " + msgCount);

				String titleInfoString = getTitleName();
				// The title is refreshed from sMsgType on every successful reply.
				getTitleTextView().setText(titleInfoString);
				if (sQueryType == QUERY_MESSAGE) {
					myCollectListView.notifyData(result, isReFresh);
				} else {
					myCollectHelpListView.notifyData(result, isReFresh);
				}
			}
		});
	}


	private boolean conditionsControl(Map<String, String> conditions)
	{
		// A refresh is exactly the case of null conditions. Only then is a loading indicator
		// shown, on the list chosen by sQueryType.
		boolean isReFresh = false;

		if (conditions == null) {
			isReFresh = true;
		}

		if (conditions == null) {
			if (sQueryType == QUERY_MESSAGE) {
				myCollectListView.ShowLoading();
			} else {
				myCollectHelpListView.ShowLoading();
			}
		}
		return isReFresh;
	}


	@Override
	public boolean needScroll() {
		return false;
	}


	@Override
	public int getContentLayoutId() {
		return R.layout.user_collect_page_japan;
	}


	@Override
	public String getTitleName() {
		String msgTypeString = "";
		// An sMsgType outside 0 to 2 returns an empty title.
		switch (sMsgType)
		{

			case MY_COLLECT_TYPE:
				msgTypeString = getString(R.string.str_collection_message);
				break;
			case MY_COMMENT_TYPE:
				msgTypeString = getString(R.string.str_comment_label);
				break;
			case MY_MESSAGE_TYPE:
				msgTypeString = getString(R.string.str_my_message_label);
				break;
		}
		return msgTypeString;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 0 with RESULT_OK is handled. The returned map replaces the row at the
		// returned position in the message list only, never in the help list.
		if (requestCode == 0) {
			switch (resultCode)
			{
				case Activity.RESULT_OK:
					Map<String, String> resultData = (Map<String, String>) data.getSerializableExtra(
							"MSG_DETAIL_RESULT_DATA_KEY");
					final int position = (Integer) data.getSerializableExtra("MSG_DETAIL_RESULT_POSITION_KEY");
					myCollectListView.changeData(resultData, position);
					break;
			}
		}
	}


	@Override
	public boolean leftBtnVisible() {
		return true;
	}


	@Override
	public boolean rightBtnVisible() {
		return false;
	}


	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}


	@Override
	public View.OnClickListener getRightBtnListener() {
		return null;
	}
}
