/*
 * Sets up process-wide state when the application starts. It registers the view holder types with
 * the shared holder manager, resolves six media directories into static File fields, and starts
 * push messaging, the Easemob chat helper and the Baidu map SDK. Screen size is stored separately
 * by init, which needs an Activity to read the display. The static instance and context are set
 * during initApplication, and the account and contact methods all hand off to the one static
 * hxSDKHelper.
 */
package cn.talrolor.bt.pet.application;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import cn.talrolor.bt.pet.util.FileHelper;
import cn.talrolor.bt.pet.widget.holder.AdoptMessageViewHolder;
import cn.talrolor.bt.pet.widget.holder.AlarmHolder;
import cn.talrolor.bt.pet.widget.holder.FansInfoViewHolder;
import cn.talrolor.bt.pet.widget.holder.FeedPetInfoViewHolder;
import cn.talrolor.bt.pet.widget.holder.GoodsInfoViewHolder;
import cn.talrolor.bt.pet.widget.holder.HelpMessageViewHolder;
import cn.talrolor.bt.pet.widget.holder.HospitalMessageViewHolder;
import cn.talrolor.bt.pet.widget.holder.LaserViewBindHolder;
import cn.talrolor.bt.pet.widget.holder.MatchMessageViewHolder;
import cn.talrolor.bt.pet.widget.holder.MatchMessageViewHolderJapan;
import cn.talrolor.bt.pet.widget.holder.MessagePetViewHolder;
import cn.talrolor.bt.pet.widget.holder.MessageVideoViewHolder;
import cn.talrolor.bt.pet.widget.holder.MessageViewHolder;
import cn.talrolor.bt.pet.widget.holder.PetInfoViewHolder;
import cn.talrolor.bt.pet.widget.holder.ReportLoginViewHolder;
import cn.talrolor.bt.pet.widget.holder.UserApplyHolder;
import cn.talrolor.bt.pet.widget.holder.VideoViewApplyHolder;
import cn.talrolor.bt.pet.widget.holder.VideoViewBindHolder;
import cn.talrolor.bt.pet.widget.holder.VideoViewHolder;
import cn.com.telteza.think.engine.app.AbstractApplication;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.util.setting.AppsSettingManager;
import cn.com.telteza.think.engine.widget.holder.ViewHolderManager;
import cn.com.telteza.think.engine.widget.holder.data.HolderBean;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.io.File;
import java.util.Map;

public class CommonApplication extends AbstractApplication
{
    private static final String LOG_TAG = "CommonApplication";
    public static final int  SOFT_AREA       = 0;
    private static final LogUtil LOG = new LogUtil(LOG_TAG);
    /**
     * These stay zero until init is called with an activity, so any code that reads them earlier
     * gets 0.
     */
    public static int sHeightPixels = 0;
    public static int sWidthPixels = 0;
    /**
     * These six directories stay null until initApplication has run.
     */
    public static File sVideoRecoderFile;
    public static File sTakePictureFile;
    public static File sVideoLaserRecoderFile;
    public static File sTakeLaserPictureFile;
    public static File sViewVideoRecoderFile;
    public static File sViewTakePictureFile;

    @Override
    public void initApplication(Context context)
    {
        LOG.info("initApplication", "start");
        // Called for its side effect of creating the shared settings instance with this context.
        AppsSettingManager.getInstance(context);
        // Each holder built here is collected into one bean, and ViewHolderManager.getInstance
        // receives the bean only after all of them are added.
        HolderBean holderBean = new HolderBean();
        holderBean.addAbstractViewHolder(new MessageViewHolder(context));
        holderBean.addAbstractViewHolder(new MessagePetViewHolder(context));
        holderBean.addAbstractViewHolder(new VideoViewHolder(context));
        holderBean.addAbstractViewHolder(new PetInfoViewHolder(context));
        holderBean.addAbstractViewHolder(new FansInfoViewHolder(context));
        holderBean.addAbstractViewHolder(new VideoViewBindHolder(context));
        holderBean.addAbstractViewHolder(new VideoViewApplyHolder(context));
        holderBean.addAbstractViewHolder(new UserApplyHolder(context));
        holderBean.addAbstractViewHolder(new AlarmHolder(context));
        holderBean.addAbstractViewHolder(new GoodsInfoViewHolder(context));
        holderBean.addAbstractViewHolder(new HelpMessageViewHolder(context));
        holderBean.addAbstractViewHolder(new AdoptMessageViewHolder(context));
        holderBean.addAbstractViewHolder(new MatchMessageViewHolder(context));
        holderBean.addAbstractViewHolder(new MatchMessageViewHolderJapan(context));
        holderBean.addAbstractViewHolder(new HospitalMessageViewHolder(context));
        holderBean.addAbstractViewHolder(new FeedPetInfoViewHolder(context));
        holderBean.addAbstractViewHolder(new PetInfoViewHolder(context));
        holderBean.addAbstractViewHolder(new MessageVideoViewHolder(context));
        holderBean.addAbstractViewHolder(new ReportLoginViewHolder(context));
        holderBean.addAbstractViewHolder(new LaserViewBindHolder(context));
        ViewHolderManager.getInstance(holderBean);
        // Each path is resolved by FileHelper.getFile from the application context, with videos
        // and pictures kept apart for the plain, laser and view sources.
        sVideoRecoderFile = FileHelper.getFile(CommonApplication.this.getApplicationContext(), "pet/videos/");
        sTakePictureFile = FileHelper.getFile(CommonApplication.this.getApplicationContext(), "pet/pictures/");
        sVideoLaserRecoderFile = FileHelper.getFile(CommonApplication.this.getApplicationContext(), "pet/laser/videos/");
        sTakeLaserPictureFile = FileHelper.getFile(CommonApplication.this.getApplicationContext(), "pet/laser/pictures/");
        sViewVideoRecoderFile = FileHelper.getFile(CommonApplication.this.getApplicationContext(), "pet/view/videos/");
        sViewTakePictureFile = FileHelper.getFile(CommonApplication.this.getApplicationContext(), "pet/view/pictures/");

        // JPush debug logging is turned on before init, so startup is logged as well.
        JPushInterface.setDebugMode(true); 	//设置开启日志
        JPushInterface.init(CommonApplication.this);

        // This must be set before hxSDKHelper.onInit, which is passed this context; getInstance
        // returns null until this line runs.
        applicationContext = CommonApplication.this;
        instance = this;
        //环信IM初始化
        hxSDKHelper.onInit(applicationContext);

        //百度的对地图初始化
        SDKInitializer.initialize(CommonApplication.this);
    }

    /**
     * Reads the metrics of the activity's default display, so the stored width and height are
     * pixels for the current orientation.
     */
    public void init(Activity activity)
    {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        sWidthPixels = dm.widthPixels;
        sHeightPixels = dm.heightPixels;
    }

    public CommonApplication(){
        super();
    }

    public static Context applicationContext;
    private static CommonApplication instance;
    // login user name
    public final String PREF_USERNAME = "username";
    /**
     * 当前用户昵称
     */
    public static String currentUserNick = "";
    /**
     * Created when the class loads, so the methods below reach the same helper whether or not
     * initApplication has run; the helper only receives a context in initApplication.
     */
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

    public static CommonApplication getInstance() {
        return instance;
    }

    /**
     * 获取内存中好友user list
     */
    public Map<String, User> getContactList()
    {
        // Returns whatever map the helper holds; this class keeps no contact data of its own.
        return hxSDKHelper.getContactList();
    }

    /**
     * 设置好友user list到内存中
     */
    public void setContactList(Map<String, User> contactList) {
        hxSDKHelper.setContactList(contactList);
    }

    /**
     * 获取当前登陆用户名
     */
    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    /**
     * 获取密码
     */
    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    /**
     * 设置用户名
     */
    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    /**
     * 设置密码
     */
    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * 退出登录
     */
    public void logout(EMCallBack emCallBack) {
        // Logout is left to the helper, which reports completion through the given callback.
        hxSDKHelper.logout(emCallBack);
    }

}
