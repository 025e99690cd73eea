/*
 * Shows paged pet search results: name pattern, sex, parent type and type arrive as intent extras
 * and are stored in mConditions, which every query sends. initActivity sets up the list view and
 * then runs a refresh query. Later queries come from the list's callbacks: a refresh resets the
 * page to 1, and a load-more stores the requested page in the same map first. Responses and errors
 * return through an InteractiveInterFace callback into the list view. Tapping a row opens
 * PetDetailInfoActivity with that row's data.
 */
package cn.talrolor.bt.pet.activity.main;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.SimpleHeaderInterface;
import cn.talrolor.bt.pet.activity.pet.PetDetailInfoActivity;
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

public class SearchPetListActivity extends CustomCommonActivity implements SimpleHeaderInterface
{
    private static final String LOG_TAG = "SearchPetListActivity";
    
    private CustomListViewLayout mSearchPetListView;
    
    /**
     * Search parameters shared by all requests. currentpage is rewritten in place before each
     * query, while the four search fields stay fixed for the life of the screen.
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
        // The content view must exist before initMessageListView runs findViewById on
        // R.id.search_list_view, so it is set ahead of the base class's onCreate.
        setContentView(R.layout.search_list_layout);
        super.onCreate(engineActivityData);
    }
    
    @Override
    public void initActivity(EngineActivityData engineActivityData)
    {
        // Any extra that is absent comes back as null and is stored as a null value in
        // mConditions, not left out.
        String petNamePattern = engineActivityData.getIntent().getStringExtra("inputText");
        
        String petSex = engineActivityData.getIntent().getStringExtra("petSex");
        
        String petParentTypeId = engineActivityData.getIntent().getStringExtra("petParentTypeId");
        
        String petTypeId = engineActivityData.getIntent().getStringExtra("petTypeId");

        // Both type ids are logged as received, including the text "null" when an extra is
        // missing.
        Log.i(LOG_TAG, "petParentTypeId = " + petParentTypeId + " and petTypeId = " + petTypeId);
        
        this.mConditions.put("petName", petNamePattern);
        this.mConditions.put("petSex", petSex);
        this.mConditions.put("parentType", petParentTypeId);
        this.mConditions.put("petType", petTypeId);
        
        initMessageListView();
        
        // The listener and view reference are in place before this first query, which shows the
        // loading state and later hands its result to mSearchPetListView.
        queryInfo(true);
    }
    
    private void initMessageListView()
    {
        this.mSearchPetListView = (CustomListViewLayout)findViewById(R.id.search_list_view);
        
        this.mSearchPetListView.setHolderKey("PET_INFO_VIEW_HOLDER_KEY");
        
        this.mSearchPetListView.setQueryType("QUERY_TYPE_ROW");
        
        this.mSearchPetListView.setListViewListener(new CustomListViewLayoutListener()
        {
            
            @Override
            public void onReFresh()
            {
                queryInfo(true);
            }
            
            @Override
            public void onMoreFresh(Object... objArr)
            {
                // The page the list requests arrives as objArr[0] and is converted to a string
                // before it overwrites currentpage for this follow-up query.
                SearchPetListActivity.this.mConditions.put("currentpage",
                    CommonUtil.toString(objArr[0]));
                
                queryInfo(false);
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
                
                // The whole row map at index is passed on as the start parameters, so every field
                // of the selected result reaches PetDetailInfoActivity.
                startActivity(SearchPetListActivity.this,
                    PetDetailInfoActivity.class,
                    data.get(index));
            }
            
            @Override
            public void initCustomListViewItem(Object obj,
                Map<String, String> map, int index)
            {
                
            }

            @Override
            public void onFinish()
            {
                mSearchPetListView.hiddenListHeader();
            }
        });
    }
    
    /**
     * A refresh resets the page to "1" and shows loading before the request; a load-more keeps
     * whatever page onMoreFresh stored. isRefresh is final so the callback can pass it to
     * notifyData with the result.
     */
    private void queryInfo(final boolean isRefresh)
    {
        if (isRefresh)
        {
            this.mConditions.put("currentpage", "1");
            
            this.mSearchPetListView.ShowLoading();
        }
        
        doService("800001",
            "1",
            mConditions,
            new InteractiveInterFace()
            {
                
                @Override
                public void getHttpInfo(String serviceid, String ruleno,
                    HttpResult returnObj)
                {
                    mSearchPetListView.notifyData(returnObj, isRefresh);
                }
                
                @Override
                public void httpRequestError(String msg, String errNo,
                    String info)
                {
                    // On error only the list header is hidden; no data is passed to the list and
                    // the stored page is not rolled back.
                    mSearchPetListView.hiddenListHeader();
                }
            });
    }

    @Override
    public String getTitleName()
    {
        return getResources().getString(R.string.str_user_search_pet_label);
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
