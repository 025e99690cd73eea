/*
 * Shows a tabbed screen with three paged lists (adoption, match and hospital), each loaded from
 * its own backend service code. All three queries send one shared request map, mConditions. The
 * filter screen adds entries to that map through onActivityResult, and the "all" label replaces it
 * with an empty map. Each query either resets currentpage to 1 or keeps the page a load-more
 * callback just wrote. mActivityFlag is set by the two tab callbacks and decides whether resume,
 * the filter result, the reset label and the header's right button act on the adoption list or the
 * match list. Creating an entry goes either straight to a form or through a dialog listing the
 * user's pets, fetched synchronously.
 */
package cn.talrolor.bt.pet.activity.other;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.adapter.PetChooseListAdapter;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.TwoTabHeaderInterface;
import cn.talrolor.bt.pet.application.CommonApplication;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.face.DialogListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The two tab callbacks shown switch between the adoption and match lists; the hospital list is
 * driven only by its own list listener.
 */
public class OtherServiceActivityJapan extends SlidingActivity implements TwoTabHeaderInterface {

	/** Logcatタグ名 */
	private static final String LOG_TAG = "AdoptListActivity";
	
	/**
	 * The first label clears every condition and re-queries; the second opens the filter screen
	 * and waits for its result.
	 */
	private TextView mAdoptAll;
	private TextView mAdoptFilter;
	
	/**
	 * Each list is configured with its own holder key and the same query type; a tab switch shows
	 * one of them and hides the other two.
	 */
	private CustomListViewLayout mAdoptListView;
	private CustomListViewLayout mMatchesListView;
	private CustomListViewLayout mHospitalListView;
	
	/**
	 * Request parameters shared by all three list queries. Filter entries persist across refreshes
	 * until the "all" label replaces the map. currentpage is overwritten on every refresh and
	 * every load-more.
	 */
	private Map<String, String> mConditions = new HashMap<String, String>();
	
	/**
	 * The filter bar is made visible again whenever either tab is selected.
	 */
	private LinearLayout mSelectArea;
	
	/**
	 * Starts at 0, so the first resume and the right button act on the adoption list.
	 */
	private int mActivityFlag = 0; // 0 收养页面 1 匹配页面
	
	/**
	 * onActivityResult branches only on ADOPT_FILTER_FOR_RESULT, so a result returned under this
	 * code changes nothing there.
	 */
	private final static int ADOPT_ADD_FOR_RESULT = 99;    	// 请求码：新增收养/匹配
	private final static int ADOPT_FILTER_FOR_RESULT = 100; 	// 请求码：筛选条件

	/** 宠物列表 */
	private ListView mPetInfoListView;
	
	/** 宠物ID */
	private String mPetID;
	
	@Override
	public String getLogTag() {
	    return LOG_TAG;
	}
	
	@Override
    public void onCreate(EngineActivityData activityData) throws EngineCommonException {
		super.onCreate(activityData);
	}
	
	/**
	 * Re-queries the current tab's list from page 1 on each resume, keeping whatever filter
	 * entries mConditions holds.
	 */
	@Override
    public void onResume(EngineActivityData activityData) throws EngineCommonException {
        super.onResume(activityData);
        if(mActivityFlag == 0){
            queryAdoptInfo(true);
        } else if(1 == mActivityFlag){
            queryMatchInfo(true);
        }
	}

	/**
	 * The adoption list must be looked up before queryAdoptInfo runs, because that query calls
	 * ShowLoading and notifyData on mAdoptListView.
	 */
	@Override
	public void initActivity(EngineActivityData activityData) {
		// 宠物列表初始化
		initAdoptMessageListView();
		// 宠物列表查询
		queryAdoptInfo(true);
		// 匹配宠物列表初始化
		initMatchMessageListView();
		
		// The hospital list is configured here but not queried; it loads only through its own
		// refresh and load-more callbacks.
		initHospitalMessageListView();

		// 查询全部
		mAdoptAll = (TextView) findViewById(R.id.all_search);
		mAdoptAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh empty map drops every filter and the old page entry; the query below
                // then puts currentpage back to 1.
                mConditions = new HashMap<String, String>();
                if(mActivityFlag == 0){
                    queryAdoptInfo(true);
                }else if(1 == mActivityFlag){
                    queryMatchInfo(true);
                }
            }
		});
		
		// 搜索条件
		mAdoptFilter = (TextView) findViewById(R.id.type_choose);
		mAdoptFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen filters come back through onActivityResult under
                // ADOPT_FILTER_FOR_RESULT.
                startActivityForResult(OtherServiceActivityJapan.this, AdoptListFilterActivity.class,
                        OtherServiceActivityJapan.ADOPT_FILTER_FOR_RESULT);
            }
		});
		
		getRightBtnView().setVisibility(LinearLayout.VISIBLE);
		getRightBtnView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the adoption tab the user first chooses between an existing pet and a
                // brand-new entry. On the match tab the user goes straight to picking one of their
                // pets.
                if(mActivityFlag == 0){
                    // 新建宠物
                    showAddAdoptSelectDiag();
                }else if(1 == mActivityFlag){
                    // 新建
                    showPetChooseDiag();
                }
            }
		});
		// 搜索区域
		mSelectArea = (LinearLayout) findViewById(R.id.type_choose_area);
		
	}
	
	// ********************************* 事件 *************************************/
	// 重载返回事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // 搜索条件
	    if (requestCode == OtherServiceActivityJapan.ADOPT_FILTER_FOR_RESULT && resultCode == RESULT_OK) {
	        // Sex, vaccine and sterilization are stored only when non-empty, so a blank choice
	        // keeps any value an earlier filter left under that key. The two type entries further
	        // down are put unconditionally and may hold null.
	        String sex = intent.getStringExtra("sex");
	        if(CommonUtil.isNotEmpty(sex)){
	            mConditions.put("pet_sex", sex);
	        }
	        
	        String yimiao = intent.getStringExtra("yimiao");
	        if(CommonUtil.isNotEmpty(yimiao)){
	            // The "yimiao" (vaccine) extra is sent as pet_vaccine and "jueyu" (neuter) as
	            // pet_sterilization, the keys the notice was posted under.
	            mConditions.put("pet_vaccine", yimiao);
	        }
	        
	        String jueyu = intent.getStringExtra("jueyu");
	        if(CommonUtil.isNotEmpty(jueyu)){
	            mConditions.put("pet_sterilization", jueyu);
	        }
	        
	        // 关联宠物类型ID
	        mConditions.put("petType", intent.getStringExtra("type"));
	        
	        // 类型一级ID
	        mConditions.put("parentType", intent.getStringExtra("typeParent"));
	        
	        // 更新
	        if(mActivityFlag == 0){
	            // Restarting at page 1 makes the new conditions apply to the whole list rather
	            // than to appended pages.
	            queryAdoptInfo(true);
	        }else if(1 == mActivityFlag){
	            queryMatchInfo(true);
	        }
	    }
	}
	
	// ********************************* function领域 *************************************/
	/**
	 * 初始化收养列表
	 */
	private void initAdoptMessageListView(){
	    mAdoptListView = (CustomListViewLayout) findViewById(R.id.adopt_list_view);
		mAdoptListView.setHolderKey("ADOPT_INFO_VIEW_HOLDER_KEY");
		mAdoptListView.setQueryType("QUERY_TYPE_ROW");
		// This listener ties pull-to-refresh and load-more to queryAdoptInfo, and ties row taps to
		// the adoption detail screen.
		mAdoptListView.setListViewListener(new CustomListViewLayoutListener(){

			@Override
			public void onReFresh() {
			    if(CommonUtil.isNotEmpty(mPetID)){
			        queryAdoptInfo(true);
			    }else{
			        queryAdoptInfo(true);
			    }
			}

			@Override
			public void onMoreFresh(Object... args) {
				// args[0] is the page the list asks for. It is written into the shared map first,
				// and the query then sends it unchanged because isRefresh is false.
				mConditions.put("currentpage", CommonUtil.toString(args[0]));
				if(CommonUtil.isNotEmpty(mPetID)){
				    queryAdoptInfo(false);
				}else{
				    queryAdoptInfo(false);
				}
			}

			@Override
			public void initCustomListViewItem(Object holder,
					Map<String, String> data, int position) {

			}

			@Override
			public void onLongClick(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> dataMaps) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> dataMaps) {

				// 详细信息跳转
				Map<String, String> conditionsMap = new HashMap<String, String>();
				// Only the tapped row's adopt_id is passed on; position indexes the data maps the
				// list currently holds.
				conditionsMap.put("adopt_id",
						dataMaps.get(position).get("adopt_id"));
				startActivity(OtherServiceActivityJapan.this, AdoptDetailInfoActivity.class, conditionsMap);

			}

			@Override
			public void onFinish() {
			    // Hides the list header once the list reports it has finished.
			    mAdoptListView.hiddenListHeader();
			}
			
		});
	}
	
	/**
	 * 初始化匹配列表画面
	 */
	private void initMatchMessageListView(){
		
		mMatchesListView = (CustomListViewLayout) findViewById(R.id.match_list_view);
		mMatchesListView.setHolderKey("MATCH_INFO_VIEW_HOLDER_KEY_JAPAN");
		mMatchesListView.setQueryType("QUERY_TYPE_ROW");
		// Wired the same way as the adoption list, but bound to queryMatchInfo and to the match
		// detail screen.
		mMatchesListView.setListViewListener(new CustomListViewLayoutListener(){

			@Override
			public void onReFresh() {
			    if(CommonUtil.isNotEmpty(mPetID)){
			        queryMatchInfo(true);
			    }else{
			        queryMatchInfo(true);
			    }
			}

			@Override
			public void onMoreFresh(Object... args) {
				// Because the map is shared, the page written here stays in it until the next
				// refresh or load-more of any list overwrites it.
				mConditions.put("currentpage", CommonUtil.toString(args[0]));
				if(CommonUtil.isNotEmpty(mPetID)){
				    queryMatchInfo(false);
				}else{
				    queryMatchInfo(false);
				}
			}

			@Override
			public void initCustomListViewItem(Object holder,
					Map<String, String> data, int position) {

			}

			@Override
			public void onLongClick(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> dataMaps) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id, List<Map<String, String>> dataMaps) {

				// 详细信息跳转
				Map<String, String> conditionsMap = new HashMap<String, String>();
				// The detail screen receives only the tapped row's match_id.
				conditionsMap.put("match_id",
						dataMaps.get(position).get("match_id"));
				startActivity(OtherServiceActivityJapan.this, MatchDetailInfoActivity.class, conditionsMap);

			}

			@Override
			public void onFinish() {
				mMatchesListView.hiddenListHeader();
			}
			
		});
	}
	
	/**
	 * Same wiring as the other two lists, but its callbacks call queryHospitalInfo without
	 * checking mActivityFlag. Taps open the hospital detail screen with the row's hospital_id.
	 */
	private void initHospitalMessageListView(){
	    mHospitalListView = (CustomListViewLayout) findViewById(R.id.hospital_list_view);
	    mHospitalListView.setHolderKey("HOSPITAL_INFO_VIEW_HOLDER_KEY");
	    mHospitalListView.setQueryType("QUERY_TYPE_ROW");
	    mHospitalListView.setListViewListener(new CustomListViewLayoutListener(){

                @Override
                public void onReFresh() {
                    queryHospitalInfo(true);
                }

                @Override
                public void onMoreFresh(Object... args) {
                    mConditions.put("currentpage", CommonUtil.toString(args[0]));
                    queryHospitalInfo(false);
                }

                @Override
                public void initCustomListViewItem(Object holder,
                        Map<String, String> data, int position) {

                }

                @Override
                public void onLongClick(AdapterView<?> parent, View view,
                        int position, long id, List<Map<String, String>> dataMaps) {

                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                        int position, long id, List<Map<String, String>> dataMaps) {
                    // 详细信息跳转
                    Map<String, String> conditionsMap = new HashMap<String, String>();
                    conditionsMap.put("hospital_id",
                            dataMaps.get(position).get("hospital_id"));
                    startActivity(OtherServiceActivityJapan.this, HospitalDetailInfoActivity.class, conditionsMap);
                }

                @Override
                public void onFinish() {
                    mHospitalListView.hiddenListHeader();
                }
                
            });
	}
	
	
	/**
	 * 查询收养列表
	 */
	private void queryAdoptInfo(final boolean isRefresh){
	    // A refresh restarts at page 1 and shows the loading header, while a load-more keeps the
	    // page set by onMoreFresh. isRefresh is final so the callback can pass it to notifyData
	    // along with the result.
	    if(isRefresh){
	        mConditions.put("currentpage", "1");
	        mAdoptListView.ShowLoading();
	    }
		// On an error the list gets no notifyData call; its loading header is hidden.
		doService("100021", "4", mConditions, new InteractiveInterFace(){

			@Override
			public void getHttpInfo(String dispCode, String cmdCode,
					HttpResult result) {
			    mAdoptListView.notifyData(result, isRefresh);
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode,
					String resultCode) {
			    mAdoptListView.hiddenListHeader();
			}
			
		});
	}
	
	/**
	 * 查询匹配列表
	 */
	private void queryMatchInfo(final boolean isRefresh){
	    if(isRefresh){
	        mConditions.put("currentpage", "1");
	        mMatchesListView.ShowLoading();
	    }
		// Same flow as queryAdoptInfo, under the match list's service code.
		doService("100022", "4", mConditions, new InteractiveInterFace(){

			@Override
			public void getHttpInfo(String dispCode, String cmdCode,
					HttpResult result) {
			    mMatchesListView.notifyData(result, isRefresh);
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode,
					String resultCode) {
			    mMatchesListView.hiddenListHeader();
			}
			
		});
	}
	
	private void queryHospitalInfo(final boolean isRefresh){
	    if(isRefresh){
	        mConditions.put("currentpage", "1");
	        mHospitalListView.ShowLoading();
	    }
	    // Sends the same shared map, so any filter entries and page set by the other lists go with
	    // the hospital request too.
	    doService("100023", "1", mConditions, new InteractiveInterFace(){

                @Override
                public void getHttpInfo(String dispCode, String cmdCode,
                        HttpResult result) {
                    mHospitalListView.notifyData(result, isRefresh);
                }

                @Override
                public void httpRequestError(String dispCode, String cmdCode,
                        String resultCode) {
                    mHospitalListView.hiddenListHeader();
                }
                
            });
	}
	
	@Override
    public View.OnClickListener getLeftBtnListener() {
        return null;
    }
	
	@Override
    public void leftTabClickListener() {
	    // Shows only the adoption list and sets the flag so later refreshes, filter results and
	    // the right button act on adoptions. It queries only when the list holds no rows yet, so
	    // switching back keeps pages already loaded.
	    mAdoptListView.setVisibility(View.VISIBLE);
	    mMatchesListView.setVisibility(View.GONE);
	    mHospitalListView.setVisibility(View.GONE);
		mActivityFlag = 0;
		getRightBtnView().setVisibility(LinearLayout.VISIBLE);
		mSelectArea.setVisibility(LinearLayout.VISIBLE);
		if(mAdoptListView.getDataMaps().size() == 0){
		    queryAdoptInfo(true);
		}
	}
	
	@Override
    public void rightTabClickListener() {
	    // Mirror of leftTabClickListener for the match list, with flag 1; it also queries only
	    // when the match list is still empty.
	    mAdoptListView.setVisibility(View.GONE);
        mMatchesListView.setVisibility(View.VISIBLE);
        mHospitalListView.setVisibility(View.GONE);
	    mActivityFlag = 1;
		getRightBtnView().setVisibility(LinearLayout.VISIBLE);
		mSelectArea.setVisibility(LinearLayout.VISIBLE);
		if(mMatchesListView.getDataMaps().size() == 0){
		    queryMatchInfo(true);
		}
	}
	
	/**
	 * 选择新增收养宠物
	 */
	private void showAddAdoptSelectDiag(){
		// A new dialog is built on each call. Both buttons hide it before moving on: one opens the
		// pet chooser, the other opens the add form with no pet id.
		final Dialog adoptSelect = new Dialog(OtherServiceActivityJapan.this, R.style.promptDialogStyle);
		adoptSelect.setContentView(R.layout.adopt_pet_select);
		Button adoptSelectMy = (Button) adoptSelect.findViewById(R.id.adopt_select_my);
		Button adoptSelectNew = (Button) adoptSelect.findViewById(R.id.adopt_select_new);
		adoptSelectMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adoptSelect.hide();
                showPetChooseDiag();
            }
		});
		adoptSelectNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adoptSelect.hide();
                startActivity(OtherServiceActivityJapan.this, AddAdoptInfoActivity.class);
            }
		});
		
		adoptSelect.show();
		
	}
	
	/**
	 * 匹配关注的宠物选择
	 */
	private void showPetChooseDiag(){
	    // Fetches the signed-in user's pets through doServiceSync. On success it opens a dialog
	    // listing them; on a request error nothing is shown.
	    Map<String, String> conidtions = new HashMap<String, String>();
        conidtions.put("queryUserId", getAsm().getUserInfo().getUserId());
        doServiceSync("300003", "2", conidtions, new InteractiveInterFace(){

        	@Override
        	public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
        		 // 弹出提示层.
                EngineDialogParam engineDialogParam = new EngineDialogParam(R.layout.pet_info_choose_on_share_layout);
                engineDialogParam.setListener(new DialogListener() {
                    
                    @Override
                    public void onDialogFinish() {
                        
                    }
                    
                    @Override
                    public void controlDialogElement(LinearLayout mDialogLayout) {
                        
                    }
                });
                
                showDialog(engineDialogParam);
                // This local map shadows the field of the same name, so the petId stored in it is
                // not part of the list queries' conditions.
                final Map<String, String> mConditions = new HashMap<String, String>();
                final List<Map<String, String>> datas = result.getDatas().getList();

                // 列表数据转换
                PetChooseListAdapter mPetInfoAdapter = new PetChooseListAdapter(
                        OtherServiceActivityJapan.this, datas);
                TextView noPetInfoLabel = (TextView) findViewById(R.id.no_pet_info_label);
                mPetInfoListView = (ListView) findViewById(R.id.pet_info_list);
                // With no pets, the empty label is shown and the list hidden; the adapter is still
                // set on the empty list.
                if (datas == null || datas.size() == 0) {
                    // 没有满足条件的宠物
                    noPetInfoLabel.setVisibility(View.VISIBLE);
                    mPetInfoListView.setVisibility(View.GONE);
                }
                mPetInfoListView.setAdapter(mPetInfoAdapter);
                
                mPetInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                    		int position, long id) {

                        // The dialog is hidden first. The form is picked by mActivityFlag:
                        // AddAdoptInfoActivity for 0, AddMatchInfoActivity for 1. Either one
                        // receives the chosen pet_id as the petId extra under
                        // ADOPT_ADD_FOR_RESULT.
                        hideDialog(true);
                        // 选中的pet
                        mConditions.put("petId", datas.get(position).get("pet_id"));
                        if(mActivityFlag == 0){
                        	Intent intent = new Intent(OtherServiceActivityJapan.this, AddAdoptInfoActivity.class);
                        	 // 传递关联宠物ID
                            intent.putExtra("petId", datas.get(position).get("pet_id"));
                            startActivityForResult(intent, ADOPT_ADD_FOR_RESULT);
                        }else if(1 == mActivityFlag){
                        	Intent intent = new Intent(OtherServiceActivityJapan.this, AddMatchInfoActivity.class);
                        	intent.putExtra("petId", datas.get(position).get("pet_id"));
                        	startActivityForResult(intent, ADOPT_ADD_FOR_RESULT);
                        }
                    }
                });
                // The close button only hides the dialog without starting anything.
                ImageButton closeButton = (ImageButton) findViewById(R.id.close_pet_info_btn);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideDialog(true);
                    }
                });
        	}

        	@Override
        	public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
        		
        	}

        });
	}
	
	@Override
	public int getContentLayoutId() {
	    return R.layout.other_service_layout_japan;
	}

	@Override
	public String[] getTabsName() {
	    // The tab labels are returned in the order adoption, match, hospital.
	    return new String[]{
	            getString(R.string.other_service_adopt),
	            getString(R.string.other_service_match),
	            getString(R.string.other_service_hospital)
	    };
	}

	@Override
	public View.OnClickListener getRightBtnListener() {
		return null;
	}
	
	/**
	 * 为了显示方便，列表合并
	 */
	private List<Map<String, String>> changeMatchList(List<Map<String, String>> matchList){
		// Pairs consecutive matches into one row map whose keys end in 1 and 2. For 5 items, i
		// takes 0, 2 and 4, giving 3 rows; at i = 4 (size − 1) every 2-key is null. An empty input
		// returns an empty list.
		List<Map<String, String>> newMatchList = new ArrayList<Map<String,String>>();
		for(int i=0; i<matchList.size(); i=i+2){
			Map<String, String> matchInfo = new HashMap<String, String>();
			// 组装数据
			matchInfo.put("match_id1", matchList.get(i).get("match_id"));
			matchInfo.put("pet_pic1", matchList.get(i).get("pet_pic"));
			matchInfo.put("pet_name1", matchList.get(i).get("pet_name"));
			matchInfo.put("contact1", matchList.get(i).get("contact"));
			matchInfo.put("pet_sex1", matchList.get(i).get("pet_sex"));
			if(i == (matchList.size() -1)){
				// 最后一个
				matchInfo.put("match_id2", null);
				matchInfo.put("pet_pic2", null);
				matchInfo.put("pet_name2", null);
				matchInfo.put("contact2", null);
				matchInfo.put("pet_sex2", null);
			}else{
				matchInfo.put("match_id2", matchList.get(i+1).get("match_id"));
				matchInfo.put("pet_pic2", matchList.get(i+1).get("pet_pic"));
				matchInfo.put("pet_name2", matchList.get(i+1).get("pet_name"));
				matchInfo.put("contact2", matchList.get(i+1).get("contact"));
				matchInfo.put("pet_sex2", matchList.get(i+1).get("pet_sex"));
			}
			
			newMatchList.add(matchInfo);
		}
		
		return newMatchList;
	}

	/**
	 * 退出
	 */
	void logout() {
		
		// The application's logout is given a callback whose success posts a task to the UI thread
		// through runOnUiThread.
		CommonApplication.getInstance().logout(new EMCallBack(){
			
			@Override
			public void onSuccess(){
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});
				
			}
			@Override
			public void onProgress(int progress, String status) {}
			
			@Override
			public void onError(int code, String message) {}
		});

	}

}
