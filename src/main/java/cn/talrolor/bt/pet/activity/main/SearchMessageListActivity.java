/*
 * Shows paged message search results: the search text and date range arrive as intent extras and
 * are stored in mConditions, and every list query sends that one map. initActivity sets up the
 * list view first and then runs a refresh query. After that the list's callbacks drive the
 * queries: a refresh resets the page to 1, and a load-more writes the requested page into the same
 * map. Responses and errors come back through an InteractiveInterFace callback into the list view.
 * Tapping a row opens MsgDetailActivity with that row's message_id.
 */
package cn.talrolor.bt.pet.activity.main;

import android.view.View;
import android.widget.AdapterView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.activity.user.MsgDetailActivity;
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

public class SearchMessageListActivity extends CustomCommonActivity implements SimpleHeaderInterface
{
    private static final String LOG_TAG = "SearchMessageListActivity";
    
    private CustomListViewLayout mMessageListView;
    
    /**
     * Query parameters shared by every request from this screen. The page number is overwritten in
     * place before each request, so the map carries the last page asked for alongside the fixed
     * search fields.
     */
    private Map<String, String> mConditions = new HashMap<String, String>();
    
    @Override
    public String getLogTag()
    {
        return LOG_TAG;
    }
    
    @Override
    public void onCreate(EngineActivityData engineActivityData)
        throws EngineCommonException
    {
        // The layout is set before delegating to the base class, because it must already be in
        // place when initMessageListView looks up R.id.search_list_view.
        setContentView(R.layout.search_list_layout);
        super.onCreate(engineActivityData);
    }
    
    @Override
    public void initActivity(EngineActivityData engineActivityData)
    {
        // getStringExtra returns null for a missing extra, and HashMap accepts null values, so an
        // absent search field is stored as a null entry rather than left out.
        String condition = engineActivityData.getIntent().getStringExtra("inputText");
        
        String startDate = engineActivityData.getIntent().getStringExtra("startDate");
        
        String endDate = engineActivityData.getIntent().getStringExtra("endDate");
        
        this.mConditions.put("contentInfo", condition);
        this.mConditions.put("startDate", startDate);
        this.mConditions.put("endDate", endDate);
        
        // The list view must be found and given its listener before the first query, since
        // queryMessageInfo calls ShowLoading and its callback calls notifyData on
        // mMessageListView.
        initMessageListView();
        
        queryMessageInfo(true);
    }
    
    private void initMessageListView()
    {
        this.mMessageListView = (CustomListViewLayout)findViewById(R.id.search_list_view);
        
        this.mMessageListView.setHolderKey("MESSAGE_VIEW_HOLDER_KEY");
        
        this.mMessageListView.setQueryType("QUERY_TYPE_ROW");
        
        this.mMessageListView.setListViewListener(new CustomListViewLayoutListener()
        {
            
            @Override
            public void onReFresh()
            {
                queryMessageInfo(true);
            }
            
            @Override
            public void onMoreFresh(Object... objArr)
            {
                // objArr[0] is the page the list asks for; it replaces the page in the shared map
                // before the non-refresh query sends it.
                SearchMessageListActivity.this.mConditions.put("currentpage",
                    CommonUtil.toString(objArr[0]));
                
                queryMessageInfo(false);
            }
            
            @Override
            public void onLongClick(AdapterView<?> adapterView, View view,
                int index, long id, List<Map<String, String>> data)
            {
                
            }
            
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                int index, long id, List<Map<String, String>> data)
            {
                Map<String, String> param = new HashMap<String, String>();
                
                // Only the selected row's message_id is forwarded; index is used directly on data,
                // so it must fall within the list's bounds.
                param.put("message_id", data.get(index).get("message_id"));
                
                startActivity(SearchMessageListActivity.this,
                    MsgDetailActivity.class,
                    param);
            }
            
            @Override
            public void onFinish()
            {
                SearchMessageListActivity.this.mMessageListView.hiddenListHeader();
            }
            
            @Override
            public void initCustomListViewItem(Object obj,
                Map<String, String> map, int index)
            {
                
            }
        });
    }
    
    /**
     * isRefresh is final so the anonymous callback can read it. When true, it resets the page to 1
     * and shows the loading state before the request, and it is passed to notifyData along with
     * the result.
     */
    private void queryMessageInfo(final boolean isRefresh) {
        if (isRefresh) {
            this.mConditions.put("currentpage", "1");
            
            this.mMessageListView.ShowLoading();
        }
        
        doService("800001",
            "3",
            mConditions,
            new InteractiveInterFace()
            {
                
                @Override
                public void getHttpInfo(String serviceid, String ruleno,
                    HttpResult returnObj)
                {
                    mMessageListView.notifyData(returnObj, isRefresh);
                }
                
                @Override
                public void httpRequestError(String msg, String errNo,
                    String info)
                {
                    // On failure only the list header is hidden; the page number already written
                    // into mConditions stays as it was.
                    mMessageListView.hiddenListHeader();
                }
            });
    }

    @Override
    public String getTitleName()
    {
        return getResources().getString(R.string.str_user_search_post_label);
    }

    @Override
    public boolean leftBtnVisible()
    {
        return true;
    }

    @Override
    public View.OnClickListener getLeftBtnListener()
    {
        return null;
    }
}
