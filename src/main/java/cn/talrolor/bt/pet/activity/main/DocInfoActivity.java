/*
 * Shows one pet doctor's profile and the questions put to that doctor, with the question list
 * split across three tabs: all, answered and not answered. The doctor id comes from the launching
 * intent and goes into every request. queryDoctorInfo fills the profile fields and also feeds the
 * first question list into the "All" list. queryAllHelpInfo serves all three lists: the status it
 * is given ("0", "1" or none) picks both the server filter and which list gets the result. Each
 * list's pull-down refresh, load-more and item-tap callbacks go back through these two queries and
 * gotoMsgDetailPage.
 */
package cn.talrolor.bt.pet.activity.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.activity.tolk.ToTolkActivity;
import cn.talrolor.bt.pet.activity.user.HelpDetailActivity;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.talrolor.bt.pet.util.Constants;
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

public class DocInfoActivity extends CustomCommonActivity implements SimpleHeaderInterface {

	private static final String LOG_TAG = "DocInfoActivity";
	
	/**
	 * Doctor id taken from the intent's "doctor_id" extra in onCreate; it is added to each request
	 * map and passed on to AddHelpInfoActivity.
	 */
	private String docID;
	private TextView mDoctorName,mAnsweredNum,mNotAnswerNum,mDocInfo1,mDocInfo2,mDocInfo3,mDocInfo4;
	private ImageView mDoctorImg;
    private TabHost tabHost;



	/**
	 * One list per tab, in the same order as the tabs: not answered (status "0"), answered (status
	 * "1") and all (no status filter).
	 */
	private CustomListViewLayout mNotAnswerQuestionInfos;
	private CustomListViewLayout mAnseweredQuestionInfos;
	private CustomListViewLayout mAllQuestionInfos;
	/**
	 * Request code for AddHelpInfoActivity; onActivityResult compares against it to decide whether
	 * to reload the doctor profile.
	 */
	private static final int ADD_HELP_INFO  = 100;
	private ImageButton shareBtn;
	private ImageView tolk_btn;

    private ImageView leftBtn;

    @Override
	public void onCreate(EngineActivityData ead)  throws EngineCommonException {
		super.onCreate(ead);
		setContentView(R.layout.doctor_page_layout);
		// getExtras() must be non-null here, so the activity has to be started with a "doctor_id"
		// extra.
		docID = getIntent().getExtras().getString("doctor_id");
	}
	
	@Override
	public String getLogTag() {
		return LOG_TAG;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if(requestCode == 0) {
			switch (resultCode) {
				case RESULT_OK:
					@SuppressWarnings("unchecked")
					final Map<String, String> itemMap = (Map<String, String>) data.getSerializableExtra("MSG_DETAIL_RESULT_DATA_KEY");
					final int position = (Integer) data.getSerializableExtra("MSG_DETAIL_RESULT_POSITION_KEY");
				default:
				break;
			}
		}else if(requestCode == ADD_HELP_INFO){
			switch (resultCode) {
			case RESULT_OK:
				//刷新
				queryDoctorInfo(null);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onResume(EngineActivityData ead) throws EngineCommonException {
		super.onResume(ead);
		// Reloads on each resume, so the counts and lists reflect changes made on screens opened
		// from here.
		queryDoctorInfo(null);
	}
	
	@Override
	public void initActivity(EngineActivityData ead) {
		mDoctorImg = (ImageView) findViewById(R.id.user_img);
		mDoctorName = (TextView) findViewById(R.id.user_name);
		mAnsweredNum = (TextView) findViewById(R.id.answered_num);
		mNotAnswerNum = (TextView) findViewById(R.id.not_answer_num);
		mDocInfo1 = (TextView) findViewById(R.id.message_content1);
		mDocInfo2 = (TextView) findViewById(R.id.message_content2);
		mDocInfo3 = (TextView) findViewById(R.id.message_content3);
		mDocInfo4 = (TextView) findViewById(R.id.message_content4);

		// The three list views are looked up and given listeners before the first query, because
		// the doctor-info response writes into mAllQuestionInfos.
		initAllHelpListView();
		initAnsweredHelpListView();
		initNotAnswerHelpListView();
		queryDoctorInfo(null);
		// Hides the header's confirm text; the right header button is reused below to open the
		// add-question screen.
		findViewById(R.id.text_confrim).setVisibility(View.GONE);
        shareBtn = (ImageButton) findViewById(R.id.right_btn);
		shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opened for a result with ADD_HELP_INFO, so returning with RESULT_OK triggers the
				// profile reload in onActivityResult.
				Intent addHelpIntent = new Intent(DocInfoActivity.this,AddHelpInfoActivity.class);
				addHelpIntent.putExtra("doctor_id", docID);
				startActivityForResult(addHelpIntent, ADD_HELP_INFO);				
			}
		});
        tolk_btn=  (ImageView)findViewById(R.id.tolk_btn);
		tolk_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The talk screen is configured through static Constants fields set before it
				// starts; TOLKNAME is the "user_login" value from the last doctor-info response,
				// or "" if none has arrived yet.
				Constants.TOLKTYPE = "0";
				Constants.TOLKNAME = user_login;

				startActivity(DocInfoActivity.this, ToTolkActivity.class);
			}
		});
		//初始化tab
		tabHost = (TabHost) findViewById(R.id.myTabHost);
		// setup() is needed before addTab when the TabHost is found by id rather than supplied by
		// a TabActivity.
		tabHost.setup();
		// The tab tags "All", "Answer" and "Not" are the ids matched in onTabChanged, and each
		// tab's content is one of the three list views.
		tabHost.addTab(tabHost.newTabSpec("All")
				.setIndicator(getString(R.string.str_doc_help_all))
				.setContent(R.id.question_info_list_view));
		
		tabHost.addTab(tabHost.newTabSpec("Answer")
				.setIndicator(getString(R.string.str_doc_help_answered))
				.setContent(R.id.answered_info_list_view));
		
		tabHost.addTab(tabHost.newTabSpec("Not")
				.setIndicator(getString(R.string.str_doc_help_not))
				.setContent(R.id.not_answer_info_list_view));
		
		// Only the first tab gets the plain background here; updateTabBackground sets the rest of
		// the tab backgrounds on the first tab change.
		tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.top_bar_bg);
		
		// Moves each tab title from the bottom to the centre of its indicator: a value of 0
		// removes the ALIGN_PARENT_BOTTOM rule. The cast assumes the title's parent is a
		// RelativeLayout.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {  
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);  
			RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();  
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);  
			relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);		
		}  
		// Each switch re-queries the chosen tab from scratch (null conditions, so refresh is
		// true): "All" sends no status, "Answer" sends "1", "Not" sends "0".
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(final String tabId) {
				updateTabBackground(tabHost);
				if("All".equals(tabId)) {
					queryAllHelpInfo(null, null);
				}else if("Answer".equals(tabId)) {
					queryAllHelpInfo(null, "1");
				}else if("Not".equals(tabId)) {
					queryAllHelpInfo(null, "0");
				}
			}
		});
        leftBtn=(ImageView)findViewById(R.id.left_btn_sliding);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitApp();
            }
        });
        TextView title=(TextView)findViewById(R.id.title);
        title.setText(getString(R.string.str_docter_info_title));
	}
	/**
	 * Filled from the doctor-info response and read by the talk button; it stays "" until that
	 * response arrives.
	 */
	String user_login="";
	/**
	 * The selected tab, found by index from getCurrentTab, gets the night background and every
	 * other tab the normal one. Example: with three tabs and tab 1 current, child 1 becomes
	 * top_bar_bg_night and children 0 and 2 get top_bar_bg.
	 */
	private void updateTabBackground(final TabHost tabHost) {
		for(int i = 0; i < tabHost.getTabWidget().getChildCount(); ++i) {
			final View tabView = tabHost.getTabWidget().getChildAt(i);
			if(tabHost.getCurrentTab() == i) {
				tabView.setBackgroundResource(R.drawable.top_bar_bg_night);
			}else {
				tabView.setBackgroundResource(R.drawable.top_bar_bg);
			}
		}
	}



	/**
	 * 查询宠物医生信息
	 * @param conditionsMap
	 */
	private void queryDoctorInfo(final Map<String, String> conditionsMap) {
		// A null map means a fresh load, so refresh is true; every caller in this class passes
		// null.
		final boolean refresh = conditionsControl(conditionsMap);
		Map<String, String> requestDataMap = conditionsMap;
		if(conditionsMap == null) {
			requestDataMap = new HashMap<String, String>();
		}
		// doctor_id is written into the caller's map when one is given, so a map passed in is
		// changed by this call.
		requestDataMap.put("doctor_id", docID);
		// The error callback is empty, so a failed request leaves the profile fields as they were.
		doServiceSync("100012", "16",
				requestDataMap, new InteractiveInterFace() {
					@Override
					public void httpRequestError(final String interFaceId, final String actionId,final String message) {
					}
					@Override
					public void getHttpInfo(final String interFaceId, final String actionId, final HttpResult result) {
						// Each profile field is a formatted string resource filled with one key of
						// the response item. Example: with "overMessage" = "5", the answered text
						// is str_docter_answered formatted with "5".
						final Map<String, String> msgMap = result.getDatas().getItem();
						CommonTool.setUrl(DocInfoActivity.this, mDoctorImg,CommonUtil.toString(msgMap.get("portrait")),true);
						mDoctorName.setText(CommonUtil.toString(msgMap.get("nickname")));
						mAnsweredNum.setText(String.format(getResources().getString(R.string.str_docter_answered), msgMap.get("overMessage")));
						mNotAnswerNum.setText(String.format(getResources().getString(R.string.str_docter_not_answer), msgMap.get("waitMessage")));
						mDocInfo1.setText(String.format(getResources().getString(R.string.str_docter_owner), msgMap.get("qualifications")));
						mDocInfo2.setText(String.format(getResources().getString(R.string.str_docter_school), msgMap.get("school")));
						mDocInfo3.setText(String.format(getResources().getString(R.string.str_docter_info), msgMap.get("doctor_introduction")));
						mDocInfo4.setText(String.format(getResources().getString(R.string.str_docter_good), msgMap.get("good_department")));
						user_login=msgMap.get("user_login");
						final List<Map<String, String>> msgListInfo = result.getDatas().getList();
						// The list part of this response goes straight into the "All" list with
						// the same refresh flag, without the header that queryAllHelpInfo passes.
						mAllQuestionInfos.notifyData(msgListInfo, refresh);
					}
				});
	}

	/**
     * 初始化view
     */
    private void initAllHelpListView() {
		mAllQuestionInfos = (CustomListViewLayout) findViewById(R.id.question_info_list_view);
		mAllQuestionInfos.setHolderKey("HELP_MESSAGE_VIEW_HOLDER_KEY");
		mAllQuestionInfos.setQueryType("QUERY_TYPE_ROW");
		mAllQuestionInfos.setListViewListener(new CustomListViewLayoutListener() {

			@Override
			public void onReFresh() {
				queryAllHelpInfo(null, null);
			}

			@Override
			public void onMoreFresh(final Object... params) {
				final Map<String, String> conditionsMap = new HashMap<String, String>();
				conditionsMap.put("currentpage", CommonUtil.toString(params[0]));
				queryAllHelpInfo(conditionsMap, null);
			}

			@Override
			public void onFinish() {
				mAllQuestionInfos.hiddenListHeader();
			}

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id,
					final List<Map<String, String>> datas) {
				gotoMsgDetailPage(parent, view, position, id, datas);
			}

			@Override
			public void onLongClick(final AdapterView<?> parent, final View view, final int position, final long id,
					final List<Map<String, String>> datas) {
			}

			@Override
			public void initCustomListViewItem(Object viewItem,
					Map<String, String> dataInfo, int position) {
					
			}
		});
	}

	/**
	 * 查询所有帮助信息信息
	 * @param conditionsMap
	 */
	private void queryAllHelpInfo(final Map<String, String> conditionsMap, final String msgStatus) {
		// Load-more callbacks pass a map holding "currentpage", which makes refresh false; tab
		// switches and pull-to-refresh pass null, which makes it true.
		final boolean refresh = conditionsControl(conditionsMap);
		Map<String, String> requestDataMap = conditionsMap;
		if(conditionsMap == null) {
			requestDataMap = new HashMap<String, String>();
		}
		//------------------------- 添加多语言的拼写查询 ------------------------------------
		String languageCode = getAsm().readSharedPreference("language", "");
		// Maps the stored language preference to a message_area code: "" or 0 gives "ch", 1 "en",
		// 2 "jp", 3 "kor", 4 "fr", and any other number falls back to "ch". Example: "3" gives
		// "kor". Integer.parseInt throws NumberFormatException for a non-empty value that is not a
		// number.
		if("".equals(languageCode) || Integer.parseInt(languageCode) == 0) {//中文
			requestDataMap.put("message_area", "ch");
		}else if(1 == Integer.parseInt(languageCode)) {//英语
			requestDataMap.put("message_area", "en");
		}else if(3 == Integer.parseInt(languageCode)) {//韩语
			requestDataMap.put("message_area", "kor");
		}else if(4 == Integer.parseInt(languageCode)) {//法语
			requestDataMap.put("message_area", "fr");
		}else if(2 == Integer.parseInt(languageCode)) {//日语
			requestDataMap.put("message_area", "jp");
		}else {//中文
			requestDataMap.put("message_area", "ch");
		}
		//------------------------- 添加多语言的拼写查询 ------------------------------------
		requestDataMap.put("doctor_id", docID);
		// With no status the server is not filtered by message_status, which the "All" tab relies
		// on.
		if(CommonUtil.isNotEmpty(msgStatus)) {
			requestDataMap.put("message_status", msgStatus);
		}
		doServiceSync("100011", "3",
				requestDataMap, new InteractiveInterFace() {
					@Override
					public void httpRequestError(final String interFaceId, final String actionId,final String message) {
					}
					@Override
					public void getHttpInfo(final String interFaceId, final String actionId, final HttpResult result) {
						final List<Map<String, String>> messageList = result.getDatas().getList();
						// The same status string that went into the request picks the list for the
						// result: "0" the not-answered list, "1" the answered list, anything else
						// (including null) the "All" list.
						if("0".equals(msgStatus)) {
							mNotAnswerQuestionInfos.notifyData(messageList, result.getHeader(), refresh);
						}else if("1".equals(msgStatus)) {
							mAnseweredQuestionInfos.notifyData(messageList, result.getHeader(), refresh);
						}else {
							mAllQuestionInfos.notifyData(messageList, result.getHeader(), refresh);
						}
					}
				});
	}

	/**
	 * 初始化已回答信息
	 */
	private void initAnsweredHelpListView() {
		mAnseweredQuestionInfos = (CustomListViewLayout) findViewById(R.id.answered_info_list_view);
		mAnseweredQuestionInfos.setHolderKey("HELP_MESSAGE_VIEW_HOLDER_KEY");
		mAnseweredQuestionInfos.setQueryType("QUERY_TYPE_ROW");
		// The answered and not-answered lists start hidden; the TabHost shows each one only when
		// its tab is selected.
		mAnseweredQuestionInfos.setVisibility(View.GONE);
		mAnseweredQuestionInfos.setListViewListener(new CustomListViewLayoutListener() {
			
			@Override
			public void onReFresh() {
				queryAllHelpInfo(null, "1");
			}

			@Override
			public void onMoreFresh(final Object... params) {
				// params[0] is the page number supplied by the list view and is sent as
				// "currentpage"; the non-null map makes queryAllHelpInfo append to the list rather
				// than refresh it.
				final Map<String, String> conditionsMap = new HashMap<String, String>();
				conditionsMap.put("currentpage", CommonUtil.toString(params[0]));
				queryAllHelpInfo(conditionsMap, "1");
			}

			@Override
			public void onFinish() {
				mAnseweredQuestionInfos.hiddenListHeader();
			}

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id,
					final List<Map<String, String>> datas) {
				gotoMsgDetailPage(parent, view, position, id, datas);
			}

			@Override
			public void onLongClick(final AdapterView<?> parent, final View view, final int position, final long id,
					final List<Map<String, String>> datas) {
			}

			@Override
			public void initCustomListViewItem(Object viewItem,
					Map<String, String> dataInfo, int position) {
					
			}
		});
	}

	/**
	 * 初始化未回答信息
	 */
	private void initNotAnswerHelpListView() {
		mNotAnswerQuestionInfos = (CustomListViewLayout) findViewById(R.id.not_answer_info_list_view);
		mNotAnswerQuestionInfos.setHolderKey("HELP_MESSAGE_VIEW_HOLDER_KEY");
		mNotAnswerQuestionInfos.setQueryType("QUERY_TYPE_ROW");
		// Starts hidden like the answered list; only the "All" list is visible on first display.
		mNotAnswerQuestionInfos.setVisibility(View.GONE);
		mNotAnswerQuestionInfos.setListViewListener(new CustomListViewLayoutListener() {
			
			@Override
			public void onReFresh() {
				queryAllHelpInfo(null, "0");
			}

			@Override
			public void onMoreFresh(final Object... params) {
				final Map<String, String> conditionsMap = new HashMap<String, String>();
				// Same paging as the other lists, but with status "0" so the page goes into the
				// not-answered list.
				conditionsMap.put("currentpage", CommonUtil.toString(params[0]));
				queryAllHelpInfo(conditionsMap, "0");
			}

			@Override
			public void onFinish() {
				mNotAnswerQuestionInfos.hiddenListHeader();
			}

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id,
					final List<Map<String, String>> datas) {
				gotoMsgDetailPage(parent, view, position, id, datas);
			}

			@Override
			public void onLongClick(final AdapterView<?> parent, final View view, final int position, final long id,
					final List<Map<String, String>> datas) {
			}

			@Override
			public void initCustomListViewItem(Object viewItem,
					Map<String, String> dataInfo, int position) {
					
			}
		});
	}

	/**
	 * 去往留言详情页面
	 * @param parent 条目所在的adapterView
	 * @param view 点击的View
	 * @param position 点击的角标位置
	 * @param id 
	 * @param datas listview对应的datas
	 */
	public void gotoMsgDetailPage(final AdapterView<?> parent, final View view, final int position, final long id,
			final List<Map<String, String>> datas) {
		// position indexes straight into the tapped list's data, so it has to match the adapter's
		// row order. Only "message_id" is passed to the detail screen.
		final String message_id = datas.get(position).get("message_id");
		Log.i(LOG_TAG, "选择的messageId = " + message_id);
		//-------------------- 进入留言详情页面 ----------------------------------------------------------------
		final Intent intent = new Intent(DocInfoActivity.this, HelpDetailActivity.class);
		intent.putExtra("message_id", message_id);
		startActivity(intent);
	}

	/**
	 * 条件控制
	 * @param conditionsMap
	 * @return 是否刷新数据控制标识
	 */
	private boolean conditionsControl(final Map<String, String> conditionsMap) {
		// Returns true exactly when the map is null. Example: onMoreFresh passes {"currentpage":
		// "2"}, which gives false.
		boolean refresh = true;
		if(conditionsMap != null) {
			refresh = false;
		}
		return refresh;
	}

	@Override
	public boolean needScroll() {
		return false;
	}

	@Override
	public String getTitleName() {
		return getString(R.string.str_docter_info_title);
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}

	@Override
	public OnClickListener getLeftBtnListener() {
		// The header's left-button listener closes only this activity, while the sliding left
		// button set in initActivity calls exitApp().
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
	}

}
