/*
 * Edits a camera's name and password. onCreate reads the camera and device IDs from the intent and
 * the stored name, user and password from user info, then sets up the shared IPCamera with them.
 * On confirm, an admin user with an unchanged password leads only to a name update on the server;
 * otherwise the user is forced to admin and modifyUser is called, its result reaching mHandler as
 * OVER. A result of 1 triggers a server update whose success posts DB_UPDATE_SUCCESS, which
 * reboots the camera, saves the credentials, queues a broadcast and exits. showDialog pairs a
 * one-second Timer with CHANGE_REBOOT_TIME messages to show a restart countdown.
 */
package cn.talrolor.bt.pet.activity.pnpCamera;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.IPCamera;
import vstc2.nativecaller.NativeCaller;

public class VideoInfoSettingsActivity extends CustomCommonActivity implements NoTabHeaderInterface {

	private Dialog mServiceDialog;
	private EditText videoName;
	private String cameraName;
	/**
	 * Camera ID from the "cameraid" extra; it is shown read-only, saved as videoUrl and sent in
	 * the reboot broadcast.
	 */
	private String strDID;;
	private String cameraUser;
	private String cameraPwd;
	/**
	 * Server-side device ID, sent as deviceId in the update request.
	 */
	private String cameraDeviceID;
	private IPCamera mIPCamera;
	/**
	 * Written by the modifyUser callback and read when OVER is handled; only 1 and 0 are acted on.
	 */
	private int mResult;
	private String LOG_TAG = "SettingUserActivity";
	/**
	 * Set when the server accepts an update; the countdown's final tick branches on it.
	 */
	private boolean dbUpdateFlag = false;
	
	private final int OVER = 3;
	
	private static final int SHOW_VIDEO_REBORT_DIALOG = 95;
	private static final int CHANGE_REBOOT_TIME = 96;
	private static final int DB_UPDATE_SUCCESS = 97;
	private int CAMERAPARAM = -1;
	
	@Override
	public void onCreate(EngineActivityData activityData) throws EngineCommonException {
		super.onCreate(activityData);
		// getStringExtra gives null when an extra is absent.
		strDID = activityData.getIntent().getStringExtra("cameraid");
		cameraDeviceID = activityData.getIntent().getStringExtra("camera_deviceID");
		cameraName = getAsm().getUserInfo().getUserInfo("videoName");
		cameraUser = getAsm().getUserInfo().getUserInfo("videoUserId");
		cameraPwd = getAsm().getUserInfo().getUserInfo("videoUserPwd");
		setContentView(R.layout.setting_camera_info_layout);
		mIPCamera = CameraCenter.getInstance();
		// The shared camera is initialised with the stored credentials before the confirm handler
		// can call modifyUser on it.
		mIPCamera.initCamera(this);
		mIPCamera.setCameraParams(strDID, cameraUser, cameraPwd);
		
	}


	
	public void setCameraUserCallback(IPCamera.UserSetCallback userSetCallback) {

		this.mUserSetCallback = userSetCallback;
	}

	private IPCamera.UserSetCallback mUserSetCallback;

	@Override
	public void initActivity(EngineActivityData activityData) {
		Log.i(LOG_TAG, "**********************initActivity=");
		Log.i(LOG_TAG, "**********************cameraName="+cameraName);
		Log.i(LOG_TAG, "**********************strDID="+strDID);
		Log.i(LOG_TAG, "**********************cameraUser="+cameraUser);
		Log.i(LOG_TAG, "**********************cameraPwd=***");
		videoName = (EditText) findViewById(R.id.camera_name_info);
		videoName.setText(cameraName);
		// An empty stored name falls back to a fixed default name.
		if (CommonUtil.isEmpty(cameraName)) {
			videoName.setText("Seepet");
		}
		videoName.requestFocus();
		
		EditText videoUID = (EditText) findViewById(R.id.camera_port_info_edit);
		videoUID.setText(strDID);
		videoUID.setEnabled(false);

		final EditText videoPWD = (EditText) findViewById(R.id.camera_pwd_info_front);
		videoPWD.setText(cameraPwd);

		Button confirmButton = (Button) findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String inputVideoName=videoName.getText().toString(); 
				String inputVideoPwd=videoPWD.getText().toString();
				// An empty password stops here; an empty name is not checked.
				if (CommonUtil.isEmpty(inputVideoPwd)) {
					showToast(getString(R.string.str_video_pwd_empty));
					return;
				}
				
				// Example: stored admin/abc and input abc with a new name sends only the name via
				// updateDeviceInfo(false); the same name just exits.
				if (cameraUser.equals("admin") && cameraPwd.equals(inputVideoPwd)) {// 用户名为admin且密码未修改
					if (!inputVideoName.equals(cameraName)) {
						cameraName=inputVideoName;
						updateDeviceInfo(false);
						exitApp();
					}else {
						exitApp();
					}
				}else {
					// These fields take the new values before the camera answers, so the later
					// server update and saves use them.
					cameraUser="admin";
					cameraName=inputVideoName;
					cameraPwd=inputVideoPwd;
					mIPCamera.modifyUser(VideoInfoSettingsActivity.this, cameraUser, cameraPwd, new IPCamera.UserSetCallback() {
						
						@Override
						public void invoke(final int rusult ) {
							mResult = rusult;
							// The result is parked in mResult and handled in handleMessage;
							// mHandler is created with the activity on the main thread.
							mHandler.sendEmptyMessage(OVER);
						}
					});
					
				}
				
			}
		});
		ImageButton cancelButton = (ImageButton) findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitApp();
			}
		});
	}
	
	/**
	 * 更新设备信息
	 * @param updateData2DBStauts true 表示更新成功后重启摄像头
	 */
	private void updateDeviceInfo(final boolean updateData2DBStauts) {
		// The name comes from the edit field; from the confirm handler it equals cameraName.
		Map<String, String> conditionsMap = new HashMap<String, String>();
		conditionsMap.put("videoName", videoName.getText().toString());
		conditionsMap.put("deviceId", cameraDeviceID);
		conditionsMap.put("videoPwd", cameraPwd);
		doService("500001", "5", conditionsMap, new InteractiveInterFace() {
			@Override
			public void httpRequestError(String dispCode, String cmdCode, String errorCode) {
				// This path only follows a modifyUser result of 1, so the new credentials are
				// saved locally even though the server rejected the update; the name is not saved.
				if (updateData2DBStauts) {
					UserBean userInfo = getAsm().getUserInfo();
					userInfo.setUserInfo("videoUserId", cameraUser);
					userInfo.setUserInfo("videoUserPwd", cameraPwd);
					userInfo.setUserInfo("strPwdNew", cameraPwd);
					getAsm().saveUserInfo(userInfo);
				}
				showToast(R.string.user_set_failed);
			}
			
			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				dbUpdateFlag = true;
				// true means the camera password changed; rebooting and saving happen in the
				// DB_UPDATE_SUCCESS case on the handler.
				if (updateData2DBStauts) {//修改了密码，需要重启摄像头
					Message msg = new Message();
					msg.what = DB_UPDATE_SUCCESS;
					mHandler.sendMessage(msg);
				}else {//只修改了名称，保存信息，不需要重启
					UserBean userInfo = getAsm().getUserInfo();
					userInfo.setUserInfo("videoUrl", strDID);
					userInfo.setUserInfo("videoName", cameraName);
					userInfo.setUserInfo("videoUserId", cameraUser);
					userInfo.setUserInfo("videoUserPwd", cameraPwd);
					userInfo.setUserInfo("strPwdNew", cameraPwd);
					getAsm().saveUserInfo(userInfo);
					Toast.makeText(VideoInfoSettingsActivity.this, getResources().getString(R.string.user_set_video_name_success), Toast.LENGTH_LONG).show();
					exitApp();
				}
			}
		});
		
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case OVER:
					// 1 means the camera accepted the new user and password; only then is the
					// server updated.
					if (mResult == 1) {
						updateDeviceInfo(true);
					}else if (mResult == 0) {
						showToast(R.string.user_set_failed);
					}
					break;
				case CHANGE_REBOOT_TIME:
					// The text changes only while the dialog is up and time remains.
					if (mServiceDialog != null && mServiceDialog.isShowing() && showTime > 0) {
						TextView text = (TextView) mServiceDialog.findViewById(R.id.loading_text_id);
						text.setText(getString(R.string.str_toast_device_restart_time)+showTime+getString(R.string.str_video_weight_second));
					}
					break;
				case DB_UPDATE_SUCCESS:
					NativeCaller.PPPPRebootDevice(strDID);//数据库更新成功就重启摄像头，并延迟发送广播通知
					final Intent intent = new Intent("object.ipcam.client.camerainforeceiver");
					intent.putExtra("videoName", cameraName);
					intent.putExtra("cameraid", strDID);
					intent.putExtra("camera_user", cameraUser);
					intent.putExtra("camera_pwd", cameraPwd);
					intent.putExtra("camera_old_id", strDID);
					intent.putExtra("camera_option", 3);
					// setPackage limits delivery to receivers in this app.
					intent.setPackage(getPackageName());
					// The broadcast goes out 3000 ms after the reboot command; exitApp below runs
					// at once without waiting for it.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							sendBroadcast(intent);
						}
					}, 3000);
					
					
					UserBean userInfo = getAsm().getUserInfo();
					userInfo.setUserInfo("videoUrl", strDID);
					userInfo.setUserInfo("videoName", cameraName);
					userInfo.setUserInfo("videoUserId", cameraUser);
					userInfo.setUserInfo("videoUserPwd", cameraPwd);
					userInfo.setUserInfo("strPwdNew", cameraPwd);
					getAsm().saveUserInfo(userInfo);
					
					Toast.makeText(VideoInfoSettingsActivity.this, getResources().getString(R.string.user_set_success), Toast.LENGTH_LONG).show();
					exitApp();
					break;
			}
		}
	};

	/**
	 * 显示重启时间
	 */
	public int showTime = 90;

	/**
	 * 显示摄像头向重启Dialog
	 */
	private void showDialog() {

		// The dialog is built once and reused; the text uses the current showTime, 90 on the first
		// call.
		if (mServiceDialog == null) {
			mServiceDialog = new Dialog(this, R.style.promptDialogStyle);
			mServiceDialog.setContentView(R.layout.dialog_loading_layout);
		}
		TextView text = (TextView) mServiceDialog.findViewById(R.id.loading_text_id);
		text.setText(getString(R.string.str_toast_device_restart_time)+showTime+getString(R.string.str_video_weight_second));

		mServiceDialog.show();
		
		// The task first runs 1 s after scheduling, then every second on the Timer's own thread.
		// Each tick with time left asks mHandler to refresh the text, then decrements showTime, so
		// from 90 the text counts down for about 90 s before the else branch.
		Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			
			@Override
			public void run() {
				if (showTime > 0) {
					Message msg = new Message();
					msg.what = CHANGE_REBOOT_TIME;
					mHandler.sendMessage(msg);
					showTime --;
				}else {
					// cancel stops further ticks; the saving, broadcast and finish below run on
					// the Timer thread.
					cancel();
					hideServiceDialog();
					// Saved values and the "finish" broadcast depend on a prior successful server
					// update.
					if (dbUpdateFlag) {//数据更新成功则保存信息，并通知关闭所有的Activity
						UserBean userInfo = getAsm().getUserInfo();
						userInfo.setUserInfo("videoUrl", strDID);
						userInfo.setUserInfo("videoName", cameraName);
						userInfo.setUserInfo("videoUserId", cameraUser);
						userInfo.setUserInfo("videoUserPwd", cameraPwd);
						userInfo.setUserInfo("strPwdNew", cameraPwd);
						getAsm().saveUserInfo(userInfo);
						Intent intent2 = new Intent("finish");
						sendBroadcast(intent2);
						finish();
					}else {//数据更新失败则提示
						showToast(R.string.str_toast_pwd_error);
					}
				}
			}
		}, 1000L, 1000L);
	}
	
	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public String getTitleName() {
		return getString(R.string.str_video_set_list_title);
	}

	@Override
	public boolean leftBtnVisible() {
		return false;
	}

	@Override
	public boolean rightBtnVisible() {
		return false;
	}

	@Override
	public View.OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public View.OnClickListener getRightBtnListener() {
		return null;
	}

}
