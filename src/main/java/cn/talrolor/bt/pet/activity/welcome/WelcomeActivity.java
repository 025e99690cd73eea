/*
 * Runs the startup screen. On create it applies the language setting, and on the first launch it
 * creates a launcher shortcut and records a preference flag. initActivity then asks the server for
 * version data, whose reply either opens an update dialog when the server version differs from the
 * installed versionName, sends a first-time user to NavigationActivity, or goes on to userLogin.
 * The reply also caches portraits and nicknames per login in Constants. Request code 0 marks the
 * download screen and 1 the navigation screen, which onActivityResult uses to exit or log in. A
 * broadcast receiver, once registered, shows custom JPush messages, and pause and resume are
 * passed to JPush.
 */
package cn.talrolor.bt.pet.activity.welcome;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.push.ExampleUtil;
import cn.talrolor.bt.pet.util.Constants;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.MainActivityInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.jpush.android.api.JPushInterface;

import java.util.List;
import java.util.Map;

/**
 * 欢迎画面
 */
public class WelcomeActivity extends CustomCommonActivity implements MainActivityInterFace {
	
	
	private static final String LOG_TAG = "WelcomeActivity";
	
	/**
	 * Preference value read in onCreate, where empty means first launch. The field keeps the value
	 * read before the preference is written, so during the first run checkNewVersion still sees it
	 * empty and opens the navigation page.
	 */
	private String firstEnterFlg;

	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	

	/**
	 * Broadcast action MessageReceiver listens for; the key constants above name the extras it
	 * reads.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	private EditText msgText;
	
	
	@Override
	public void onCreate(EngineActivityData activityData) throws EngineCommonException {

		super.onCreate(activityData);

		setContentView(R.layout.welcome_layout);
		
		languageSet();
		
		firstEnterFlg = getAsm().readSharedPreference("firstEnterFlg", "");
		
		if (CommonUtil.isEmpty(firstEnterFlg)) {
			createShortCut();
			getAsm().writeSharedPreference("firstEnterFlg", "true");
		}
		
		getAddressInfo(true);
		
		msgText = (EditText) findViewById(R.id.msg_rec);
		
	}

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void initActivity(EngineActivityData activityData) {
		checkNewVersion(this.getCurrentVersion());	
	}
	
	private void createShortCut() {
		// The launcher intent targets this activity by joining the package name and the local
		// class name, e.g. "cn.talrolor.bt.pet" plus "activity.welcome.WelcomeActivity" gives the
		// full class name.
		ComponentName comp = new ComponentName(this.getPackageName(), this.getPackageName()+"."+this.getLocalClassName());
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(comp);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // A false duplicate flag asks the launcher not to add a second shortcut if one already
        // exists.
        shortcutintent.putExtra("duplicate", false);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_name));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        sendBroadcast(shortcutintent);
	}

	public void checkNewVersion(final String currentVersion) {

			 // A failed request leads straight to userLogin, skipping both the version check and
			 // the first-launch navigation.
			 doService("100001", "3", null, new InteractiveInterFace() {
				
				@Override
				public void httpRequestError(String action, String msg, String messageId) {
					userLogin(null);
				}
				
				@Override
				public void getHttpInfo(String action, final String messageId, HttpResult result) {
					
					 // The single item holds fields such as version_no, version_path and
					 // version_content, while the list read below holds per-user rows.
					 final Map<String, String> dataMap = result.getDatas().getItem();

					 String versionNo = dataMap.get("version_no");

						// Only equality is tested, so any non-empty server version unlike the
						// installed one counts as new; installed 1.2 with server 1.3, or with
						// server 1.1, both show the dialog.
						if (CommonUtil.isNotEmpty(versionNo)
								&& !currentVersion.equals(versionNo)) {

							// The dialog is posted to the UI thread because this callback may run
							// elsewhere.
							runOnUiThread(new Runnable() {
								public void run() {
									hasNewVersion(dataMap);

								}
							});
						} else {

							if ( CommonUtil.isEmpty(firstEnterFlg)) {
								
								Log.i(LOG_TAG, "首次进入，跳转到导航页。。。。");
								// Request code 1 makes onActivityResult call userLogin once the
								// navigation page returns.
								startActivityForResult(new Intent(WelcomeActivity.this, NavigationActivity.class), 1);

							} else {
								userLogin(null);
							}

						}
						
						// Runs in every successful branch: each row adds or replaces the portrait
						// and nickname stored under its user_login in the shared Constants maps.
						List<Map<String,String>> tolkList = result.getDatas().getList();
						

						for(Map<String,String> map : tolkList) {
							
							Constants.imagesMap.put(map.get("user_login"), map.get("portrait"));
							 
							Constants.nicksMap.put(map.get("user_login"), map.get("nickname"));
						}
				}
			});

	}

	
	public void hasNewVersion(final Map<String, String> dataMap) {

		// Closing through the cancel button or the back key fires the cancel listener, which goes
		// on to userLogin; the OK button leaves the dialog open and starts the download.
		final Dialog dialog = new Dialog(this, R.style.promptDialogStyle);
		
		//添加Dialog界面 
		dialog.setContentView(R.layout.update_version_dialog); 
		
		Log.i(LOG_TAG, "dataMap : " +dataMap.get("version_no"));
		
		TextView versionNum = (TextView) dialog.findViewById(R.id.update_ver_number);
		EditText updateContent = (EditText)dialog.findViewById(R.id.update_content);

		versionNum.setText(dataMap.get("version_no"));
		
		// version_content is rendered as HTML, so tags such as <br> become line breaks; an empty
		// value leaves the layout's own text.
		if (CommonUtil.isNotEmpty(dataMap.get("version_content"))) {
			updateContent.setText(Html.fromHtml(dataMap.get("version_content")));
		} 
		//取消按钮
		Button cancelButton = (Button)dialog.findViewById(R.id.btn_cancle);
		
		//确认按钮
		Button okButton = (Button)dialog.findViewById(R.id.btn_ok);
		
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				
				dialog.cancel();
				
			}
		});
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startUpdate(dataMap);
				
			}
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {  
				userLogin(null);

			}
		});
		
		dialog.show();
		
	}
	
	public void startUpdate(Map<String,String> map){
		

		// checkHaveDown returns an empty string for any argument, so the download screen receives
		// an empty apkPath.
		String apkPath = checkHaveDown("该值从map中取");

		String downLoadPath = map.get("version_path");
		if(CommonUtil.isEmpty(downLoadPath)){
			showToast(getResources().getString(R.string.str_invalid_download_path));
		} else {
			Log.i(LOG_TAG, "源URL = " + downLoadPath);
			// The regex matches a single backslash and replaces each with a forward slash, e.g.
			// "files\apk\app.apk" becomes "files/apk/app.apk".
			String urlString = downLoadPath .replaceAll("\\\\","/");
			Log.i(LOG_TAG, "传递的URL = " + urlString);
			Intent intent = new Intent(WelcomeActivity.this,DownLoadActivity.class);
			intent.putExtra("apkPath", apkPath);
			intent.putExtra("downLoadPath", urlString);
	        intent.putExtra("backActivity", LOG_TAG);
	        // Request code 0 ties the download screen's result to the exit check in
	        // onActivityResult.
	        startActivityForResult(intent,0);
		}
	}
	
	public String checkHaveDown(String version){
		return "";
	}

	public String getCurrentVersion(){
		// Stays null if the package lookup fails, and that null is what gets returned.
		String strVerNum = null;
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			strVerNum = packageInfo.versionName; 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.i(LOG_TAG, "当前版本："+strVerNum);
		return strVerNum;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(LOG_TAG, "onActivityResult");
		// Result code 0 is Activity.RESULT_CANCELED, so a cancelled download screen exits the app.
		if (requestCode==0 &&resultCode==0) {
			this.exitApp();
		}
		if (1 == requestCode) {
			Log.i(LOG_TAG, "导航页返回。。。。。");
			userLogin(null);
		}

	}

	// for receive customer msg from jpush server
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 places this receiver ahead of lower-priority receivers when this action is
		// sent as an ordered broadcast.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				// The message line is added every time; the extras line only when ExampleUtil
				// finds the extras non-empty.
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());
			}
		}
	}

	private void setCostomMsg(String msg) {
		// msgText is assigned at the end of onCreate, so a message arriving before then is not
		// shown.
		if (null != msgText) {
			msgText.setText(msg);
			msgText.setVisibility(android.view.View.VISIBLE);

		}
	}
	
	@Override
	public void onPause(EngineActivityData activityData)
			throws EngineCommonException {
		super.onPause(activityData);
		// Lets the JPush SDK track this screen's pause and resume; both calls pass this activity.
		JPushInterface.onPause(this);
	}

	@Override
	public void onResume(EngineActivityData activityData)
			throws EngineCommonException {
		super.onResume(activityData);
		JPushInterface.onResume(this);
	}

}
