/*
 * Shows a help screen with a horizontal strip of recommended doctors above a paged list of help
 * messages, both filled from one service call. queryDoctorAndHelpInfo is the single load path:
 * creation, every resume, pull-to-refresh and "load more" all go through it. A null condition map
 * means a full reload, and a map holding a page number means a further page. The response's
 * "bestList" feeds the doctor adapter and "messageList" goes to the message list view, while
 * tapping a doctor or a message opens its detail screen with the matching id.
 */
package cn.talrolor.bt.pet.activity.main;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.DocInfoAdapter;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.activity.user.HelpDetailActivity;
import cn.talrolor.bt.pet.engine.HorizontalListView;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpActivity extends SlidingActivity implements
		SimpleHeaderInterface {

	private static final String LOG_TAG = "HelpActivity";
	private HorizontalListView mBestDocList;
	/**
	 * Holds the latest doctor list from the server and is replaced on each response; the doctor
	 * click handler reads it at click time, so positions refer to the most recently loaded list.
	 */
	private List<Map<String, String>> bestDocList;
	private DocInfoAdapter mdocAdapter;
	private TextView mSearchAllDoc;
	private LayoutInflater inflater;
	
	private CustomListViewLayout mHelpInfos;

	@Override
	public int getContentLayoutId() {
		return R.layout.help_page_layout;
	}

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 0 with RESULT_OK is handled: the returned map replaces the message row
		// at the returned position, and every other combination is ignored.
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case RESULT_OK:
				/** Update the changed message in the list **/
				Map<String, String> data = (Map<String, String>) intent
						.getSerializableExtra("MSG_DETAIL_RESULT_DATA_KEY");
				// The position extra is unboxed, so it must be present as an Integer whenever the
				// result is OK.
				int position = (Integer) intent
						.getSerializableExtra("MSG_DETAIL_RESULT_POSITION_KEY");
				
				mHelpInfos.changeData(data, position);
				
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
	public void initActivity(EngineActivityData data) {
		// The inflater is created once and kept if initActivity runs again.
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		mBestDocList = (HorizontalListView) findViewById(R.id.doctor_list);
		// The adapter starts over an empty list and gets real data only when the first response
		// arrives.
		bestDocList = new ArrayList<Map<String, String>>();
		mdocAdapter = new DocInfoAdapter(this, bestDocList);
		
		mHelpInfos = (CustomListViewLayout) findViewById(R.id.help_info_list_view);
		mHelpInfos.setHolderKey("HELP_MESSAGE_VIEW_HOLDER_KEY");
		mHelpInfos.setQueryType("QUERY_TYPE_ROW");

		// Listeners are attached before the first query, so the refresh and paging callbacks are
		// in place when loading starts.
		initHelpListView();
		
		// Null conditions request a full reload, which also shows the loading view.
		queryDoctorAndHelpInfo(null);
		
		findViewById(R.id.text_confrim).setVisibility(View.GONE);
		mSearchAllDoc = (TextView) findViewById(R.id.search_all_doc);
		mSearchAllDoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(HelpActivity.this,
						SearchDocListActivity.class);
			}
		});
	}
	
	@Override
	public void onResume(EngineActivityData data)
			throws EngineCommonException {
		super.onResume(data);
		// Every resume reloads both lists from scratch, with the same null-conditions path as
		// creation.
		queryDoctorAndHelpInfo(null);
	}

	/**
	 * Queries the best doctors and the help messages.
	 * @param conditions
	 * 			query conditions, or null for a full refresh
	 */
	private void queryDoctorAndHelpInfo(Map<String, String> conditions) {
		// Must run before conditions is replaced below, because the refresh flag comes from
		// whether the caller passed null.
		boolean isReFresh = conditionsControl(conditions);
		
		if (conditions == null) {
			conditions = new HashMap<String, String>();
		}
		// Map the stored language setting to the message area
		String language = getAsm().readSharedPreference("language", "");
		// The stored language code picks the message area: empty or 0 gives "ch", 1 "en", 2 "jp",
		// 3 "kor", 4 "fr", and any other number falls back to "ch". For example, a stored "3"
		// sends message_area=kor.
		if("".equals(language) || Integer.parseInt(language) ==0){
			conditions.put("message_area", "ch");
		}else {
			if(1 == Integer.parseInt(language)){
				conditions.put("message_area", "en");
			}else if(3 == Integer.parseInt(language)){
				conditions.put("message_area", "kor");
			}else if(4 == Integer.parseInt(language)){
				conditions.put("message_area", "fr");
			}else if(2 == Integer.parseInt(language)){
				conditions.put("message_area", "jp");
			}else {
				conditions.put("message_area", "ch");
			}
		}
		
		doServiceSync("100012",
				"15", conditions,
				new InteractiveInterFace() {
					@Override
					public void httpRequestError(String statusCode, String errorMsg, String code) {
						// On a failed request only the list header is hidden, and the doctor strip
						// keeps whatever it showed before.
						mHelpInfos.hiddenListHeader();
					}
					@Override
					public void getHttpInfo(String statusCode,String errorMsg, HttpResult result) {
						bestDocList = result
								.getDatas().getListMap().get("bestList");
						mdocAdapter.setList(bestDocList);
						// The adapter and the click listener are set again on every successful
						// response.
						mBestDocList.setAdapter(mdocAdapter);
						mBestDocList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Intent in = new Intent(HelpActivity.this,
										DocInfoActivity.class);
								// The clicked position indexes the bestDocList field, which was
								// set from the latest response.
								String docID = bestDocList.get(position).get("doctor_id");
								in.putExtra("doctor_id", docID);
								startActivity(in);
							}
						});
						
						List<Map<String, String>> messageList = result
								.getDatas().getListMap().get("messageList");
						
						// isReFresh was captured when this request started, so a full reload
						// passes true and a page load passes false to the list.
						mHelpInfos.notifyData(messageList, result.getHeader(), isReFresh);
					}
				});
	}
	
	/**
	 * Sets up the help message list listeners.
	 */
	private void initHelpListView() {
		mHelpInfos.setListViewListener(
				new CustomListViewLayoutListener() {
					
					@Override
					public void onReFresh() {
						queryDoctorAndHelpInfo(null);
					}
					
					@Override
					public void onMoreFresh(Object... params) {
						// params[0]: page to load
						Map<String, String> conditionsMap = new HashMap<String, String>();
						// A "load more" request carries only the page number; the language area is
						// added inside queryDoctorAndHelpInfo, and the non-null map marks the load
						// as not a refresh.
						conditionsMap.put("currentpage", CommonUtil.toString(params[0]));
						queryDoctorAndHelpInfo(conditionsMap);
					}
					
					@Override
					public void onLongClick(AdapterView<?> parent, View view,
							int position, long id, List<Map<String, String>> datas) {
					}
					
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id, List<Map<String, String>> datas) {
						gotoMsgDetailPage(parent, view, position, id, datas);
					}

					@Override
					public void onFinish() {
						mHelpInfos.hiddenListHeader();
					}
					
					@Override
					public void initCustomListViewItem(Object viewItem,
							Map<String, String> data, int position) {
					}
				} );
	}
	
	/**
	 * Opens the detail page of the selected message.
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 * @param datas
	 */
	public void gotoMsgDetailPage(AdapterView<?> parent, View view,
			int position, long id, List<Map<String, String>> datas) {
		
		// The row at the clicked position in the list's own data supplies the message id that is
		// passed to the detail screen.
		String message_id = datas.get(position).get("message_id");
		Log.i(LOG_TAG, "\u9009\u62e9\u7684messageId = "+message_id);
		Intent intent=new Intent(this, HelpDetailActivity.class);
		intent.putExtra("message_id", message_id);
		startActivity(intent);
	}
	
	
	/*
	 * Returns true for a full refresh (no conditions) and shows the loading view in that case.
	 */
	private boolean conditionsControl(Map<String, String> conditions){

		// For example, a null map from onReFresh yields true and shows loading, while a map with
		// "currentpage" from onMoreFresh yields false and leaves the view as it is.
		boolean isReFresh = (conditions == null);
		
		if (conditions == null) {
			mHelpInfos.ShowLoading();
		}
		
		return isReFresh;
	}
	
	@Override
	public boolean needScroll() {
		return false;
	}

	@Override
	public String getTitleName() {
		return getString(R.string.str_docter_title);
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
