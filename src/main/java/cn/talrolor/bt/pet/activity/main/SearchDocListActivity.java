/*
 * Shows a paged list of doctors loaded from service "100012"/"14", filtered by an optional
 * hospital. Tapping the hospital label toggles a picker filled from service "100012"/"13".
 * mHospitalID is the shared filter: it is set when a hospital is picked, cleared by "all
 * hospitals", and sent with every doctor request. Picking a hospital posts SEARCH_HOSPITAL to
 * mHandler, which closes the picker and reloads the first page. Passing null to getDocList means
 * reload; a map with "currentpage" means load the next page.
 */
package cn.talrolor.bt.pet.activity.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.HospitalAdapter;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.activity.user.HelpDetailActivity;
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

/**
 *    医生查找结果页
 */
public class SearchDocListActivity extends CustomCommonActivity implements SimpleHeaderInterface
{
	private static final String LOG_TAG = "SearchDocListActivity";
	private ListView mHospitalArea;
	private LinearLayout hospitalArea;
	private HospitalAdapter adapter;
	private List<Map<String, String>> mHospitalList;
	/**
	 * Starts as "" and becomes null after "all hospitals"; either value is sent as hospital_id.
	 */
	private String mHospitalID="";
	private ImageView leftBtn;


	//列表View
	private CustomListViewLayout mDocInfos;


	//就诊医院
	private TextView hospitalChoose;
	//选择全部医院
	private TextView allHospital;
	//医院列表是否显示
	private   Boolean mHospitailShowFlag = false;
	//医院选择完成消息
	private static final int SEARCH_HOSPITAL = 1;


	//医院列表事件处理
	public Handler mHandler = new Handler()
	{
		// Runs on the thread that created the handler, which is the one initialising the
		// activity's fields, so the hide and reload happen after the item click has returned.
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{

				case SEARCH_HOSPITAL:
					// 隐藏医院选择区
					hospitalArea.setVisibility(View.GONE);
					// Resetting the flag keeps the picker toggle in step, so the next tap on the
					// hospital label opens the picker again.
					mHospitailShowFlag = false;
					// Null conditions make this a reload, sent with the hospital ID set just
					// before the message was posted.
					getDocList(null);
					break;
			}
		};
	};



	@Override
	public void onCreate(EngineActivityData activityData)
			throws EngineCommonException {
		super.onCreate(activityData);
		setContentView(R.layout.doctor_list_layout);


	}

	/**
	 * 获得日志标签
	 * @return String 日志标签
	 */
	@Override
	public String getLogTag() {

		return LOG_TAG;
	}

	/**
	 * 界面初始化，数据显示绑定
	 * @param activityData
	 */
	@Override
	public void initActivity(EngineActivityData activityData)
	{
		// The right header button is not used on this page.
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		//就诊医院选择
        hospitalChoose = (TextView)findViewById(R.id.search_hospital);
        hospitalChoose.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				// Each tap toggles the picker between shown and hidden.
				initHospitalArea();
			}
			
			
		});

		//初始化信息列表View
		initDocListView();
		//获取医生列表
		getDocList(null);
		//全部医院
		allHospital = (TextView) findViewById(R.id.hospital_all);
		allHospital.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{

				// Clearing the ID before getDocList makes this request unfiltered; HashMap accepts
				// null, so hospital_id is sent as null.
				mHospitalID = null;
				getDocList(null);
				hospitalChoose.setText(getResources().getString(R.string.str_hospital_all));
				hospitalArea.setVisibility(View.GONE);
			}
		});

		//返回图标
		leftBtn = (ImageView) findViewById(R.id.left_btn_sliding);
		leftBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				exitApp();
			}
		});
		((TextView) findViewById(R.id.title)).setText(getString(R.string.str_docter_list_title));

	}




	/**
	 * 就诊医院选择区初始化
	 */
	private void initHospitalArea()
	{
		// The area is looked up on every toggle, and this is the only place hospitalArea is
		// assigned.
		hospitalArea = (LinearLayout)findViewById(R.id.hospital_info_area);
		if(!mHospitailShowFlag)
		{
			hospitalArea.setVisibility(View.VISIBLE);
			mHospitailShowFlag = true;
			mHospitalArea = (ListView)findViewById(R.id.hospital_list_view);
			// Each time the picker opens, a new empty list and adapter are created and the
			// hospital list is fetched again.
			mHospitalList = new ArrayList<Map<String, String>>();
			adapter = new HospitalAdapter(this, mHospitalList);
			getHospitalList();


		}else
		{
			hospitalArea.setVisibility(View.GONE);
			mHospitailShowFlag = false;
		}
	}


	/**
	 * 就诊医院列表获取
	 *
	 */
	private void getHospitalList()
	{
		doService("100012", "13", null, new InteractiveInterFace()
		{

			@Override
			public void getHttpInfo(String disp_code, String bi_cd, HttpResult hr)
			{

				// mHospitalList is replaced with the server list so that positions in the item
				// click below match the rows of the adapter.
				mHospitalList = hr.getDatas().getList();
                adapter.setList(mHospitalList);
				mHospitalArea.setAdapter(adapter);
				mHospitalArea.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						// Each row map must have "hospital_id" and "hospital_name" keys.
						String hospitalID = mHospitalList.get(position).get("hospital_id");
						mHospitalID = hospitalID;
						hospitalChoose.setText(mHospitalList.get(position).get("hospital_name"));
						mHandler.sendEmptyMessage(SEARCH_HOSPITAL);
						
					}
				});
			}

			@Override
			public void httpRequestError(String disp_code, String bi_cd, String result_flag)
			{
			}

		});
		
	}



	/**
	 * 返回信息View初始化
	 */
	private void initDocListView()
	{

		mDocInfos = (CustomListViewLayout) findViewById(R.id.doctor_list);
		mDocInfos.setHolderKey("FANS_INFO_VIEW_HOLDER_KEY");
		// 设置查询的方式，后台交互时候用。
		mDocInfos.setQueryType("QUERY_TYPE_ROW");
		mDocInfos.setListViewListener(new CustomListViewLayoutListener()
		{
			@Override
			public void onReFresh()
			{
				getDocList(null);
			}
			@Override
			public void onMoreFresh(Object... params) 
			{
				Map<String, String> conditionsMap = new HashMap<String, String>();
				// params[0] is the page number supplied by the list widget. Because the map is
				// non-null, getDocList treats the request as a next-page load.
				conditionsMap.put("currentpage",CommonUtil.toString(params[0]));
				getDocList(conditionsMap);
			}
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> list)
			{
				showDocDetail( position, list);
			}
			@Override
			public void onLongClick(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> list)
			{
			}
			@Override
			public void onFinish()
			{
				// Hides the list header once loading finishes.
				mDocInfos.hiddenListHeader();
			}
			@Override
			public void initCustomListViewItem(Object item, Map<String, String> map,
					int position)
			{

			}
		});



	}

	/**
	 * 返回信息详细显示
	 *
	 */
	public void showDocDetail(int position, List<Map<String, String>> list)
	{
		Map<String, String> conditionsMap = new HashMap<String, String>();
		// Only the doctor_id of the tapped row is passed to the detail page.
		conditionsMap.put("doctor_id", list.get(position).get("doctor_id"));
		startActivity(this,DocInfoActivity.class,conditionsMap);
	}



	/**查找医生列表
	 * @param conditionsMap
	 */
	private void getDocList(Map<String, String> conditionsMap)
	{
		// This must run before the null map is replaced below: once replaced, the map is never
		// null and isReFresh would always be false. It is true for a reload and false for a
		// next-page request.
		final boolean isReFresh = conditionsControl(conditionsMap);
		if (conditionsMap == null)
		{
			conditionsMap = new HashMap<String, String>();
		}
		// The language preference is a stored number string. "" or 0 gives ch, 1 gives en, 2 gives
		// jp, 3 gives kor, 4 gives fr, and any other number falls back to ch.
		String languageStr = getAsm().readSharedPreference("language", "");
		if( ("".equals(languageStr)) || Integer.parseInt(languageStr) == 0)
		{
			conditionsMap.put("message_area", "ch");
		}else 
		{
			if(1 == Integer.parseInt(languageStr))
			{
				conditionsMap.put("message_area", "en");
			}else if(3 == Integer.parseInt(languageStr))
			{
				conditionsMap.put("message_area", "kor");
			}else if(2 == Integer.parseInt(languageStr))
			{
				conditionsMap.put("message_area", "jp");
			}else if(4 == Integer.parseInt(languageStr))
			{
				conditionsMap.put("message_area", "fr");
			}else{
				conditionsMap.put("message_area", "ch");
			}
		}

		// The current hospital filter is added to every request, both reloads and next pages.
		conditionsMap.put("hospital_id", mHospitalID);
		doServiceSync("100012", "14", conditionsMap, new InteractiveInterFace() {

			@Override
			public void httpRequestError(String disp_code, String bi_cd,
										 String result_flag) {
				
			}

			@Override
			public void getHttpInfo(String disp_code, String bi_cd, HttpResult hr) {
                // isReFresh tells the list widget whether this response came from a reload (true)
                // or a next-page request (false).
                mDocInfos.notifyData(hr,isReFresh);
			}
		});

	}



	/**
	 * 页面跳转
	 *
	 * @param parent   AdapterView<?>
	 * @param view     View
	 * @param position int
	 * @param id       long
	 * @param list     列表数据
	 */
	public void gotoMsgDetailPage(AdapterView<?> parent, View view, int position, long id, List<Map<String, String>> list)
	{

		// 取得所选消息ID，跳转到详细页面
		String messageId = list.get(position).get("message_id");
		// Reads the row's "message_id" and passes it to HelpDetailActivity under the same key.
		Log.i(LOG_TAG, "选择的messageId = " + messageId);
		Intent i = new Intent(SearchDocListActivity.this, HelpDetailActivity.class);
		i.putExtra("message_id", messageId);
		startActivity(i);
	}





	/**
	 * Returns true only for null conditions, which getDocList treats as a reload.
	 */
	private boolean conditionsControl(Map<String, String> conditionsMap)
	{
		if (conditionsMap == null)
		{
			return true;
		}

		return false;
	}



	/**
	 * 是否需要显示回到顶部按钮
	 * @return
	 */
	@Override
	public boolean needScroll() {
		// The back-to-top button is not shown on this page.
		return false;
	}



	@Override
	public String getTitleName() {

		return getString(R.string.str_docter_list_title);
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
