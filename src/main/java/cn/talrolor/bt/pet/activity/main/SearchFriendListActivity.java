/*
 * Shows paged friend search results from service "800001"/"2". The name, tel and qq search terms
 * come from the launching intent and are kept in mConditions, which is reused for every page
 * request. A reload resets the page to 1 and shows loading; loading more writes the page number
 * from the list widget. Tapping a result opens UserDetailInfoActivity with the row's nickname and
 * user ID.
 */
package cn.talrolor.bt.pet.activity.main;

import android.view.View;
import android.widget.AdapterView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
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
 *  好友查找结果页
 */
public class SearchFriendListActivity extends CustomCommonActivity implements SimpleHeaderInterface{

    private static final String LOG_TAG = "SearchFriendListActivity";
    /**
     * Holds the search terms plus "currentpage". It persists across requests, so each query sends
     * the terms together with whatever page was last written.
     */
    private Map<String, String> mConditions = new HashMap<String, String>();

    //列表View
    private CustomListViewLayout mSearchFriendListView;

    /**
     * 获得日志标签
     * @return String 日志标签
     */
    @Override
    public String getLogTag(){
        return LOG_TAG;
    }

    @Override
    public void onCreate(EngineActivityData activityData)
            throws EngineCommonException {
        this.setContentView(R.layout.search_list_layout);
        super.onCreate(activityData);

    }

    /**
     * 界面初始化，数据显示绑定
     * @param activityData
     */
    @Override
    public void initActivity(EngineActivityData activityData){

        // A missing extra yields null, which is stored as is under its key.
        String friendName = activityData.getIntent().getStringExtra("inputText");
        String tel = activityData.getIntent().getStringExtra("tel");
        String qq = activityData.getIntent().getStringExtra("qq");
        mConditions.put("friendName",friendName);
        mConditions.put("tel",tel);
        mConditions.put("qq",qq);
        //初始化信息列表View
        initMessageListView();

        // This must run after initMessageListView, because queryInfo uses the list view for
        // ShowLoading and for the response.
        queryInfo(true);

    }

    /**
     * 初始化信息View
     */
    private void initMessageListView(){

        this.mSearchFriendListView = (CustomListViewLayout) this.findViewById(R.id.search_list_view);
        this.mSearchFriendListView.setHolderKey("FANS_INFO_VIEW_HOLDER_KEY");
        // 设置查询的方式，后台交互时候用。
        this.mSearchFriendListView.setQueryType("QUERY_TYPE_ROW");
        this.mSearchFriendListView.setListViewListener(new CustomListViewLayoutListener(){
            @Override
            public void onReFresh() {
                queryInfo(true);
            }
            @Override
            public void onMoreFresh(Object... params) {
                // Overwrites the page number and queries with isRefresh false, so it is not reset
                // to 1.
                mConditions.put("currentpage", CommonUtil.toString(params[0]));
                queryInfo(false);

            }
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id,
                                       List<Map<String, String>> list){
                //点击每一条跳转到好友详细信息页面
                Map<String, String> conditionsMap = new HashMap<String, String>();
                conditionsMap.put("nickname", list.get(position).get("nickname"));
                // The row's "user_id" is passed to the detail page as "queryUserId".
                conditionsMap.put("queryUserId", list.get(position).get("user_id"));
                startActivity(SearchFriendListActivity.this,UserDetailInfoActivity.class,conditionsMap);
            }
            @Override
            public void onLongClick(AdapterView<?> parent, View view,
                                    int position, long id, List<Map<String, String>> datas)
            {

            }
            @Override
            public void onFinish() {
                mSearchFriendListView.hiddenListHeader();
            }
            @Override
            public void initCustomListViewItem(Object item, Map<String, String> map,
                                               int position) {

            }
        });
    }

    /**
     * 查询查询信息
     */
    private void queryInfo(final boolean isRefresh){
        if(isRefresh) {
            // Resetting the page means a reload after paging sends page 1. For example, after page
            // 3 has loaded, a refresh sends "1", not "3".
            mConditions.put("currentpage", "1");
            // The loading indicator is shown only for reloads, not for next-page requests.
            this.mSearchFriendListView.ShowLoading();
        }

        doService("800001", "2", mConditions, new InteractiveInterFace() {

            @Override
            public void getHttpInfo(String disp_code, String bi_cd, HttpResult hr) {
                mSearchFriendListView.notifyData(hr, isRefresh);
            }

            @Override
            public void httpRequestError(String disp_code, String bi_cd,
                                         String result_flag) {
                // On failure only the list header is hidden; the current rows are left in place.
                mSearchFriendListView.hiddenListHeader();
            }
        });
    }


    @Override
    public String getTitleName() {
        // The title text comes from a string resource.
        return getResources().getString(R.string.str_user_search_friend_label);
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
