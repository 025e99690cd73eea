/*
 * Drives a pet match screen with a two-tab header (user info and pet info) and a paged match list.
 * onCreate sets the page layout, then hands off to the base class; initActivity reads the
 * signed-in user's bean and logs its location fields. The match list is filled by
 * queryPetMatchList, which sends service request "300003"/"2" with the shared mConditions map (pet
 * id plus current page) and passes the result to the list widget. The list listener from
 * initPetMatchList calls that query on pull-to-refresh and load-more, so the page number in
 * mConditions changes as the user scrolls. A separate query, queryUserVideoList, loads one user's
 * videos with its own parameter map.
 */
package cn.talrolor.bt.pet.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.TwoTabHeaderInterface;
import cn.talrolor.bt.pet.widget.EngineLoadingButton;
import cn.talrolor.bt.pet.widget.UserLevelLabel;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.AbstractAsyncImageView;
import cn.com.telteza.think.engine.widget.face.CustomListViewLayoutListener;
import cn.com.telteza.think.engine.widget.list.CustomListViewLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宠物配对信息Activity
 * 
 */
public class UserPetMatchInfoActivity extends CustomCommonActivity implements TwoTabHeaderInterface {
    /**
     * Returned by getLogTag and used as the tag for the Log.i lines in initActivity.
     */
    private static final String LOG_TAG = "UserPetMatchInfoActivity";
    
    private LinearLayout mPetInfoArea;
    private CustomListViewLayout mMyPetMatchList;
    private ScrollView mUserInfoArea;
    private TextView mNickname;
    private TextView mMail;
    private TextView mDescription;
    private TextView mQq;
    private TextView mTel;
    private TextView mAttentionNum;
    private TextView mFansNum;
    private TextView mPicNum;
    private TextView mPetName;
    private String mPetRegion;
    private LinearLayout fansLayout;
    private LinearLayout attentionLayout;
    private LinearLayout imgLayout;
    private LinearLayout sharePathId;
    private RelativeLayout mUserVideoShow;
    
    private EngineLoadingButton mAddAttentionViewButton;
    
    private AbstractAsyncImageView mPetImg;
    private UserLevelLabel mUserLevelLabel;
    private ImageView mIdentifycationImageView;
    /** 视频列表区域*/
    private CustomListViewLayout mUserCameraList;
    
    /**
     * Request parameters shared by every match list query: queryPetMatchInfo writes "pet_id" and
     * the list code writes "currentpage". Because HashMap.put replaces by key, the pet id stays
     * the same across pages while the page changes, e.g. {"pet_id":"7","currentpage":"1"} becomes
     * {"pet_id":"7","currentpage":"3"} after a load-more with page 3.
     */
    private Map<String, String> mConditions = new HashMap<String, String>();
    private Map<String, String> mUserInfoMap;

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    @Override
    public void onCreate(EngineActivityData dataInThisActivity) throws EngineCommonException {
        // The layout is set before delegating to the base class, so later findViewById lookups
        // resolve against pet_match_info_page.
        this.setContentView(R.layout.pet_match_info_page);
        super.onCreate(dataInThisActivity);
    }

    @Override
    public void initActivity(EngineActivityData dataInThisActivity) {
        Intent intent = dataInThisActivity.getIntent();
        //获取用户选择的宠物
        intent.getStringExtra("pet_id");
        // The user bean comes from getAsm(); each location key is read and logged one after
        // another under LOG_TAG.
        UserBean userBean = this.getAsm().getUserInfo();
        Log.i(LOG_TAG, "************initActivity" + userBean.getUserInfo("latitude"));
        Log.i(LOG_TAG, "************initActivity" + userBean.getUserInfo("longitude"));
        Log.i(LOG_TAG, "************initActivity" + userBean.getUserInfo("province"));
        Log.i(LOG_TAG, "************initActivity" + userBean.getUserInfo("city"));
        Log.i(LOG_TAG, "************initActivity" + userBean.getUserInfo("area"));
        Log.i(LOG_TAG, "************initActivity" + userBean.getUserInfo("road"));
        Log.i(LOG_TAG, "************initActivity" + userBean.getUserInfo("latitude"));
        

    }
    
    
    /**
     * Stores the pet id as the "pet_id" condition, replacing any earlier id; it sends no request
     * itself, so the next queryPetMatchList call picks it up.
     */
    private void queryPetMatchInfo(String petId) {
        mConditions.put("pet_id", petId);

        
    }

    /**
     * 查询宠物配对列表
     * @param isFresh 是否从第一页重新加载
     */
    public void queryPetMatchList(boolean isFresh) {
        // A fresh query resets the page to "1" and shows the list's loading state; a non-fresh
        // query keeps whatever "currentpage" the load-more handler just stored.
        if (isFresh) {
            mConditions.put("currentpage", "1");
            mMyPetMatchList.ShowLoading();
        }
        // Sends request "300003"/"2" with the shared conditions. On error only the list header is
        // hidden; on success the result and the same isFresh flag go to notifyData. The anonymous
        // callback reads isFresh, so that parameter must stay effectively final.
        doService("300003", "2", mConditions, new InteractiveInterFace() {

                @Override
                public void httpRequestError(String errorCode,
                        String errorMessage,
                        String errorType) {
                    mMyPetMatchList.hiddenListHeader();
                }
                
                @Override
                public void getHttpInfo(String loginKey, String nickName, HttpResult result) {
                    mMyPetMatchList.notifyData(result, isFresh);
                }
            });
    }
    
    /**
     * Binds the user detail views from the current layout; it must run after setContentView,
     * because findViewById returns null for ids not in the inflated layout.
     */
    public void initMatchPetInfo() {
        // 图片
        mPetImg = (AbstractAsyncImageView) findViewById(R.id.user_img);

        // 昵称
        mNickname = (TextView) findViewById(R.id.user_extend_nickname_edit);

        // 邮箱
        mMail = (TextView) findViewById(R.id.user_extend_mail_edit);

        // QQ
        mQq = (TextView) findViewById(R.id.user_extend_qq_edit);

        // TEL
        mTel = (TextView) findViewById(R.id.user_extend_tel_edit);

        // 签名
        mDescription = (TextView) findViewById(R.id.user_extend_description_edit);

        // 关注数
        mAttentionNum = (TextView) findViewById(R.id.attention_num);

        // 粉丝数
        mFansNum = (TextView) findViewById(R.id.fans_num);
        
        // 画廊数
        mPicNum = (TextView) findViewById(R.id.pic_num);
        // 粉丝数布局
        fansLayout = (LinearLayout) findViewById(R.id.fans_layout);
        // 关注数布局
        attentionLayout = (LinearLayout) findViewById(R.id.attention_layout);
        // 画廊布局
        imgLayout = (LinearLayout) findViewById(R.id.img_layout);
        // 视频展示区域
        mUserVideoShow = (RelativeLayout) findViewById(R.id.user_video_show);
        
        // 加关注
        mAddAttentionViewButton = (EngineLoadingButton) findViewById(R.id.add_attention);
        mAddAttentionViewButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                }

            });
        
        // 认证图片控件
        mIdentifycationImageView = (ImageView) findViewById(R.id.identifycation_image);

        // 展示等级
        mUserLevelLabel = (UserLevelLabel) findViewById(R.id.user_level_label);
    }
    
    @SuppressLint("WrongViewCast")
    private void initPetMatchList() {
        // Configures the match list with a holder key and a query type string, then installs the
        // listener that connects list gestures to queryPetMatchList.
        mMyPetMatchList = (CustomListViewLayout) this.findViewById(R.id.pet_match_list_area);
        mMyPetMatchList.setHolderKey("PET_INFO_VIEW_HOLDER_KEY");
        mMyPetMatchList.setQueryType("QUERY_TYPE_ROW");
        mMyPetMatchList.setListViewListener(new CustomListViewLayoutListener() {

                @Override
                public void initCustomListViewItem(Object newInstanceView, Map<String, String> item, int i) {
                    
                }

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                        int arg2, long arg3,
                        List<Map<String, String>> dataList) {
                    
                }

                @Override
                public void onLongClick(AdapterView<?> arg0, View arg1,
                        int arg2, long arg3,
                        List<Map<String, String>> dataList) {
                    
                }

                @Override
                public void onMoreFresh(Object... arg) {
                    // arg[0] is taken as the next page number: CommonUtil.toString turns it into
                    // the "currentpage" condition before a non-fresh query, so page 2 gives
                    // currentpage "2" with pet_id unchanged. With no arguments, arg[0] throws
                    // ArrayIndexOutOfBoundsException.
                    mConditions.put("currentpage", CommonUtil.toString(arg[0]));
                    queryPetMatchList(false);
                }

                @Override
                public void onReFresh() {
                    // Pull-to-refresh restarts at page one through the isFresh path, which
                    // overwrites any stored page number.
                    queryPetMatchList(true);
                }
                
                @Override
                public void onFinish() {
                    // When the list reports it has finished, the header is hidden, the same as in
                    // the request error path.
                    mMyPetMatchList.hiddenListHeader();
                }

            });
    }
    
    @Override
    public String[] getTabsName() {
        // Tab order sets what the header shows: index 0 (left) is the user info tab, index 1
        // (right) is the pet info tab, both read from string resources.
        return new String[] {this.getString(R.string.str_user_info_tab), this.getString(R.string.str_pet_info_tab)};
    }

    @Override
    public View.OnClickListener getRightBtnListener() {
        return null;
    }

 
    
    /**
     * 查询该用户所发布视频
     */
    private void queryUserVideoList() {
        // A new map is built on each call instead of reusing mConditions, so the pet id and page
        // number are not sent with the video query. The "applyUserId" condition is read from
        // mUserInfoMap under "user_id".
        Map<String, String> conditionsMap = new HashMap<String, String>();
        conditionsMap.put("applyUserId", mUserInfoMap.get("user_id"));//添加申请人ID条件
        
        // doServiceSync is used here with request "300003"/"3"; on success the whole result is
        // passed to the video list with the refresh flag set to true.
        doServiceSync("300003", "3", conditionsMap, new InteractiveInterFace() {
            
            @Override
            public void httpRequestError(String errorCode,
                    String errorMessage,
                    String errorType) {
                
            }
            
            @Override
            public void getHttpInfo(String serviceType,
                    String requestCode,
                    HttpResult httpResult) {
                mUserCameraList.notifyData(httpResult, true);
            }
        });
    }
 

    @Override
    public void leftTabClickListener() {
    }
    
    
    @Override
    public void rightTabClickListener() {
    }

    @Override
    public View.OnClickListener getLeftBtnListener() {
        // Returning null means no left-button click listener is supplied to the header, the same
        // as getRightBtnListener.
        return null;
    }
}
