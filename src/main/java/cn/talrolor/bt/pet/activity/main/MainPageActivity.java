/*
 * Drives a three-tab home screen: the left and middle tabs fill one shared message list from
 * service 200001 (command 3 or 4), and the right tab swaps in a live-video list from service
 * 100090 (command 3). Each tab handler installs the matching list listener, starts a refresh and
 * records its tab in showLiveView, and onResume reads that marker to reload the same tab. The feed
 * queries share one pattern: a null condition map means a full refresh with a loading state, and a
 * map carrying a paging key means load more. Each feed query also adds a message_area code derived
 * from the stored language setting. Tapping an enabled live item first calls 100090/12 and opens
 * the camera screen only on success, while the add or edit booking button returns through
 * onActivityResult to refresh the live list.
 */
package cn.talrolor.bt.pet.activity.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.SlidingActivity;
import cn.talrolor.bt.pet.activity.face.ThreeTabHeaderInterface;
import cn.talrolor.bt.pet.activity.pnpCamera.AddVideoViewActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraVideoViewActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.EditVideoViewActivity;
import cn.talrolor.bt.pet.activity.user.MsgDetailActivity;
import cn.talrolor.bt.pet.util.Tools;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getTabsName supplies the new, hot and live labels, and the three tab handlers below load the
 * praise feed, the hot feed and the live list in that same left, middle, right order.
 */
public class MainPageActivity extends SlidingActivity implements ThreeTabHeaderInterface
{
    private static final String LOG_TAG = "MainPageActivity";
    /**
     * Shared by both the add and the edit booking screens, so the single check in onActivityResult
     * refreshes the live list after either one returns RESULT_OK.
     */
    private static final int ADD_VIDEO_VIEW_FOR_RESULT = 100;

    /**
     * One list serves both the left and middle tabs; its listener is replaced on each tab switch,
     * so pull-to-refresh and paging always call the query of the tab that set it last.
     */
    private CustomListViewLayout mPetInfos;

    private ImageButton shareBtn;
    private ImageView mAddVideoView;
    private CustomListViewLayout mVideoViews;
    /**
     * Read from the user info; when non-empty, the booking button opens the edit screen and shows
     * the edit icon, and when empty it opens the add screen and shows the live icon.
     */
    private String liveID;
    /**
     * Tab marker: "0" for praise, "2" for hot, "1" for live. It starts as the showLiveFlag intent
     * extra and may be null, which onResume treats the same as the praise tab.
     */
    private String showLiveView;

    @Override
    public String getLogTag()
    {
        return LOG_TAG;
    }

    @Override
    public void onCreate(EngineActivityData activityData) throws EngineCommonException
    {
        setContentView(R.layout.video_apply_waitting_layout);
        super.onCreate(activityData);
        ShareSDK.initSDK(this);
    }

    @Override
    public void initActivity(EngineActivityData activityData)
    {
        LOG.info("initActivity", "imei = " + CommonUtil.getImeiCode(this), "imsi = " + CommonUtil.getImsiCode(this));
        ShareSDK.initSDK(this);
        // Cached here because the booking click handler and rightTabClickListener both branch on
        // it; it is read again only in onResume while the live tab is active.
        liveID = getAsm().getUserInfo().getUserInfo("live_id");
        showLiveView = activityData.getIntent().getStringExtra("showLiveFlag");
        mPetInfos = (CustomListViewLayout) findViewById(R.id.pet_info_list_view);
        mPetInfos.setHolderKey("MESSAGE_VIEW_HOLDER_KEY");
        mPetInfos.setQueryType("QUERY_TYPE_ROW");
        // The praise listener is installed first, matching the left tab as the initial feed.
        setListViewListenerByPraise();
        registerReceiverByTolk();
        Tools.setGuidImage(this, R.id.pet_info_list_view, R.drawable.home_guide, "FirstLogin", false);
        shareBtn = (ImageButton) this.findViewById(R.id.right_btn);
        // 跳转到分享页面
        shareBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                startActivity(MainPageActivity.this, ShareActivity.class);
            }
        });
        mAddVideoView = (ImageView) findViewById(R.id.video_view_apply);
        // Kept hidden until rightTabClickListener shows it and picks its icon; the left and middle
        // tabs hide it again.
        mAddVideoView.setVisibility(View.GONE);
        this.mAddVideoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Choice: an existing live_id opens the edit screen; otherwise a videoUrl in the
                // user info is required. For example, with live_id and videoUrl both empty, only
                // the warning toast appears and nothing is launched.
                if (CommonUtil.isNotEmpty(liveID))
                {
                    // 开启修改预约窗口
                    startActivityForResult(MainPageActivity.this, EditVideoViewActivity.class, ADD_VIDEO_VIEW_FOR_RESULT);
                } else {
                    if (CommonUtil.isEmpty(getAsm().getUserInfo().getUserInfo("videoUrl"))) {
                        // 提示无视频权限
                        showToast(getString(R.string.str_add_video_view_no_warn));
                        return;
                    }
                    startActivityForResult(MainPageActivity.this, AddVideoViewActivity.class, ADD_VIDEO_VIEW_FOR_RESULT);
                }
            }
        });
        // Prepares the live list before any tab switch; rightTabClickListener calls this again,
        // which looks up the same view and replaces its listener.
        initVideoViewList();
        // With showLiveFlag "1", a tap on the right tab view is simulated so the screen opens on
        // the live list rather than the praise feed.
        if("1".equals(showLiveView)){
            mRightTabView.performClick();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // showLiveView records the tab last opened: "1" reloads the live list on resume, "2" the
        // hot feed, and anything else the praise feed. live_id is read again because the add or
        // edit screen may have changed it.
        if("1".equals(showLiveView)){
            liveID = getAsm().getUserInfo().getUserInfo("live_id");
            queryVideoViewInfos(true);
        }else if("2".equals(showLiveView)){
            queryInfoRefreshByHot(null);
        }else{
            queryInfoRefreshByPraise(null);
        }
    }

    /**
     * Binds the live list view and installs its listener; refresh reloads through
     * queryVideoViewInfos, and selecting a row may open the camera screen.
     */
    private void initVideoViewList() {
        mVideoViews = (CustomListViewLayout) findViewById(R.id.video_view_list_view);
        mVideoViews.setHolderKey("VIDEO_INFO_VIEW_HOLDER_KEY");
        mVideoViews.setQueryType("QUERY_TYPE_ROW");
        mVideoViews.setListViewListener(new CustomListViewLayoutListener()
        {
            @Override
            public void initCustomListViewItem(Object viewItemObject, Map<String, String> viewData,int needPosFlag)
            {

            }

            @Override
            public void onFinish()
            {
                // Hides the list header once the list reports it has finished loading.
                mVideoViews.hiddenListHeader();
            }

            @Override
            public void onReFresh()
            {
                queryVideoViewInfos(true);
            }

            @Override
            public void onMoreFresh(Object... objs)
            {
                // 100090/3 sends no page number, so there is no further page to load.
            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,final int position, long arg3, final List<Map<String, String>> datas)
            {
                // Only rows whose enable_flag is exactly "0" can be opened; any other value,
                // including a missing flag, shows the unavailable toast. For example, a row with
                // "1" never reaches the server call.
                if("0".equals(datas.get(position).get("enable_flag")))
                {
                    Map<String,String> paramMap = new HashMap<String, String>();
                    paramMap.put("live_id",datas.get(position).get("live_id"));
                    // The server call for this live_id must succeed before the camera screen
                    // opens. If it fails, a toast reports the error.
                    doService("100090","12",paramMap,new InteractiveInterFace() {
                        @Override
                        public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
                            // Builds the launch map from twelve fields of the tapped row, read
                            // from the final datas list and position captured when the item was
                            // selected.
                            Map<String,String> conditionMap = new HashMap<String, String>();
                            conditionMap.put("video_url",datas.get(position).get("video_url"));
                            conditionMap.put("video_user",datas.get(position).get("video_user"));
                            conditionMap.put("video_pwd",datas.get(position).get("video_pwd"));
                            conditionMap.put("user_id",datas.get(position).get("user_id"));
                            conditionMap.put("user_login",datas.get(position).get("user_login"));
                            conditionMap.put("live_id",datas.get(position).get("live_id"));
                            conditionMap.put("title",datas.get(position).get("title"));
                            conditionMap.put("attention_count",datas.get(position).get("attention_count"));
                            conditionMap.put("has_attention",datas.get(position).get("has_attention"));
                            conditionMap.put("voice_flag",datas.get(position).get("voice_flag"));
                            conditionMap.put("control_flag",datas.get(position).get("control_flag"));
                            conditionMap.put("look_count",datas.get(position).get("look_count"));
                            startActivity(MainPageActivity.this,CameraVideoViewActivity.class,conditionMap);
                        }

                        @Override
                        public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
                            showToast("查询数据异常");
                        }
                    });
                }else{
                    showToast(R.string.str_video_view_no_use);
                }
            }

            @Override
            public void onLongClick(AdapterView<?> arg0, android.view.View arg1, int arg2, long arg3, List<Map<String, String>> datas)
            {

            }

        });

    }

    /**
     * The flag passes straight to notifyData, and every caller in this class passes true. On
     * errors, a log line is the only effect, and the list is left as it was.
     */
    public void queryVideoViewInfos(final boolean isRefresh)
    {

        doService("100090","3",null,new InteractiveInterFace() {
            @Override
            public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
                Log.i(LOG_TAG,"选择的messageId = ");
            }

            @Override
            public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
                mVideoViews.notifyData(result,isRefresh);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 0 expects the returning screen to supply the changed row map and its
        // Integer position, which changeData writes back into the message list at that index.
        switch (requestCode)
        {
            case 0:
                switch(resultCode)
                {
                    case RESULT_OK:
                        Map<String, String> rData = (Map<String, String>) data.getSerializableExtra("MSG_DETAIL_RESULT_DATA_KEY");
                        int position = (Integer) data.getSerializableExtra("MSG_DETAIL_RESULT_POSITION_KEY");
                        mPetInfos.changeData(rData, position);
                        break;
                    default:
                        break;
                }
                break;
        }
        // 视频预约页面与主页面回调
        if (requestCode == ADD_VIDEO_VIEW_FOR_RESULT && resultCode == RESULT_OK) {
            queryVideoViewInfos(true);
        }
    }

    @Override
    public int getContentLayoutId()
    {
        return R.layout.main_page_layout;
    }

    @Override
    public boolean needScroll() {
        return false;
    }

    /**
     * Praise feed listener. Refresh queries with a null map (full reload), and load-more passes
     * objs[0] as currentpage. For example, objs[0] = 2 gives {"currentpage":"2"}, which
     * conditionsControl treats as not a refresh.
     */
    private void setListViewListenerByPraise()
    {
        mPetInfos.setListViewListener(new CustomListViewLayoutListener()
        {
            @Override
            public void initCustomListViewItem(Object viewItemObject, Map<String, String> viewData,int needPosFlag)
            {

            }

            @Override
            public void onFinish()
            {
                mPetInfos.hiddenListHeader();
            }

            @Override
            public void onReFresh()
            {
                queryInfoRefreshByPraise(null);
            }

            @Override
            public void onMoreFresh(Object... objs)
            {

                Map<String, String> conditionsMap = new HashMap<String, String>();
                conditionsMap.put("currentpage", CommonUtil.toString(objs[0]));
                queryInfoRefreshByPraise(conditionsMap);
            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3, final List<Map<String, String>> datas)
            {

            }

            @Override
            public void onLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, List<Map<String, String>> datas)
            {

            }
        });
    }

    /**
     * Same shape as the praise listener, but refresh and paging go to queryInfoRefreshByHot, still
     * using currentpage as the paging key.
     */
    private void setListViewListenerByHot()
    {
        this.mPetInfos.setListViewListener(new CustomListViewLayoutListener()
        {

            @Override
            public void initCustomListViewItem(Object viewItemObject, Map<String, String> viewData,int needPosFlag)
            {

            }

            @Override
            public void onFinish()
            {
                mPetInfos.hiddenListHeader();
            }

            @Override
            public void onReFresh()
            {
                queryInfoRefreshByHot(null);
            }

            @Override
            public void onMoreFresh(Object... objs)
            {

                Map<String, String> conditionsMap = new HashMap<String, String>();
                conditionsMap.put("currentpage", CommonUtil.toString(objs[0]));
                queryInfoRefreshByHot(conditionsMap);
            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3, final List<Map<String, String>> datas)
            {

            }

            @Override
            public void onLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, List<Map<String, String>> datas)
            {

            }
        });
    }

    /**
     * Same shape again, but the load-more key is updateDate instead of currentpage, and the
     * queries go to queryInfoRefreshByDate.
     */
    private void setListViewListenerByDate()
    {
        this.mPetInfos.setListViewListener(new CustomListViewLayoutListener()
        {

            @Override
            public void initCustomListViewItem(Object viewItemObject, Map<String, String> viewData,int needPosFlag)
            {

            }

            @Override
            public void onFinish()
            {
                mPetInfos.hiddenListHeader();
            }

            @Override
            public void onReFresh()
            {
                queryInfoRefreshByDate(null);
            }

            @Override
            public void onMoreFresh(Object... objs)
            {

                Map<String, String> conditions = new HashMap<String, String>();
                conditions.put("updateDate",CommonUtil.toString(objs[0]));
                queryInfoRefreshByDate(conditions);
            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3, final List<Map<String, String>> datas)
            {

            }

            @Override
            public void onLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, List<Map<String, String>> datas)
            {

            }
        });
    }

    /**
     * Praise feed query, command 3 of service 200001. It is the only feed query here whose failure
     * also shows a toast in addition to hiding the list header.
     */
    private void queryInfoRefreshByPraise(Map<String, String> conditions)
    {
        // Must run before the null map is replaced below; afterwards the map is never null, and
        // the call would always count as load-more.
        final boolean isReFresh = conditionsControl(conditions);
        if(conditions==null)
        {
            conditions = new HashMap<String, String>();
        }

        //获取多语言环境
        String language = getAsm().readSharedPreference("language","");
        if(! "".equals(language) && Integer.parseInt(language)!=0){
            if(1 == Integer.parseInt(language)){
                conditions.put("message_area","en");
            }else if(3 == Integer.parseInt(language)){
                conditions.put("message_area","kor");
            }else if(2 == Integer.parseInt(language)){
                conditions.put("message_area","jp");
            }else if(4 == Integer.parseInt(language)){
                conditions.put("message_area","fr");
            }else{
                conditions.put("message_area","ch");
            }
        }else {
            conditions.put("message_area","ch");
        }
        doService("200001","3",conditions,new InteractiveInterFace()
        {

            @Override
            public void httpRequestError(String dispCode, String cmdCode, String resultCode)
            {
                mPetInfos.hiddenListHeader();
                showToast("查询数据异常");
            }

            @Override
            public void getHttpInfo(String dispCode, String cmdCode, final HttpResult result)
            {
                mPetInfos.notifyData(result, isReFresh);
            }
        });

    }

    // 无查询条件即为刷新，此时显示加载状态
    private boolean conditionsControl(Map<String, String> conditions)
    {
        boolean isReFresh = conditions==null;
        if(conditions==null)
        {
            mPetInfos.ShowLoading();
        }
        return isReFresh;
    }

    private void queryInfoRefreshByDate(Map<String, String> conditions)
    {
        // Evaluated before the map is created, for the same reason as in queryInfoRefreshByPraise.
        final boolean isReFresh = conditionsControl(conditions);

        if(conditions==null)
        {
            conditions = new HashMap<String, String>();
        }

        //获取多语言环境
        String language = getAsm().readSharedPreference("language","");
        // Uses the same language-to-area mapping as the praise query.
        if(! "".equals(language) && Integer.parseInt(language)!=0){
            if(1 == Integer.parseInt(language)){
                conditions.put("message_area","en");
            }else if(3 == Integer.parseInt(language)){
                conditions.put("message_area","kor");
            }else if(2 == Integer.parseInt(language)){
                conditions.put("message_area","jp");
            }else if(4 == Integer.parseInt(language)){
                conditions.put("message_area","fr");
            }else{
                conditions.put("message_area","ch");
            }
        }else {
            conditions.put("message_area","ch");
        }
        // Failures of the date feed only hide the loading header.
        doService("200001","2",conditions,new InteractiveInterFace()
        {

            @Override
            public void httpRequestError(String dispCode, String cmdCode, String resultCode)
            {
                mPetInfos.hiddenListHeader();
            }

            @Override
            public void getHttpInfo(String dispCode, String cmdCode, final HttpResult result)
            {
                mPetInfos.notifyData(result, isReFresh);
            }
        });

    }

    private void queryInfoRefreshByHot(Map<String, String> conditions)
    {
        // Evaluated before the map is created, for the same reason as in queryInfoRefreshByPraise.
        final boolean isReFresh = conditionsControl(conditions);

        if(conditions==null)
        {
            conditions = new HashMap<String, String>();
        }
        //获取多语言环境
        String language = getAsm().readSharedPreference("language","");
        // Uses the same language-to-area mapping as the praise query; only the command code 4
        // differs.
        if(! "".equals(language) && Integer.parseInt(language)!=0){
            if(1 == Integer.parseInt(language)){
                conditions.put("message_area","en");
            }else if(3 == Integer.parseInt(language)){
                conditions.put("message_area","kor");
            }else if(2 == Integer.parseInt(language)){
                conditions.put("message_area","jp");
            }else if(4 == Integer.parseInt(language)){
                conditions.put("message_area","fr");
            }else{
                conditions.put("message_area","ch");
            }
        }else {
            conditions.put("message_area","ch");
        }
        // Failures of the hot feed only hide the loading header.
        doService("200001","4",conditions,new InteractiveInterFace()
        {

            @Override
            public void httpRequestError(String dispCode, String cmdCode, String resultCode)
            {
                mPetInfos.hiddenListHeader();
            }

            @Override
            public void getHttpInfo(String dispCode, String cmdCode, final HttpResult result)
            {
                mPetInfos.notifyData(result, isReFresh);
            }
        });

    }

    /**
     * Reads message_id from the row at position and starts MsgDetailActivity with a plain
     * startActivity, so this path produces no result for the request-code 0 branch of
     * onActivityResult.
     */
    public void gotoMsgDetailPage(AdapterView<?> arg0, View arg1, final int position, long arg3, final List<Map<String, String>> datas)
    {
        String message_id = datas.get(position).get("message_id");
        Log.i(LOG_TAG,"选择的messageId = " + message_id);
        Intent intent = new Intent(this,MsgDetailActivity.class);
        intent.putExtra("message_id",message_id);
        startActivity(intent);
    }

    @Override
    public View.OnClickListener getLeftBtnListener()
    {
        // No listener is supplied for the left header button.
        return null;
    }

    @Override
    public void leftTabClickListener()
    {
        // The row query type is restored because rightTabClickListener switches the shared list to
        // the date type.
        mPetInfos.setQueryType("QUERY_TYPE_ROW");

        setListViewListenerByPraise();

        queryInfoRefreshByPraise(null);
        // Recorded so onResume reloads the praise feed when the activity comes back.
        showLiveView = "0";

        // Shows the share button and the message list, and hides the booking button and the live
        // list, undoing what rightTabClickListener showed.
        this.findViewById(R.id.right_btn).setVisibility(View.VISIBLE);
        this.findViewById(R.id.video_view_apply).setVisibility(View.GONE);
        mVideoViews.setVisibility(View.GONE);
        mPetInfos.setVisibility(View.VISIBLE);
    }

    @Override
    public void middleTabClickListener()
    {

        mPetInfos.setQueryType("QUERY_TYPE_ROW");

        setListViewListenerByHot();

        queryInfoRefreshByHot(null);
        // Recorded so onResume reloads the hot feed when the activity comes back.
        showLiveView = "2";

        this.findViewById(R.id.right_btn).setVisibility(View.VISIBLE);
        this.findViewById(R.id.video_view_apply).setVisibility(View.GONE);
        mVideoViews.setVisibility(View.GONE);
        mPetInfos.setVisibility(View.VISIBLE);
    }

    @Override
    public void rightTabClickListener()
    {
        // Switches the hidden message list to the date type; the left and middle tabs set it back
        // to the row type.
        mPetInfos.setQueryType("QUERY_TYPE_DATE");

        this.findViewById(R.id.right_btn).setVisibility(View.GONE);
        // The icon follows the same liveID test as the booking click handler, so an empty liveID
        // shows the live icon that leads to the add screen.
        if (CommonUtil.isEmpty(liveID))
        {
            mAddVideoView.setBackgroundResource(R.drawable.live_icon);
        } else {
            mAddVideoView.setBackgroundResource(R.drawable.icon_edit_video);
        }
        this.findViewById(R.id.video_view_apply).setVisibility(View.VISIBLE);
        // Rebinds the live list and replaces its listener on every visit to this tab before it is
        // shown and reloaded.
        initVideoViewList();
        mVideoViews.setVisibility(View.VISIBLE);
        mPetInfos.setVisibility(View.GONE);
        queryVideoViewInfos(true);
        // Recorded so onResume rereads live_id and reloads the live list.
        showLiveView = "1";
    }

    @Override
    public String[] getTabsName()
    {
        return new String[] {getString(R.string.str_header_new_label),getString(R.string.str_header_hot_label),getString(R.string.str_header_live_label)};
    }

    @Override
    public View.OnClickListener getRightBtnListener() {
        // Returns a new listener on each call; like shareBtn, it opens ShareActivity.
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                startActivity(MainPageActivity.this, ShareActivity.class);
            }
        };
    }
}
