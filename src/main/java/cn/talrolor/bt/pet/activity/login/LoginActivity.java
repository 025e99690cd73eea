/*
 * Drives the login screen, where a password login and a QQ or SinaWeibo login through ShareSDK
 * both end in a server request with dispatch code "100001" whose reply getHttpInfo copies into the
 * current UserBean. skipActivity then reports the last known address and routes to
 * UserExtendInfoActivity, MainPageActivity or AddPointUtil. For third-party login, the platform
 * callbacks become messages on mHandler, which checks with the server whether the account exists,
 * registers it first if not (uploading the avatar as an encoded string), and then sends the login.
 * registerType carries the chosen platform from one handler message to a later one. The chosen
 * display language is saved as an index in the "language" preference and read back by setLaguage
 * to mark the selected option.
 */
package cn.talrolor.bt.pet.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.talrolor.bt.pet.activity.user.AgreementActivity;
import cn.talrolor.bt.pet.engine.CommonUtil;
import cn.talrolor.bt.pet.util.AddPointUtil;
import cn.talrolor.bt.pet.util.AppCommonUtil;
import cn.talrolor.bt.pet.util.ClearEditText;
import cn.talrolor.bt.pet.util.GPSUtil;
import cn.talrolor.bt.pet.util.ViewTool;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.data.EngineDialogParam;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.MainActivityInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.widget.face.DialogListener;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * 登录界面
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends CustomCommonActivity implements MainActivityInterFace, CheckInteractiveInterFace, PlatformActionListener {
	
	private static final String LOG_TAG = LoginActivity.class.getSimpleName();
	
	/**
	 * Preference key for the UserBean written after each successful login; initActivity reads it
	 * back to prefill the name and password fields.
	 */
	private static final String USER_INFO_IN_SHARE = "USER_INFO_IN_SHARE";
	// 用户名
	private ClearEditText mUserName;
	// 用户密码
	private ClearEditText mUserPassword;
	// 登录按钮
	private LinearLayout mLoginBtn;
	
	
	// 注册按钮
	private LinearLayout mRegisterAreaLayout;
	// 新浪微博登录
	private ImageView sinaLayout;
	// QQ登录
	private ImageView qqLayout;
	
	
	// 设置页面按钮
	private LinearLayout mSetLoginLayout;
	//关闭登录界面;
	private ImageButton mCloseBtn;
	
	// 选择系统语言
	private LinearLayout languageSetArea;
	// 忘记密码
	private ImageView questionView;
	
	private LinearLayout chOther;
	// 中文
	private TextView languageCH;
	//  英语
	private TextView languageEN;
	//  日语
	private TextView languageJP;
	//  韩语
	private TextView languageKO;
	//  法语
	private TextView languageFR;
	
	private TextView chTextView;
	// 显示屏参数
	private DisplayMetrics dm;
	//设置语言配置对象
	private Configuration config;
	//资源对象
	private Resources resources;
	/**
	 * Set to this activity in onCreate and passed to the push and chat registration and to GPSUtil
	 * after a login.
	 */
	private Context mContext = null;
	//如果是客户端qq登录注册为1，sina为2
	private String registerType = "0";
	// 分享第三方来源标记
	private String shareSource;
	
	@Override
	public void onCreate(EngineActivityData data) throws EngineCommonException {
		super.onCreate(data);
		//设置显示画面的layout
		setContentView(R.layout.activity_login);
		mContext = this;
		//启动定位
		setLocationFlag(true);
		
		// The agreement link uses a plain startActivity with an Intent, while the other buttons go
		// through changeActivity.
		findViewById(R.id.aggreement).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
				startActivity(intent);
			}
		});
		
		// 第三方登录
		ShareSDK.initSDK(LoginActivity.this);
		// ShareSDK has to be initialised here before getAccessToken asks it for a platform; both
		// timeouts are in milliseconds, so 20000 is 20 seconds.
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);
		
	}
	
	
	/**
	 * 为获取到的后台信息设置UI
	 * @param dispCode 实现类
	 * @param cmdCode 方法
	 * @param result 后台返回的结果
	 */
	@Override
	public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
		
		// Receives every successful reply sent with this activity as listener: the password login
		// (cmd "1") and the QQ and SinaWeibo logins (cmd "4" and "5"). The session id and the bean
		// fields below are applied before dispCode is checked, but the bean is only saved inside
		// the "100001" branch.
		Map<String, String> dataMap = result.getDatas().getItem();
		
	    String sessionId = dataMap.get("sessionId");
	    
	    // An empty session id leaves the previously saved one in place.
	    if (CommonUtil.isNotEmpty(sessionId)) {
			getAsm().saveSessionId(sessionId);
		}
	    
	    // 读取UserBean对象
	    UserBean userBean = getAsm().getUserInfo();
		
		// With no user stored yet a fresh bean is filled in, so the setters below never run on
		// null.
		if(userBean == null){
			userBean = new UserBean();
		}

		// Values are copied key by key; where the server uses snake_case (video_url) the bean key
		// can differ (videoUrl), so readers must use the bean's key. A key missing from the reply
		// yields null from dataMap.get, which is passed on as is.
		userBean.setUserInfo("videoDeviceId", dataMap.get("videoDeviceId"));
		userBean.setUserInfo("videoName", dataMap.get("videoName"));
		userBean.setUserInfo("videoId", dataMap.get("videoId"));
		userBean.setUserInfo("videoUserId", dataMap.get("videoUserId"));
		userBean.setUserInfo("videoUserPwd", dataMap.get("videoUserPwd"));
		userBean.setUserInfo("videoUrl", dataMap.get("video_url"));
		userBean.setUserInfo("videoIp", dataMap.get("video_ip"));
		userBean.setUserInfo("videoPort", dataMap.get("video_port"));
		userBean.setUserInfo("videoHardwareNo", dataMap.get("video_hardware_no"));
		userBean.setUserInfo("scoreLevel", dataMap.get("score_level"));
		userBean.setUserInfo("video_feed_most", dataMap.get("video_feed_most"));
		userBean.setUserInfo("video_feed_middle", dataMap.get("video_feed_middle"));
		userBean.setUserInfo("video_feed_least", dataMap.get("video_feed_least"));
		userBean.setUserInfo("device_type", dataMap.get("device_type"));
		userBean.setUserInfo("pointNum", dataMap.get("point_total"));// 用户积分
		userBean.setUserInfo("address", dataMap.get("address"));// 地址
		userBean.setUserInfo("tel", dataMap.get("tel"));// 电话
		userBean.setUserInfo("petName", dataMap.get("petName"));// 宠物名
		userBean.setUserInfo("petPic", dataMap.get("petPic"));// 宠物图片
		userBean.setUserInfo("pet_id", dataMap.get("petId"));
		userBean.setUserInfo("has_pet", dataMap.get("has_pet"));// 是否有宠物
		userBean.setUserInfo("live_id", dataMap.get("live_id"));
		
		userBean.setUserInfo("laser_id", dataMap.get("laser_id"));
		userBean.setUserInfo("modeStr", dataMap.get("model"));// 模式
		
		userBean.setUserInfo("device_control_up_down", dataMap.get("device_control_up_down"));// 上下的方向
		userBean.setUserInfo("device_control_left_right", dataMap.get("device_control_left_right"));// 左右方向
		userBean.setUserInfo("device_voice_speak", dataMap.get("device_voice_speak"));// 说话
		userBean.setUserInfo("device_voice_listen", dataMap.get("device_voice_listen"));// 收听
		
		
		userBean.setUserInfo("device_control_up_down_point", dataMap.get("device_control_up_down_point"));// 上下的方向
		userBean.setUserInfo("device_control_left_right_point", dataMap.get("device_control_left_right_point"));// 左右方向
		userBean.setUserInfo("device_voice_speak_point", dataMap.get("device_voice_speak_point"));// 说话
		userBean.setUserInfo("device_voice_listen_point", dataMap.get("device_voice_listen_point"));// 收听
		
		userBean.setUserId(dataMap.get("user_id"));
		
		// 正常登录
		if("100001".equals(dispCode)){
			// Command "1" is the request sent by the login button, and only this path takes the
			// name and password from the edit fields rather than from the reply.
			if("1".equals(cmdCode)){
				userBean.setLoginName(mUserName.getText().toString());
				userBean.setPassword(mUserPassword.getText().toString());
				// loginType records the route: "0" here, "1" for cmd "4" and "2" for cmd "5"
				// below.
				userBean.setUserInfo("loginType", "0");
				userBean.setUserInfo("type", dataMap.get("type"));
				// 写入手机共享内存
				getAsm().writeSharedPreferenceObject(USER_INFO_IN_SHARE, userBean);
				String portrait = dataMap.get("portrait");
				LOG.info("getHttpInfo", null, "portrait = " + portrait);
				// An empty portrait passes "0" to skipActivity, which opens
				// UserExtendInfoActivity; a portrait passes "1", which leads on to AddPointUtil or
				// MainPageActivity.
				if(CommonUtil.isEmpty(portrait)){
					userBean.setPortrait(portrait);
					userBean.setNickname(dataMap.get("nickname"));
					userBean.setTel(dataMap.get("tel"));
					userBean.setMail(dataMap.get("mail"));
					userBean.setQq(dataMap.get("qq"));
					userBean.setDescription(dataMap.get("description"));
					
					// 跳转页面
					skipActivity("0");
				}else{
					userBean.setPortrait(portrait);
					userBean.setNickname(dataMap.get("nickname"));
					userBean.setTel(dataMap.get("tel"));
					userBean.setMail(dataMap.get("mail"));
					userBean.setQq(dataMap.get("qq"));
					userBean.setDescription(dataMap.get("description"));
					
					// 跳转页面
					skipActivity("1");
				}
				
				// Stores the filled bean as the current user that getAsm().getUserInfo() returns
				// to later readers.
				getAsm().saveUserInfo(userBean);
			}else{// 使用第三方登录
				// Commands "4" and "5" come from the QQ and SinaWeibo paths respectively; any
				// other command leaves loginType unset.
				if("4".equals(cmdCode)){
					userBean.setUserInfo("loginType", "1");
				}
				if("5".equals(cmdCode)){
					userBean.setUserInfo("loginType", "2");
				}
				// A third-party user typed no name, so the login name comes from the reply's
				// user_login.
				userBean.setLoginName(dataMap.get("user_login"));
				
				// 写入手机共享内存
				getAsm().writeSharedPreferenceObject(USER_INFO_IN_SHARE, userBean);
				String portrait = dataMap.get("portrait");
				LOG.info("getHttpInfo", null, "portrait = " + portrait);
				// On this path an empty portrait skips copying the profile fields altogether.
				if(CommonUtil.isEmpty(portrait)){
					skipActivity("0");
				}else{
					userBean.setPortrait(portrait);
					userBean.setNickname(dataMap.get("nickname"));
					userBean.setTel(dataMap.get("tel"));
					userBean.setMail(dataMap.get("mail"));
					userBean.setQq(dataMap.get("qq"));
					userBean.setDescription(dataMap.get("description"));
					userBean.setUserId(dataMap.get("user_id"));
					
					// 跳转页面
					skipActivity("1");
				}
				getAsm().saveUserInfo(userBean);
			}
			
			//开始推送记录
			pushAliasSet(dataMap.get("user_login"));
			// Push alias and chat registration both use user_login from the reply, and run after
			// the routing call above.
			tolkRegist(mContext, dataMap.get("user_login"), dataMap.get("nickname"));
			// Constructed only for what its constructor does; the instance is not kept.
			new GPSUtil(mContext);
		}
	}
	
	/**
	 * 跳转页面
	 * @param skipType
	 */
	private void skipActivity(final String skipType){
		// 使用定位的共同方法
		Map<String, String> conditions = new HashMap<String, String>();
		// 纬度
		conditions.put("latitude", addressInfo.getLatitude());
		// 经度
		conditions.put("longitude", addressInfo.getLongitude());
		// 省
		conditions.put("province", addressInfo.getProvince());
		// 市
		conditions.put("city", addressInfo.getCity());
		// 区县
		conditions.put("area", addressInfo.getArea());
		// 路
		conditions.put("road", addressInfo.getRoad());
		// 手机类型
		conditions.put("system", "android");
		
		// 获取登录信息
		UserBean userBean = getAsm().getUserInfo();
		
		// Expects a current user to be stored already, because the bean returned by getUserInfo()
		// is used without a null check. The same address values go into both the request and the
		// bean.
		userBean.setUserInfo("latitude", addressInfo.getLatitude());
		userBean.setUserInfo("longitude", addressInfo.getLongitude());
		userBean.setUserInfo("province", addressInfo.getProvince());
		userBean.setUserInfo("city", addressInfo.getCity());
		userBean.setUserInfo("area", addressInfo.getArea());
		userBean.setUserInfo("road", addressInfo.getRoad());
		
		
		// Request "100001"/"6" reports the location, and both callbacks navigate, so the route
		// does not depend on its outcome. They differ only when skipType is "1": an error opens
		// MainPageActivity directly, while success hands over to AddPointUtil.
		doService("100001", "6", conditions, new InteractiveInterFace() {
			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
				// When the screen was started with shareSource "otherApp", the app exits instead
				// of navigating.
				if("otherApp".equals(shareSource)){
					exitApp();
				}else{
					// 跳转页面
					if("0".equals(skipType)){
						changeActivity(LoginActivity.this, UserExtendInfoActivity.class);
					}else {
						changeActivity(LoginActivity.this, MainPageActivity.class);
					}
				}
			}
			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				
				if("otherApp".equals(shareSource)){
					exitApp();
				}else{
					// 跳转页面
					if("0".equals(skipType)){
						changeActivity(LoginActivity.this, UserExtendInfoActivity.class);
					}else {
						// AddPointUtil is given code "0001" and 2; any move on from here is left
						// to that class.
						new AddPointUtil(LoginActivity.this, "0001", 2);
					}
				}
			}
		});
	}
	
	/**
	 * 为从后台获取到的注册信息错误信息设置UI
	 * @param dispCode 实现类
	 * @param cmdCode 方法
	 * @param result 后台返回的结果
	 */
	@Override
	public void getHttpCheckErr(String dispCode, String cmdCode, HttpResult result) {
		// Maps field-level validation errors from the password login onto the matching edit field
		// with setError. Errors for other target ids, or for any other request, are ignored.
		LOG.info("getHttpCheckErr", "size = " + result.getDatas().getErrDatas().size());
		List<HttpResult.ErrData> errDatas = result.getDatas().getErrDatas();
		
		if (null == errDatas) {
			return;
		}
		
		// 正常登录检查错误时候执行
		if("100001".equals(dispCode) && "1".equals(cmdCode)){
			
			for(int i = 0; i < errDatas.size(); i++) {
				HttpResult.ErrData errData = errDatas.get(i);
				// targetId names the request key that failed, which matches the keys the login
				// button sends ("userName", "passWord").
				if ("userName".equals(errData.getTargetId())) {// 用户名
					mUserName.setError(errData.getDetailMsg());
					
				}else if ("passWord".equals(errData.getTargetId())) {// 密码
					mUserPassword.setError(errData.getDetailMsg());
					
				}
			}
		}
	}
	
	/**
	 * 服务请求错误处理
	 * @param dispCode 实现类
	 * @param cmdCode 方法
	 */
	@Override
	public void httpRequestError(String dispCode, String cmdCode, String resultCode) {
		// Failed requests that use this activity as listener are only logged, and nothing is shown
		// to the user.
		LOG.info("httpRequestError", resultCode);
	}
	
	/**
	 * Binds the views and listeners. getHttpInfo, getHttpCheckErr and setLaguage read fields
	 * assigned here (mUserName, mUserPassword, the language views), so they need this method to
	 * have run first.
	 */
	@SuppressLint("NewApi")
	@Override
	public void initActivity(EngineActivityData data) {
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(this.getResources().getString(R.string.str_login_btn));
		
		if (getIntent().getExtras() != null) {
			// Without extras shareSource stays null, which skipActivity treats like any value
			// other than "otherApp".
			shareSource = getIntent().getExtras().getString("shareSource");
		}
		
		//用户名
		mUserName = (ClearEditText)findViewById(R.id.user_name_edit);
		mUserPassword = (ClearEditText)findViewById(R.id.user_password_edit);
		
		// A userID extra prefills only the name and takes precedence over the saved credentials,
		// leaving the password empty.
		String userID = data.getIntent().getStringExtra("userID");
		
		if (CommonUtil.isNotEmpty(userID)) {
			mUserName.setText(userID);
			
		} else {
			// 读取登录信息
			UserBean userBean = (UserBean)getAsm().readSharedPreference(USER_INFO_IN_SHARE, null, UserBean.class);
			// With no saved bean both fields stay empty.
			if (userBean != null) {
				mUserName.setText(userBean.getLoginName());
				mUserPassword.setText(userBean.getPassword());
			}
		}
		
		// 登录按钮
		mLoginBtn = (LinearLayout)findViewById(R.id.login);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds the password login, cmd "1"; the replies come back to this activity's
				// getHttpInfo, getHttpCheckErr or httpRequestError.
				Map<String, String> conditions = new HashMap<String, String>();
				String deviceIdentification = AppCommonUtil.getDeviceIdentification(LoginActivity.this);
				conditions.put("userName", mUserName.getText().toString());
				conditions.put("passWord", mUserPassword.getText().toString());
				conditions.put("system", "android");
				conditions.put("deviceIdentification", deviceIdentification);
				doServiceSync("100001", "1", conditions, LoginActivity.this);
			}
		});
		
		// 返回按钮
		mCloseBtn = (ImageButton) findViewById(R.id.closeBtn);
		// Closing skips login and opens the main page instead of only finishing this screen.
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 启动主页
				changeActivity(LoginActivity.this, MainPageActivity.class);
			}
		});
		
		// 忘记密码
		questionView = (ImageView) findViewById(R.id.question);
		questionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 显示忘记密码提示
				showFindPasswordDiag();
			}
		});
		
		// 注册
		mRegisterAreaLayout = (LinearLayout)findViewById(R.id.register);
		mRegisterAreaLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//启动注册
				changeActivity(LoginActivity.this, RegistActivity.class);
			}
		});
		
		// 微博登录
		sinaLayout = (ImageView)findViewById(R.id.sinaLayout);
		// qq登录
		qqLayout = (ImageView)findViewById(R.id.qqLayout);
		
		// sina登陆
		sinaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both platform buttons share getAccessToken, and only the platform name differs.
				getAccessToken(SinaWeibo.NAME);
			}
		});
		
		// QQ登陆
		qqLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getAccessToken(QQ.NAME);
			}
			
		});
		
		// 设置页面按钮
		mSetLoginLayout = (LinearLayout)findViewById(R.id.video_set_regist);
		// 点击事件
		mSetLoginLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(LoginActivity.this, CaptureActivity.class);
			}
		});
		
		
		
		// 语言设置
		languageSetArea = (LinearLayout) findViewById(R.id.language_set);
		// 中文
		languageCH = (TextView) findViewById(R.id.language_ch);
		// 英语
		languageEN = (TextView) findViewById(R.id.language_en);
		// 日语
		languageJP = (TextView) findViewById(R.id.language_jp);
		// 韩语
		languageKO = (TextView) findViewById(R.id.language_ko);
		// 法语
		languageFR = (TextView) findViewById(R.id.language_fr);
		
		// 显示当前选中的语言
		setLaguage();
		
		// Each language option applies its locale to this activity's Resources, stores its index
		// (0 to 4) in the "language" preference, and calls recreate() so the screen is rebuilt and
		// setLaguage marks the new choice. The indexes written here must match the ones setLaguage
		// tests.
		languageCH.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resources = LoginActivity.this.getResources();
				config = resources.getConfiguration();
				dm = resources.getDisplayMetrics();
				// 中文
				config.locale = Locale.CHINESE;
				resources.updateConfiguration(config, dm);
				getAsm().writeSharedPreference("language", "0");

				recreate();
			}
		});
		
		languageEN.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resources =  LoginActivity.this.getResources();
				config = resources.getConfiguration();
				dm = resources.getDisplayMetrics();
				// 英文
				config.locale = Locale.US;
				resources.updateConfiguration(config, dm);
				getAsm().writeSharedPreference("language", "1");

				recreate();
			}
		});
		
		// 日语
		languageJP.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resources =  LoginActivity.this.getResources();
				config = resources.getConfiguration();
				dm = resources.getDisplayMetrics();
				// 日语
				config.locale = Locale.JAPAN;
				resources.updateConfiguration(config, dm);
				getAsm().writeSharedPreference("language", "2");

				recreate();
			}
		});
		
		// 韩语
		languageKO.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resources =  LoginActivity.this.getResources();
				config = resources.getConfiguration();
				dm = resources.getDisplayMetrics();
				// 韩语
				config.locale = Locale.KOREA;
				resources.updateConfiguration(config, dm);
				getAsm().writeSharedPreference("language", "3");
				recreate();
			}
		});
		
		// 法语
		languageFR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resources =  LoginActivity.this.getResources();
				config = resources.getConfiguration();
				dm = resources.getDisplayMetrics();
				// 法语
				config.locale = Locale.FRANCE;
				resources.updateConfiguration(config, dm);
				getAsm().writeSharedPreference("language", "4");
				recreate();
			}
		});
		
		//直接进入使用按钮
		chTextView = (TextView) findViewById(R.id.uniqueHint);
		// 其他登录方法
		chOther = (LinearLayout) findViewById(R.id.other_login);
		
		
	}
	
	/**
	 * Marks the saved language option as selected, and an empty value counts as Chinese. A stored
	 * value outside 0 to 4 selects nothing, and a non-numeric one makes Integer.parseInt throw
	 * NumberFormatException. Example: "3" fails the tests for 0, 1 and 2 and selects languageKO.
	 */
	private void setLaguage(){
		String language = getAsm().readSharedPreference("language", "");
		
		// 如果没有保存过语言，将以中文显示
		if("".equals(language) || Integer.parseInt(language) == 0){
			languageCH.setSelected(true);
		}else if(1 == Integer.parseInt(language)){
			languageEN.setSelected(true);
		}else if(2 == Integer.parseInt(language)){
			languageJP.setSelected(true);
		}else if(3 == Integer.parseInt(language)){
			languageKO.setSelected(true);
		}else if(4 == Integer.parseInt(language)){
			languageFR.setSelected(true);
		}
	}
	
	
	/** 显示忘记密码提示 */
	private void showFindPasswordDiag() {
		// Fills the confirm dialog built from engine_confirm_dialog. controlDialogElement receives
		// the inflated layout so the title, message and both buttons can be set. Confirm moves to
		// ReSetPassWordActivity, and cancel only hides the dialog.
		EngineDialogParam engineDialogParam = new EngineDialogParam(R.layout.engine_confirm_dialog);
		engineDialogParam.setListener(new DialogListener() {

			@Override
			public void controlDialogElement(LinearLayout parent) {
				
				TextView titleText = (TextView) parent.findViewById(R.id.confirm_msg_text_title);
				titleText.setText(getResources().getString(R.string.str_find_code));
				
				TextView msgText = (TextView) parent.findViewById(R.id.confirm_msg_text);
				msgText.setText(getResources().getString(R.string.str_forget_code_warnning));

				Button confirmButton = (Button) parent.findViewById(R.id.confirm_app_button);
				confirmButton.setText(getResources().getString(R.string.str_find_code));
				confirmButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转到重置密码界面
						changeActivity(LoginActivity.this, ReSetPassWordActivity.class);
					}

				});

				Button cancelButton = (Button) parent.findViewById(R.id.not_confirm_app);
				cancelButton.setText(getResources().getString(R.string.str_cancle));
				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideDialog(false);
					}
				});
			}

			@Override
			public void onDialogFinish() {}

		});

		showDialog(engineDialogParam);

	}
		
	// 日志名
	@Override
	public String getLogTag() {
		return LOG_TAG;
	}
	
	// 第三方登录
	
	/**
	 * 获取访问码
	 * @param name 新浪微博：SinaWeibo.NAME  QQ：QQ.NAME
	 */
	private void getAccessToken(String name) {
		// Any authorisation that is still valid is removed first, so every tap makes the user
		// authorise again. This activity is registered as listener before showUser(null) starts
		// the flow, and the result arrives in onComplete, onError or onCancel.
		Platform plat = ShareSDK.getPlatform(name);
		if (plat.isAuthValid()) {
			plat.removeAccount(true);
		}
		
		plat.SSOSetting(false);
		// 用于接收返回信息
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}
	
	/**
	 * Turns a platform action code into a label. Codes 3, 4 and any unlisted value give "UNKNOWN";
	 * for example 8 gives "ACTION_USER_INFOR".
	 */
	public static String actionToString(int action) {
		String s = null;
		switch (action) {
		case 1:
			s = "ACTION_AUTHORIZING";
			break;
		case 2:
			s = "ACTION_GETTING_FRIEND_LIST";
			break;
		case 7:
			s = "ACTION_TIMELINE";
			break;
		case 8:
			s = "ACTION_USER_INFOR";
			break;
		case 6:
			s = "ACTION_FOLLOWING_USER";
			break;
		case 5:
			s = "ACTION_SENDING_DIRECT_MESSAGE";
			break;
		case 9:
			s = "ACTION_SHARE";
			break;
		default:
			s = "UNKNOWN";
		}
		return s;
	}
	
	/**
	 * The platform callbacks only forward to mHandler: cancel sends what 3, error sends 2 and
	 * success sends 1, each with the Platform in obj, so handleMessage does the follow-up work.
	 */
	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.what = 3;
		msg.arg2 = action;
		msg.obj = plat;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * The avatar URL key depends on the platform: figureurl_qq_2 for QQ and profile_image_url for
	 * SinaWeibo. Any other platform sends an empty URL, and a missing key makes toString throw
	 * NullPointerException.
	 */
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		
		Message msg = new Message();
		Bundle b = new Bundle();
		
		// 取得图片信息根据不同的平台，填写不同的识别字符串
		String imgUrl = "";
		// QQ
		if (QQ.NAME.equals(plat.getName())) {
			imgUrl = res.get("figureurl_qq_2").toString();
		// Sina
		} else if(SinaWeibo.NAME.equals(plat.getName())) {
			imgUrl = res.get("profile_image_url").toString();
		}
		// 头像地址
		b.putString("ImageUrl", imgUrl);
		msg.setData(b);
		msg.what = 1;
		msg.obj = plat;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * The Throwable is dropped here, so only the platform and the action code reach the handler.
	 */
	@Override
	public void onError(Platform plat, int action, Throwable t) {

		Message msg = new Message();
		msg.what = 2;
		msg.arg2 = action;
		msg.obj = plat;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Created without a Looper, so it runs on the looper of the thread that constructs the
	 * activity. Messages 1 to 3 come from the platform callbacks, 6 from sendMsgRegisterOther, and
	 * 4 and 5 from loginByOther once registration succeeds. Case 1 checks whether the account
	 * exists, 2 and 3 show a toast, 4 and 5 send the third-party login, and 6 registers a new
	 * account.
	 */
	public Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Messages 4 and 5 carry no Platform, so plat is null in those cases and they must not
			// use it.
			Platform plat = (Platform) msg.obj;
			String text;
			Bundle b;
			
			switch (msg.what) {
			case 1: {// 成功
				text = plat.getName() + " get token: " + plat.getDb().getToken();
				plat.getDb();
				// 获取图片的url
				String imgUrl = msg.getData().getString("ImageUrl");
				// QQ校验用户是否已经存在
				if ("QQ".equals(plat.getName())) {
					// registerType is kept in a field so that case 6, which arrives later as a
					// separate message, knows whether to register through QQ ("1") or SinaWeibo
					// ("2"). The literals compared here must equal the NAME values the buttons
					// pass.
					registerType = "1";
					
					// 验证QQ是否存在
					checkExitQQ(plat, imgUrl);
				// 新浪登录验证是否存在
				} else if("SinaWeibo".equals(plat.getName())){
					registerType = "2";
					checkExitSina(plat, imgUrl);
				}
				break;
			}
			case 2: // 失败
				 text = plat.getName() + " caught error";
				 showToast(text);
				 break;
			case 3: // 取消
				 text = plat.getName() + " authorization canceled";
				 showToast(text);
				 break;
			case 4: // qq
				// 第三方登录
				b = msg.getData();
				// Sends the cmd "4" login using the name and device id that loginByOther put in
				// the bundle; the reply reaches getHttpInfo, which sets loginType "1".
				Map<String, String> conditions = new HashMap<String, String>();
				// 用户名
				conditions.put("userName", b.getString("userName"));
				// 平台名
				conditions.put("system", "android");
				// 取得手机的唯一标识
				conditions.put("deviceIdentification", b.getString("deviceIdentification"));
				// 第三方登录
				doServiceSync("100001", "4", conditions, LoginActivity.this);
				break;
			case 5: // sina
				// 第三方登录
				b = msg.getData();
				// Same as case 4 but with cmd "5", which getHttpInfo records as loginType "2".
				Map<String, String> conditionsSina = new HashMap<String, String>();
				// 用户名
				conditionsSina.put("userName", b.getString("userName"));
				// 平台名
				conditionsSina.put("system", "android");
				// 取得手机的唯一标识
				conditionsSina.put("deviceIdentification", b.getString("deviceIdentification"));
				// 第三方登录
				doServiceSync("100001", "5", conditionsSina, LoginActivity.this);
				break;
			// 未注册用户 为共用方法
			case 6:
				// 注册用户
				PlatformDb pt = plat.getDb();
				String imgUrl = msg.getData().getString("ImageUrl");
				imgUrl = CommonUtil.formatUrl(imgUrl);
				String[] arr = imgUrl.split("/");
				try {
					loginByOther(arr[4], pt.getUserName(), registerType, imgUrl, pt.getToken().toString(), String.valueOf(pt.getExpiresTime()));
				} catch (Exception e) {
					e.printStackTrace();
				}		
				
				break;
			
			default: 
				break;
			}
		}
	};
	
	/**
	 * 发送信息至注册另一用户
	 * @param plat
	 * @param imgUrl
	 */
	private void sendMsgRegisterOther(Platform plat, String imgUrl) {
		// 注册用户发信
		Message msg = new Message();
		// Posts message 6 so that registration starts from handleMessage. The avatar URL travels
		// in the data bundle and the platform in obj, as case 6 expects.
		Bundle b = new Bundle();
		b.putString("ImageUrl", imgUrl);
		msg.setData(b);
		msg.what = 6;
		msg.obj = plat;
		
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 检测QQ是否存在
	 * @param plat
	 * @param imgUrl
	 */
	private void checkExitQQ(final Platform plat, final String imgUrl) {
		// 通过qq查询用户是否存在
		Map<String, String> param = new HashMap<String, String>();
		// 获取手机的唯一标识
		param.put("deviceIdentification", AppCommonUtil.getDeviceIdentification(this));
		// 当前用户的QQtoken
		param.put("tencentToken", plat.getDb().getToken());
		// 查找qq用户是否存在
		doServiceSync("100002", "2", param, new InteractiveInterFace(){

			// Asks the server ("100002"/"2") whether the QQ token belongs to an account. Request
			// errors are ignored, so the flow simply stops.
			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {}

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				
				// A non-empty user_id means the account exists, and login goes straight to cmd "4"
				// with only the user_login name and no deviceIdentification. Otherwise message 6
				// starts registration.
				Map<String, String> userMap = result.getDatas().getItem();
				// 处理返回的map
				if(null != userMap && !CommonUtil.isEmpty(userMap.get("user_id"))){
					// 当前用户存在，直接执行登录方法
					Map<String, String> conditions = new HashMap<String, String>();
					conditions.put("userName", userMap.get("user_login"));
					doService("100001", "4", conditions, LoginActivity.this);
				}else{
					// 当前用户未注册  先走注册方法
					sendMsgRegisterOther(plat, imgUrl);
				}
			}
			
		});
	}
	
	/**
	 * 检测sina是否存在
	 * @param plat
	 * @param imgUrl
	 */
	private void checkExitSina(final Platform plat, final String imgUrl) {
		// 通过sina查询用户是否存在
		Map<String, String> param = new HashMap<String, String>();
		// 获取手机的唯一标识
		param.put("deviceIdentification", AppCommonUtil.getDeviceIdentification(this));
		// 当前用户的Sina token
		param.put("sina_accesstoken", plat.getDb().getToken());
		// 查找sina用户是否存在
		doServiceSync("700001", "3", param, new InteractiveInterFace(){

			// Same check as checkExitQQ, but through "700001"/"3" with the sina_accesstoken key;
			// an existing account logs in with cmd "5".
			@Override
			public void httpRequestError(String dispCode, String cmdCode, String resultCode) {}

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				
				Map<String, String> resultMap = result.getDatas().getItem();
				// 处理返回的map
				if(null != resultMap && !CommonUtil.isEmpty(resultMap.get("user_id"))){
					// 当前用户已经存在，直接执行登录操作
					Map<String, String> conditions = new HashMap<String, String>();
					conditions.put("userName", resultMap.get("user_login"));
					doService("100001", "5", conditions, LoginActivity.this);
				}else{
					// 当前用户未注册  先走注册方法
					sendMsgRegisterOther(plat, imgUrl);
				}
			}
			
		});
				
	}
	// 第三方登录
	private void loginByOther(String account, final String name, String registType, String imgURL, String accessToken, String expiresTime) throws Exception{
		// Registers a new third-party account and then asks mHandler to log it in. The avatar is
		// downloaded and encoded before any request is sent, so a download failure throws out of
		// here and nothing is registered. registType "1" sends "100002"/"5" with the tencent keys,
		// "2" sends "100002"/"6" with the sina keys, and any other value sends nothing.
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put("userName", account);
		conditions.put("nickname", name);
		// 取得手机的唯一标识
		final String deviceIdentification = AppCommonUtil.getDeviceIdentification(this);
		conditions.put("deviceIdentification", deviceIdentification);
		conditions.put("registType", registType);
		 
		// 为服务端提供图片信息
		String portraitCode = getBitmapStringCodeByPath(imgURL, 50);
		conditions.put("portrait", portraitCode);
		
		// 通过qq注册
		if("1".equals(registType)){
			conditions.put("tencentToken", accessToken);
			conditions.put("tencentExpiresIn", "" + expiresTime);
			doService("100002", "5", conditions, new CheckInteractiveInterFace() {
				
				@Override
				public void httpRequestError(String dispCode, String cmdCode, String resultCode) {}
				
				// On success, message 4 is posted carrying name (the platform nickname) as
				// userName, not account. A check error shows a toast, and request errors are
				// ignored.
				@Override
				public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
					// 注册成功进行登录
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("userName", name);
					b.putString("deviceIdentification", deviceIdentification);
					msg.setData(b);
					msg.what = 4;
					mHandler.sendMessage(msg);
				}
				
				@Override
				public void getHttpCheckErr(String dispCode, String cmdCode, HttpResult result) {
					showToast(R.string.str_toast_login_error);
				}
			});
		} else if("2".equals(registType)){
			conditions.put("sinaToken", accessToken);
			conditions.put("expiresTime", "" + expiresTime);
			doService("100002", "6", conditions, new CheckInteractiveInterFace() {

				@Override
				public void httpRequestError(String dispCode, String cmdCode, String resultCode) {}

				// Same as the QQ branch above, but posts message 5 so the login uses cmd "5".
				@Override
				public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
					// 注册成功进行登录
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("userName", name);
					b.putString("deviceIdentification", deviceIdentification);
					msg.setData(b);
					msg.what = 5;
					mHandler.sendMessage(msg);
				}
				
				@Override
				public void getHttpCheckErr(String dispCode, String cmdCode, HttpResult result) {
					showToast(R.string.str_toast_login_error);
				}
				
			});
		}
	}
	
	/**
	 * 图片响应信息
	 * @param imageUrl
	 * @return
	 * @throws Exception 
	 */
	private Bitmap getImage(String imageUrl) throws Exception {
		
		// Opens a connection with a 3000 ms connect timeout only to check the status, and anything
		// other than 200 throws. The bitmap is then decoded from a second stream from
		// url.openStream(), so the image is requested twice. BitmapFactory returns null when the
		// bytes are not an image, and an IOException is rethrown as a plain Exception carrying
		// only its message.
		try {
			URL url = new URL(imageUrl);
			
			if(url != null){
				HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
				
				httpURLConnection.setConnectTimeout(3000);
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setDoInput(true);
				int resonpseCode = httpURLConnection.getResponseCode();
				
				if(resonpseCode != HttpURLConnection.HTTP_OK){
					throw new Exception("图片文件不存在或路径错误，错误代码：" + resonpseCode);
				}
				
			}
			
			return BitmapFactory.decodeStream(url.openStream());
		} catch (IOException e) {
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * Downloads the image at imageUrl and returns ViewTool's string form of it; any failure from
	 * getImage is rethrown on the calling thread.
	 */
	private String getBitmapStringCodeByPath(final String imageUrl, int width) throws Exception{
		
		// The platform refuses network access on the main thread, where the handler calls this, so
		// the picture is fetched on a thread of its own, and this one waits for it
		final Object[] fetched = new Object[1];
		// A one-slot array carries either the Bitmap or the Exception out of the worker, because
		// the anonymous class can only capture final locals.
		Thread fetch = new Thread() {
			@Override
			public void run() {
				try {
					fetched[0] = getImage(imageUrl);
				} catch (Exception e) {
					fetched[0] = e;
				}
			}
		};
		fetch.start();
		// join() blocks the caller until the fetch ends, connect timeout plus download included.
		// Reading the slot only after join also makes the worker's write visible on this thread.
		fetch.join();
		if (fetched[0] instanceof Exception) {
			throw (Exception) fetched[0];
		}
		// If decoding failed the slot holds null, and that null is passed on to
		// convertIconToString.
		Bitmap shopFrontBm = (Bitmap) fetched[0];
		
		// 转换字符串
		String shopFrontCode = ViewTool.convertIconToString(shopFrontBm);
		
		return shopFrontCode;
	}
	
	/**
	 * 通过url取得图片信息
	 * @param urlStr
	 * @param length
	 * @return
	 */
	public static String getUrlImageStringCode(String urlStr, int length) {
		
		// Reads the raw bytes at urlStr and returns them Base64-encoded, without decoding them as
		// a bitmap. Exceptions are printed rather than thrown, and data is only set when the
		// response is 200.
		String resultStr = null;
		byte[] data = null;
		InputStream  inputStream = null;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		
		try {
			// 初始化URL
			URL url = new URL(urlStr);
	
			// 取得图片流
			if (null != url) {
				// 建立链接
				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
				// 设定链接超时
				httpURLConnection.setConnectTimeout(3000);
				// 设置请求方式为GET
				httpURLConnection.setRequestMethod("GET");
				// 打开输入流
				httpURLConnection.setDoInput(true);
				// 获取响应码
				int resonpseCode = httpURLConnection.getResponseCode();
				
				// 读取流，信息
				int len;
				// Copies the response into memory in chunks of up to 1024 bytes until read returns
				// -1 at end of stream.
				byte[] b_data = new byte[1024];
				// 正常连接的情况
				if (resonpseCode == HttpURLConnection.HTTP_OK) {
					// 获取到流的信息
					inputStream = httpURLConnection.getInputStream();
					// 获取到的流不等于-1的时候
					while ((len = inputStream.read(b_data)) != -1) {
						// 将此数值写入到内存中
						outputStream.write(b_data, 0, len);
					}
					
					data = outputStream.toByteArray();
				}
			}
			
			// 流的空值检查
			if(null != inputStream){
				inputStream.close();
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// 流的空值检查
			if(null != inputStream){
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			// 流的空值检查
			if(null != inputStream){
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} finally{
			// 流的空值检查
			if(null != inputStream){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// 通过base64处理图片信息
		byte[] rest = Base64.encodeBase64(data);
		// Base64 output is plain ASCII, so building the String with the default charset keeps the
		// characters unchanged.
		resultStr = new String(rest);
		
		return resultStr;
	}
	
	/**
	 * 微博回调
	 */
	public class WeiboListener {
		public void init(boolean isValid) {}

		public void onResult() {}
	}
}
