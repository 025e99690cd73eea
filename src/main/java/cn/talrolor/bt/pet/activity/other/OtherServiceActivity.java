/*
 * Shows a three-tab screen of paged server lists (adoption posts, match posts and pet hospitals)
 * inside a sliding header, with only one list visible at a time. mActivityFlag records the visible
 * tab (0, 1 or 2) and decides which query the shared header controls, the right button and
 * onResume run. All three queries send the same mConditions map, so page numbers and filter values
 * are shared state across the tabs. Each query resets currentpage to "1" on refresh and passes the
 * server result to its CustomListViewLayout. Posting a new entry goes through a pet-choice dialog
 * or straight to an add screen, and the list is refreshed when this screen resumes.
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
import cn.talrolor.bt.pet.activity.face.ThreeTabHeaderInterface;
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
 * 其它服务界面
 *
 */
public class OtherServiceActivity extends SlidingActivity implements ThreeTabHeaderInterface {
    
    /**标签**/
    private static final String LOG_TAG = "AdoptListActivity";
    
    /**查询条件Map**/
    private Map<String, String> mConditions = new HashMap<String, String>();
    
    /**请求码**/
    private static final int ADOPT_ADD_FOR_RESULT = 99;
    
    /**请求码**/
    private static final int ADOPT_FILTER_FOR_RESULT = 100;
    
    /**ListView:收养列表**/
    private CustomListViewLayout mAdoptListView;
    
    /**ListView:宠物匹配**/
    private CustomListViewLayout mMatchesListView;
    
    /**ListView:宠物医院列表**/
    private CustomListViewLayout mHospitalListView;
    
    /**TextView:全部**/
    private TextView mAdoptAll;
    
    /**TextView:筛选**/
    private TextView mAdoptFilter;
    
    /**Activity标识**/
    private int mActivityFlag = 0;
    
    /**宠物信息列表**/
    private ListView mPetInfoListView;
    
    /**添加收养信息：宠物主键**/
    private String mPetID;
    
    /**选择区域**/
    private LinearLayout mSelectArea;
    
    @Override
    public String getLogTag() {
        return LOG_TAG;
    }
    
    @Override
    public void onCreate(EngineActivityData data)
        throws EngineCommonException {
        super.onCreate(data);
        
    }
    
    /**
     * 返回页面时按当前标签页刷新列表
     */
    @Override
    public void onResume(EngineActivityData data)
        throws EngineCommonException {
        super.onResume(data);
        // Each time the screen comes back to the front, the list for the current tab is reloaded
        // from page 1, so an entry posted in an add screen shows up. Flag 0 is the adoption tab
        // and 1 is the match tab.
        if (mActivityFlag == 0) {
            queryAdoptInfo(true);
        }
        else if (1 == mActivityFlag) {
            queryMatchInfo(true);
        }
        else {
            queryAdoptInfo(true);
        }
    }
    
    /**
     * The adoption list must be set up before queryAdoptInfo(true) runs, because that query calls
     * ShowLoading on mAdoptListView. The match and hospital lists are only set up here and load
     * later, when their tab is first opened.
     */
    @Override
    public void initActivity(EngineActivityData data) {
        
        // 收养信息
        initAdoptMessageListView();
        
        // 待收养的宠物
        queryAdoptInfo(true);
        
        // 匹配信息列表
        initMatchMessageListView();
        
        // 宠物医院列表
        initHospitalMessageListView();
        
        mAdoptAll = (TextView)findViewById(R.id.all_search);
        // "All" drops every filter by replacing mConditions with a new empty map, which also
        // removes currentpage; the query that follows sets it back to "1". On the hospital tab
        // (flag 2) the map is reset but no query runs.
        mAdoptAll.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mConditions = new HashMap<String, String>();
                if (mActivityFlag == 0) {
                    queryAdoptInfo(true);
                }
                else if (1 == mActivityFlag) {
                    queryMatchInfo(true);
                }
            }
        });
        mAdoptFilter = (TextView)findViewById(R.id.type_choose);
        mAdoptFilter.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The chosen filter comes back to onActivityResult under ADOPT_FILTER_FOR_RESULT.
                startActivityForResult(OtherServiceActivity.this, AdoptListFilterActivity.class, ADOPT_FILTER_FOR_RESULT);
            }
        });
        
        // The right button is shown at start because the screen opens on flag 0. Its click handler
        // checks the tab at click time: the adoption tab first asks how to add an entry, and the
        // match tab goes straight to the pet chooser.
        getRightBtnView().setVisibility(View.VISIBLE);
        getRightBtnView().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mActivityFlag == 0) {
                    showAddAdoptSelectDiag();
                }
                else if (1 == mActivityFlag) {
                    showPetChooseDiag();
                }
            }
        });
        
        // The tab listeners show or hide mSelectArea, so they depend on initActivity having run
        // first.
        mSelectArea = (LinearLayout)findViewById(R.id.type_choose_area);
    }
    
    /**
     * 接收筛选条件并重新查询
     * 
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Only an OK result from the filter screen is handled here. Results sent back under
        // ADOPT_ADD_FOR_RESULT are ignored, and those lists refresh through onResume instead.
        if (requestCode == ADOPT_FILTER_FOR_RESULT && resultCode == RESULT_OK) {
            String type;
            // The extras are stored under the server field names: "yimiao" (vaccine) goes to
            // pet_vaccine and "jueyu" (neuter) to pet_sterilization, as the notice was posted.
            type = data.getStringExtra("sex");
            // The sex, vaccine and sterilization values are added only when non-empty, and nothing
            // here removes them. For example, if one filter picks sex "1" and the next filter
            // leaves sex empty, pet_sex stays "1" until "All" replaces the map.
            if (CommonUtil.isNotEmpty(type)) {
                mConditions.put("pet_sex", type);
            }
            type = data.getStringExtra("yimiao");
            if (CommonUtil.isNotEmpty(type)) {
                mConditions.put("pet_vaccine", type);
            }
            type = data.getStringExtra("jueyu");
            if (CommonUtil.isNotEmpty(type)) {
                mConditions.put("pet_sterilization", type);
            }
            // petType and parentType are put without a check, so a missing extra stores null.
            // HashMap accepts null values, and the earlier value is replaced.
            mConditions.put("petType", data.getStringExtra("type"));
            mConditions.put("parentType", data.getStringExtra("typeParent"));
            // The filtered query starts again from page 1 on the adoption or match tab. On the
            // hospital tab the filter is stored in the map but no query runs.
            if (mActivityFlag == 0) {
                queryAdoptInfo(true);
            }
            else if (1 == mActivityFlag) {
                queryMatchInfo(true);
            }
        }
    }
    
    /**
     * 收养列表
     */
    private void initAdoptMessageListView() {
        mAdoptListView = (CustomListViewLayout)findViewById(R.id.adopt_list_view);
        // 设置viewHolder
        mAdoptListView.setHolderKey("ADOPT_INFO_VIEW_HOLDER_KEY");
        // 设置查询类型
        mAdoptListView.setQueryType("QUERY_TYPE_ROW");
        // A pull-to-refresh reloads from page 1. A load-more request asks for the page number that
        // the list passes in.
        mAdoptListView.setListViewListener(new CustomListViewLayoutListener() {
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#onReFresh()
             */
            @Override
            public void onReFresh() {
                if (CommonUtil.isNotEmpty(mPetID)) {
                    queryAdoptInfo(true);
                }
                else {
                    queryAdoptInfo(true);
                }
            }
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#onMoreFresh(java.lang.Object[])
             */
            @Override
            public void onMoreFresh(Object... objects) {
                // 取当前页
                mConditions.put("currentpage", CommonUtil.toString(objects[0]));
                // objects[0] is the page the list asks for, and it is written to currentpage
                // before the call. queryAdoptInfo(false) leaves that key alone, so that page is
                // the one sent.
                if (CommonUtil.isNotEmpty(mPetID)) {
                    queryAdoptInfo(false);
                }
                else {
                    queryAdoptInfo(false);
                }
            }
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#onFinish()
             */
            @Override
            public void onFinish() {
                // The list header is hidden here, the same step the adoption query takes on a
                // request error.
                mAdoptListView.hiddenListHeader();
            }
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#initCustomListViewItem(java.lang.Object, java.util.Map, int)
             */
            @Override
            public void initCustomListViewItem(Object view, Map<String, String> listMap, int state) {
                
            }
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long, java.util.List)
             */
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id, List<Map<String, String>> listMap) {
                Map<String, String> conditionsMap = new HashMap<String, String>();
                // The row's adopt_id is passed to the detail screen as its only condition. The row
                // is looked up by position in the list's own data.
                conditionsMap.put("adopt_id", listMap.get(position).get("adopt_id"));
                startActivity(OtherServiceActivity.this, AdoptDetailInfoActivity.class, conditionsMap);
            }
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#onLongClick(android.widget.AdapterView, android.view.View, int, long, java.util.List)
             */
            @Override
            public void onLongClick(AdapterView<?> adapterView, View view, int position, long id, List<Map<String, String>> listMap) {
                
            }
            
        });
        
    }
    
    /**
     * 匹配列表
     */
    private void initMatchMessageListView() {
        mMatchesListView = (CustomListViewLayout)findViewById(R.id.match_list_view);
        // 设置viewHolder
        mMatchesListView.setHolderKey("MATCH_INFO_VIEW_HOLDER_KEY");
        // 设置查询类型
        mMatchesListView.setQueryType("QUERY_TYPE_ROW");
        // These callbacks mirror the adoption list: a refresh reloads from page 1, and a load-more
        // sends the requested page. Selecting an item does nothing on this list.
        mMatchesListView.setListViewListener(new CustomListViewLayoutListener() {
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#onReFresh()
             */
            @Override
            public void onReFresh() {
                if (CommonUtil.isNotEmpty(mPetID)) {
                    queryMatchInfo(true);
                }
                else {
                    queryMatchInfo(true);
                }
            }
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#onMoreFresh(java.lang.Object[])
             */
            @Override
            public void onMoreFresh(Object... objects) {
                // 取当前页
                mConditions.put("currentpage", CommonUtil.toString(objects[0]));
                // currentpage was just set from objects[0] above. queryMatchInfo(false) does not
                // reset it, so the requested page is what the server receives.
                if (CommonUtil.isNotEmpty(mPetID)) {
                    queryMatchInfo(false);
                }
                else {
                    queryMatchInfo(false);
                }
            }
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#onFinish()
             */
            @Override
            public void onFinish() {
                mMatchesListView.hiddenListHeader();
            }
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#initCustomListViewItem(java.lang.Object, java.util.Map, int)
             */
            @Override
            public void initCustomListViewItem(Object view, Map<String, String> listMap, int state) {
                
            }
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long, java.util.List)
             */
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id, List<Map<String, String>> listMap) {
                
            }
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#onLongClick(android.widget.AdapterView, android.view.View, int, long, java.util.List)
             */
            @Override
            public void onLongClick(AdapterView<?> adapterView, View view, int position, long id, List<Map<String, String>> listMap) {
                
            }
            
        });
        
    }
    
    /**
     * 宠物医院列表
     */
    private void initHospitalMessageListView() {
        mHospitalListView = (CustomListViewLayout)findViewById(R.id.hospital_list_view);
        // 设置viewHolder
        mHospitalListView.setHolderKey("HOSPITAL_INFO_VIEW_HOLDER_KEY");
        // 设置查询类型
        mHospitalListView.setQueryType("QUERY_TYPE_ROW");
        // A refresh goes to queryHospitalInfo(true), and a load-more sends the requested page.
        // Because mConditions is shared, any filter values already stored go with hospital
        // requests too.
        mHospitalListView.setListViewListener(new CustomListViewLayoutListener() {
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#onReFresh()
             */
            @Override
            public void onReFresh() {
                queryHospitalInfo(true);
            }
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#onMoreFresh(java.lang.Object[])
             */
            @Override
            public void onMoreFresh(Object... objects) {
                // 取当前页
                mConditions.put("currentpage", CommonUtil.toString(objects[0]));
                // The page number from the list is already in currentpage. A false argument keeps
                // it instead of resetting it to "1".
                queryHospitalInfo(false);
            }
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#onFinish()
             */
            @Override
            public void onFinish() {
                mHospitalListView.hiddenListHeader();
            }
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#initCustomListViewItem(java.lang.Object, java.util.Map, int)
             */
            @Override
            public void initCustomListViewItem(Object view, Map<String, String> listMap, int state) {
                
            }
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long, java.util.List)
             */
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id, List<Map<String, String>> listMap) {
                Map<String, String> conditionsMap = new HashMap<String, String>();
                // The row's hospital_id is passed to the hospital detail screen, the same way the
                // adoption list passes adopt_id.
                conditionsMap.put("hospital_id", listMap.get(position).get("hospital_id"));
                startActivity(OtherServiceActivity.this, HospitalDetailInfoActivity.class, conditionsMap);
            }
            
            /** 
             * @see cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener#onLongClick(android.widget.AdapterView, android.view.View, int, long, java.util.List)
             */
            @Override
            public void onLongClick(AdapterView<?> adapterView, View view, int position, long id, List<Map<String, String>> listMap) {
                
            }
            
        });
        
    }
    
    /**
     * 查询收养信息
     */
    private void queryAdoptInfo(final boolean isRefresh) {
        // 如果是刷新 则从第一页开始
        if (isRefresh) {
            // A refresh always starts at page "1" and shows the loading state. A load-more call
            // relies on its caller having already put the right page into the shared map.
            mConditions.put("currentpage", "1");
            mAdoptListView.ShowLoading();
        }
        // On success, the raw HttpResult goes to notifyData together with isRefresh. On error,
        // only the list header is hidden, and the rows already shown stay as they were.
        doService("100021", "4", mConditions, new InteractiveInterFace() {
            
            @Override
            public void getHttpInfo(String uri, String rtnCode, HttpResult result) {
                mAdoptListView.notifyData(result, isRefresh);
            }
            
            @Override
            public void httpRequestError(String uri, String rtnCode, String errorInfo) {
                mAdoptListView.hiddenListHeader();
            }
        });
        
    }
    
    /**
     * 查询匹配信息
     */
    private void queryMatchInfo(final boolean isRefresh) {
        // 如果是刷新 则从第一页开始
        if (isRefresh) {
            mConditions.put("currentpage", "1");
            mMatchesListView.ShowLoading();
        }
        doService("100022", "4", mConditions, new InteractiveInterFace() {
            
            @Override
            public void getHttpInfo(String uri, String rtnCode, HttpResult result) {
                // Match rows are reshaped by changeMatchList into two entries per row before
                // notifyData, unlike the other two lists, which take the HttpResult as is.
                mMatchesListView.notifyData(changeMatchList(result.getDatas().getList()), isRefresh);
            }
            
            @Override
            public void httpRequestError(String uri, String rtnCode, String errorInfo) {
                mMatchesListView.hiddenListHeader();
            }
        });
        
    }
    
    /**
     * 查询医院信息
     */
    private void queryHospitalInfo(final boolean isRefresh) {
        // 如果是刷新 则从第一页开始
        if (isRefresh) {
            mConditions.put("currentpage", "1");
            mHospitalListView.ShowLoading();
        }
        // Hospitals use service "100023" with a second argument of "1", where the other two lists
        // pass "4". They share the same mConditions and paging handling.
        doService("100023", "1", mConditions, new InteractiveInterFace() {
            
            @Override
            public void getHttpInfo(String uri, String rtnCode, HttpResult result) {
                mHospitalListView.notifyData(result, isRefresh);
            }
            
            @Override
            public void httpRequestError(String uri, String rtnCode, String errorInfo) {
                mHospitalListView.hiddenListHeader();
            }
        });
        
    }
    
    /**
     * 切换到收养标签页
     */
    @Override
    public void leftTabClickListener() {
        // This shows only the adoption list, sets flag 0, and brings back the add button and
        // select area that the hospital tab hides. Data loads only when the list is empty, so rows
        // already loaded stay when moving between tabs.
        mAdoptListView.setVisibility(View.VISIBLE);
        mMatchesListView.setVisibility(View.GONE);
        mHospitalListView.setVisibility(View.GONE);
        mActivityFlag = 0;
        getRightBtnView().setVisibility(View.VISIBLE);
        mSelectArea.setVisibility(View.VISIBLE);
        if (mAdoptListView.getDataMaps().size() == 0) {
            queryAdoptInfo(true);
        }
    }
    
    /**
     * 切换到匹配标签页
     */
    @Override
    public void middleTabClickListener() {
        // Same pattern for the match tab, flag 1: the add button and select area are visible, and
        // the first visit with no rows triggers a page-1 query.
        mAdoptListView.setVisibility(View.GONE);
        mMatchesListView.setVisibility(View.VISIBLE);
        mHospitalListView.setVisibility(View.GONE);
        mActivityFlag = 1;
        getRightBtnView().setVisibility(View.VISIBLE);
        mSelectArea.setVisibility(View.VISIBLE);
        if (mMatchesListView.getDataMaps().size() == 0) {
            queryMatchInfo(true);
        }
    }
    
    /**
     * 切换到宠物医院标签页
     */
    @Override
    public void rightTabClickListener() {
        // The hospital tab, flag 2, hides the add button and the select area, so no add or filter
        // control is offered for hospitals. It loads from page 1 only if no rows are present yet.
        mAdoptListView.setVisibility(View.GONE);
        mMatchesListView.setVisibility(View.GONE);
        mHospitalListView.setVisibility(View.VISIBLE);
        mActivityFlag = 2;
        getRightBtnView().setVisibility(View.GONE);
        mSelectArea.setVisibility(View.GONE);
        if (mHospitalListView.getDataMaps().size() == 0) {
            queryHospitalInfo(true);
        }
    }
    
    /**
     * 选择添加收养时的选项
     */
    private void showAddAdoptSelectDiag() {
        
        // 弹出添加方式选择框
        final Dialog adoptSelect = new Dialog(this, R.style.promptDialogStyle);
        // The dialog offers two ways to add an adoption entry. Each button hides the dialog before
        // moving on.
        adoptSelect.setContentView(R.layout.adopt_pet_select);
        Button adoptSelectMy = (Button)adoptSelect.findViewById(R.id.adopt_select_my);
        Button adoptSelectNew = (Button)adoptSelect.findViewById(R.id.adopt_select_new);
        adoptSelectMy.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                adoptSelect.hide();
                // Choosing an existing pet reuses the same pet-choice flow as the match tab.
                // Because mActivityFlag is still 0, the chooser will open the adoption add screen.
                showPetChooseDiag();
            }
        });
        adoptSelectNew.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                adoptSelect.hide();
                // The new-pet path opens the add screen with no petId and not for a result. The
                // list still refreshes on return through onResume.
                startActivity(OtherServiceActivity.this, AddAdoptInfoActivity.class);
            }
        });
        adoptSelect.show();
    }
    
    /**
     * 选择宠物
     */
    private void showPetChooseDiag() {
        // 查询条件
        Map<String, String> conidtions = new HashMap<String, String>();
        // Only the logged-in user's id, taken from getAsm().getUserInfo(), is sent. The user's
        // pets are listed, not other users' pets.
        conidtions.put("queryUserId", getAsm().getUserInfo().getUserId());
        // The dialog is built only inside the success callback. If the request fails, the error
        // callback is empty, so nothing is shown.
        doServiceSync("300003", "2", conidtions, new InteractiveInterFace() {
            
            @Override
            public void httpRequestError(String uri, String rtnCode, String errorInfo) {
                
            }
            
            @Override
            public void getHttpInfo(String uri, String rtnCode, HttpResult result) {
                // 弹出选择宠物的对话框
                final EngineDialogParam engineDialogParam = new EngineDialogParam(R.layout.pet_info_choose_on_share_layout);
                
                engineDialogParam.setListener(new DialogListener() {
                    
                    @Override
                    public void onDialogFinish() {
                        
                    }
                    
                    @Override
                    public void controlDialogElement(LinearLayout parentLayout) {
                        
                    }
                });
                showDialog(engineDialogParam);
                
                final Map<String, String> conditions = new HashMap<String, String>();
                // datas is the list of the user's pets. The adapter and the click handler both
                // read it, and each row is addressed by its position.
                final List<Map<String, String>> datas = result.getDatas().getList();
                
                final PetChooseListAdapter petInfoAdapter = new PetChooseListAdapter(OtherServiceActivity.this, datas);
                
                // noPetInfoLabel and mPetInfoListView are found with the activity's findViewById
                // after showDialog has run.
                final TextView noPetInfoLabel = (TextView)findViewById(R.id.no_pet_info_label);
                
                mPetInfoListView = (ListView)findViewById(R.id.pet_info_list);
                
                // With a null or empty pet list, the "no pet" label is shown and the list is
                // hidden. The adapter is still attached below.
                if (null == datas || datas.size() == 0) {
                    noPetInfoLabel.setVisibility(View.VISIBLE);
                    mPetInfoListView.setVisibility(View.GONE);
                }
                
                mPetInfoListView.setAdapter(petInfoAdapter);
                mPetInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog is hidden before the next screen opens. The tab decides the
                        // target: flag 0 opens the adoption add screen and flag 1 opens the match
                        // add screen, each given the chosen pet_id as petId. Both use
                        // ADOPT_ADD_FOR_RESULT, which onActivityResult does not act on.
                        hideDialog(true);
                        conditions.put("petId", datas.get(position).get("pet_id"));
                        if (mActivityFlag == 0) {
                            Intent intent = new Intent(OtherServiceActivity.this, AddAdoptInfoActivity.class);
                            intent.putExtra("petId", datas.get(position).get("pet_id"));
                            startActivityForResult(intent, ADOPT_ADD_FOR_RESULT);
                        }
                        else if (1 == mActivityFlag) {
                            Intent intent = new Intent(OtherServiceActivity.this, AddMatchInfoActivity.class);
                            intent.putExtra("petId", datas.get(position).get("pet_id"));
                            startActivityForResult(intent, ADOPT_ADD_FOR_RESULT);
                        }
                    }
                });
                
                final ImageButton closeButton = (ImageButton)findViewById(R.id.close_pet_info_btn);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Closing only hides the dialog. No pet is chosen and no screen opens.
                        hideDialog(true);
                    }
                });
            }
        });
    }
    
    /**
     * 标题栏左侧Button的监听事件
     * 
     * @return OnClickListener
     */
    @Override
    public View.OnClickListener getLeftBtnListener() {
        
        return null;
    }
    
    /**
     * 标题栏右侧Button的监听事件
     * 
     * @return OnClickListener
     */
    @Override
    public View.OnClickListener getRightBtnListener() {
        // The right header button gets its click handler directly through getRightBtnView() in
        // initActivity.
        return null;
    }
    
    /**
     * 
     * @see cn.talrolor.bt.pet.activity.face.ThreeTabHeaderInterface#getTabsName()
     */
    @Override
    public String[] getTabsName() {
        // The tab names are in left, middle, right order, matching leftTabClickListener,
        // middleTabClickListener and rightTabClickListener and flags 0, 1 and 2.
        return new String[]{getString(R.string.other_service_adopt), getString(R.string.other_service_match), getString(R.string.other_service_hospital)};
    }
    
    /**
     * 把匹配列表两条合为一行，奇数条时第二项为空
     * 
     * @param matchList
     *            List<Map<String, String>>
     * @return List<Map<String, String>>
     */
    private List<Map<String, String>> changeMatchList(List<Map<String, String>> matchList) {
        // The list is walked two items at a time, and each pair goes into one row with keys ending
        // in 1 and 2. For example, 5 items give i = 0, 2, 4, which makes 3 rows. An empty list
        // gives an empty result.
        List<Map<String, String>> newMatchList = new ArrayList<Map<String, String>>();
        for(int i=0; i<matchList.size(); i+=2) {
            Map<String, String> matchInfo = new HashMap<String, String>();
            matchInfo.put("match_id1", matchList.get(i).get("match_id"));
            matchInfo.put("pet_pic1", matchList.get(i).get("pet_pic"));
            matchInfo.put("pet_name1", matchList.get(i).get("pet_name"));
            matchInfo.put("contact1", matchList.get(i).get("contact"));
            matchInfo.put("pet_sex1", matchList.get(i).get("pet_sex"));
             // When i is the last index, which only happens with an odd count, the second half of
             // the row is set to null. In the 5-item example, the row built at i = 4 holds item 4
             // alone.
             if (i == matchList.size()-1) {
                 matchInfo.put("match_id2", null);
                 matchInfo.put("pet_pic2", null);
                 matchInfo.put("pet_name2", null);
                 matchInfo.put("contact2", null);
                 matchInfo.put("pet_sex2", null);
            }
            else {
                // The item at i+1 exists here because i is not the last index, and i advances by 2
                // from 0.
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
     * 退出登录
     */
    void logout() {
        // Sign-out is passed to the application singleton with callbacks for success, error and
        // progress. None of these callbacks changes this screen's lists, flag or conditions.
        CommonApplication.getInstance().logout(new EMCallBack() {
            
            /**
             * 退出成功
             */
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            
            /**
             * 退出失败
             */
            @Override
            public void onError(int code, String message) {
            }
            
            /**
             * 进度
             */
            @Override
            public void onProgress(int progress, String status) {
                
            }
        });
        
    }
    
    
    /**
     * 页面布局
     * 
     * @return int
     */
    @Override
    public int getContentLayoutId() {
        // This layout must contain every view id looked up in this class: the three lists,
        // all_search, type_choose, type_choose_area and the pet-choice ids.
        return R.layout.other_service_layout;
    }
}
