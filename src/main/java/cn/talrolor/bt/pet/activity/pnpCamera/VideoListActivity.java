/*
 * Lists the user's bound cameras and laser devices and lets the user remove them. Each resume
 * queries the list from service 500001 and shows the add-camera and add-laser areas only when the
 * stored "videoUrl" or "laser_id" user-info value is empty. What deleting a row does depends on
 * its owner value. For owner "0", the camera is reached through the native IPCamera layer under a
 * 50 s Timer guard, and after a successful connection the server record is deleted and the camera
 * restored to factory settings; other owners need one service call. Connection results reach the
 * UI as message codes posted to mHandler, and mConnectFlag makes the connect result ignored once
 * the timeout has fired.
 */
package cn.talrolor.bt.pet.activity.pnpCamera;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.face.NoTabHeaderInterface;
import cn.talrolor.bt.pet.activity.laser.AddLaserViewActivity;
import cn.talrolor.bt.pet.activity.laser.LaserPlayActivity;
import cn.talrolor.bt.pet.util.DialogTool;
import cn.talrolor.bt.pet.widget.holder.VideoViewBindHolder;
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
import java.util.Timer;
import java.util.TimerTask;

import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.IPCamera;
import vstc2.nativecaller.NativeCaller;

/**
 * Suppresses the lint warning raised by mHandler, a non-static anonymous Handler that holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class VideoListActivity extends CustomCommonActivity implements
		NoTabHeaderInterface {

	private String LOG_TAG = "VideoListActivity";

	/**
	 * Taken from CameraCenter and initialised with this activity in onCreate, then released with
	 * it in onDestroy.
	 */
	private IPCamera mIPCamera;
	private CustomListViewLayout mBindCustomListViewLayout;
	private LinearLayout addVideoArea;
	private LinearLayout addLaserArea;
	private List<Map<String, String>> mUserVideoList;

	/**
	 * Holds the stored "videoUrl" user-info value; when it is empty, no camera is bound and
	 * addVideoArea is shown.
	 */
	private String videoStrID;
	private String laserStrID;
	/**
	 * Both are set from the row picked in the delete dialog: videoID is the device_id that
	 * resetDBDate sends, and videoUID is the video_url passed to the factory reset.
	 */
	private String videoID;
	private String videoUID;
	private Dialog progressDialog;
	private ProgressBar progressBar = null;
	private TextView textView_top_show = null;
	/**
	 * When true, the list is in edit mode and every row map carries "editFalg" = "0".
	 */
	private boolean editFlag = false; // 编辑、完成标识符
	private TextView mEdit; // 编辑、完成
	/**
	 * Created by setTimeOut and cancelled by the connect callback, by showAlertDialog and by
	 * onDestroy.
	 */
	private Timer mTimerTimeOut;
	private TimerTask mTimetask;
	/**
	 * Message codes for mHandler; only TIMEOUT, SHOW_ALERT_DIAG and VIDEO_CONNECT_SUCCESS have
	 * cases there.
	 */
	private static final int TIMEOUT = 95;
	private static final int SHOW_ALERT_DIAG = 96;
	private static final int USER_PWD_DEFAULT = 99;
	private static final int VIDEO_CONNECT_SUCCESS = 98;
	private static final int VIDEO_PWD_CHANGE = 100;

	/**
	 * Set to true by connectingCamrea. It is cleared by the connect callback or by the timeout
	 * task, and the callback only posts a result while it is still true.
	 */
	private boolean mConnectFlag;
	/**
	 * Rows from the last successful list query; until one arrives it is null and the edit button
	 * does nothing.
	 */
	private List<Map<String, String>> deviceListDatas;
	private static final int INITTIMEOUT = 50000;
	private boolean connected;

	/**
	 * Uses the looper of the thread that builds the activity, so the connect callback and the
	 * Timer thread hand their results over as message codes and the dialogs are built there.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Log.i(LOG_TAG, "**********************handleMessage=");

			Bundle bd = msg.getData();
			bd.getInt("status");
			bd.getString("UID");
			switch (msg.what) {
			// A timeout and a failed connection lead to the same alert, which offers to drop the
			// server record without resetting the camera.
			case TIMEOUT:
				showAlertDialog();
				break;
			case SHOW_ALERT_DIAG:
				showAlertDialog();
				break;
			case VIDEO_CONNECT_SUCCESS:
				try {
					// The server record is deleted before the factory reset; if either step
					// throws, the failure toast replaces the success toast.
					resetDBDate();
					NativeCaller.PPPPRestorFactory(videoUID);
					showToast(getString(R.string.str_video_delete_success_msg));
				} catch (Exception e) {
					showToast(R.string.str_camera_reset_change_failed);
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		}

	};
	
	@Override
	public void onCreate(EngineActivityData instance) throws EngineCommonException {
		// The layout is set before super.onCreate so it already exists when the base class runs
		// its setup.
		setContentView(R.layout.video_list_layout);
		super.onCreate(instance);
		mIPCamera = CameraCenter.getInstance();
		mIPCamera.initCamera(this);
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled and any queued TIMEOUT message dropped so that no alert is built
		// after the activity is gone.
		super.onDestroy();
		if (mTimerTimeOut != null) {
			mTimerTimeOut.cancel();
		}
		mHandler.removeMessages(TIMEOUT);
		mIPCamera.releaseCamera(this);
	}
	@Override
	public String getTitleName() {
		return getString(R.string.str_video_set_list_title);
	}

	@Override
	public boolean rightBtnVisible() {
		return false;
	}

	@Override
	public boolean leftBtnVisible() {
		return true;
	}

	@Override
	public OnClickListener getLeftBtnListener() {
		return null;
	}

	@Override
	public OnClickListener getRightBtnListener() {
		return null;
	}

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void initActivity(EngineActivityData instance) {

		progressBar = (ProgressBar) findViewById(R.id.main_model_progressBar1);
		textView_top_show = (TextView) findViewById(R.id.login_textView1);
		// Each stored value decides whether its add area is shown; onResume reads both again.
		videoStrID = getAsm().getUserInfo().getUserInfo(
				"videoUrl");
		laserStrID = getAsm().getUserInfo().getUserInfo(
				"laser_id");
		createBindVideoListView();
		// The loading state stays until queryUserVideoInfos returns and the list is notified or
		// its header hidden.
		mBindCustomListViewLayout.ShowLoading();
		mEdit = (TextView) findViewById(R.id.right_btn_add);
		mEdit.setVisibility(View.VISIBLE);
		mEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deviceListDatas == null) {
					return;
				}
				if (editFlag) {
					editFlag = false;
					mEdit.setText(getString(R.string.main_edit));
					// Leaving edit mode writes "1" and entering it writes "0" to every row map in
					// place, then notifyData rebinds the list so each row sees its updated map.
					for (Map<String, String> maps : deviceListDatas) {
						maps.put("editFalg", "1");
					}
				} else {
					editFlag = true;
					mEdit.setText(getString(R.string.done));
					for (Map<String, String> maps : deviceListDatas) {
						maps.put("editFalg", "0");
					}
				}
				mBindCustomListViewLayout.notifyData(deviceListDatas, true);
			}
		});

		addVideoArea = (LinearLayout) findViewById(R.id.add_video_area);
		addVideoArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(VideoListActivity.this, AddCameraActivity.class);
			}

		});

		addLaserArea = (LinearLayout) findViewById(R.id.add_laser_area);
		addLaserArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(VideoListActivity.this, AddLaserViewActivity.class);
			}

		});
		if (CommonUtil.isEmpty(videoStrID)) {
			addVideoArea.setVisibility(View.VISIBLE);
		} else {
			addVideoArea.setVisibility(View.GONE);
		}
		if (CommonUtil.isEmpty(laserStrID)) {
			addLaserArea.setVisibility(View.VISIBLE);
		} else {
			addLaserArea.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume(EngineActivityData instance)
			throws EngineCommonException {
		super.onResume(instance);
		// Reading the values again on every resume lets the add areas reflect changes made while
		// another screen was in front.
		queryUserVideoInfos();
		videoStrID = getAsm().getUserInfo().getUserInfo(
				"videoUrl");
		if (CommonUtil.isEmpty(videoStrID)) {
			addVideoArea.setVisibility(View.VISIBLE);
		} else {
			addVideoArea.setVisibility(View.GONE);
		}
		laserStrID = getAsm().getUserInfo().getUserInfo(
				"laser_id");
		if (CommonUtil.isEmpty(laserStrID)) {
			addLaserArea.setVisibility(View.VISIBLE);
		} else {
			addLaserArea.setVisibility(View.GONE);
		}
	}

	/**
	 * 查询绑定摄像头
	 */
	public void queryUserVideoInfos() {
		// Sends no parameters. On error, only the pull header is hidden and the old rows stay; on
		// success, deviceListDatas is replaced and the whole result rebinds the list.
		doService("500001", "8", null,
				new InteractiveInterFace() {

					@Override
					public void httpRequestError(String requestCode,
							String requestId, String errorMsg) {
						mBindCustomListViewLayout.hiddenListHeader();
					}

					@Override
					public void getHttpInfo(String requestCode,
							String requestId, HttpResult result) {
						deviceListDatas = result.getDatas().getList();
						mBindCustomListViewLayout
								.notifyData(result, true);
					}
				});
	}

	private void connectingCamrea(String videoUID, String videoUser,
			String videoPWD) {
		// The flag must be set before connecting, otherwise the callback would ignore even a
		// timely result.
		mConnectFlag = true;
		mIPCamera.setCameraParams(videoUID, videoUser, videoPWD);
		// This dialog is dismissed either by the callback or by the timeout task, whichever runs.
		progressDialog = DialogTool.getProgressDialog(this);
		progressDialog.show();
		
		mIPCamera.connectCamera(this, new IPCamera.ConnectCameraCallback(){
			@Override
			public void invoke(String uid, boolean result) {
				// A failure posts SHOW_ALERT_DIAG rather than TIMEOUT, but both lead to
				// showAlertDialog.
				connected = result;
				if(mConnectFlag){
					if(result){
						mHandler.sendEmptyMessage(VIDEO_CONNECT_SUCCESS);
						if (mTimerTimeOut != null) {
							mTimerTimeOut.cancel();
						}
					}else{
						mHandler.sendEmptyMessage(SHOW_ALERT_DIAG);
						if (mTimerTimeOut != null) {
							mTimerTimeOut.cancel();
						}
					}
				}
				// Whether or not the result was acted on, the flag is cleared and the progress
				// dialog dismissed.
				mConnectFlag = false;
				progressDialog.dismiss();
			}
		});
	}
	
	/**
	 * Arms a one-shot 50 s (INITTIMEOUT = 50000 ms) guard for a camera connection. The task runs
	 * on the Timer's own thread, so it only clears mConnectFlag, dismisses the progress dialog and
	 * posts TIMEOUT. The alert itself is built on the main thread by mHandler.
	 */
	private void setTimeOut() {
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				Log.d(LOG_TAG, "isTimeOver");
				mConnectFlag = false;
				progressDialog.dismiss();
				mHandler.sendEmptyMessage(VideoListActivity.TIMEOUT);
			}
		};
		// A new Timer is made on each call and replaces the field, so later cancel calls reach
		// only the latest one.
		mTimerTimeOut = new Timer();
		mTimerTimeOut.schedule(timerTask, INITTIMEOUT);
	}

	private void createBindVideoListView() {
		mBindCustomListViewLayout = (CustomListViewLayout) findViewById(R.id.video_bind_list_view);
		// Rows are built by the holder registered under "VIDEO_VIEW_BIND_HOLDER_KEY", and
		// initCustomListViewItem below casts to that holder's type.
		mBindCustomListViewLayout
				.setQueryType("QUERY_TYPE_ROW");
		mBindCustomListViewLayout
				.setHolderKey("VIDEO_VIEW_BIND_HOLDER_KEY");
		mBindCustomListViewLayout
				.setListViewListener(new CustomListViewLayoutListener() {

					@Override
					public void onReFresh() {
						// A pull-to-refresh sends the same list query as onResume.
						queryUserVideoInfos();
					}

					@Override
					public void onMoreFresh(Object... object) {

					}

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id,
							List<Map<String, String>> datas) {

					}

					@Override
					public void onLongClick(AdapterView<?> parent, View view,
							int position, long id,
							List<Map<String, String>> datas) {

					}

					@Override
					public void onFinish() {
						mBindCustomListViewLayout.hiddenListHeader();
					}

					@Override
					public void initCustomListViewItem(Object holder,
							final Map<String, String> data, int position) {

						// The cast relies on the holder key set above; a different key would make
						// it fail with ClassCastException.
						VideoViewBindHolder.ViewHodler viewHodler = (VideoViewBindHolder.ViewHodler) holder;

						// Each listener captures the row's own final map, so delete and play act
						// on the row that was tapped.
						viewHodler.videoDelete
								.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										showDeleteDialog(data);
									}
								});

						viewHodler.videoCamer
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(VideoListActivity.this,
												CameraPlayActivity.class);
									}

								});
						viewHodler.devicePlayer
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(VideoListActivity.this,
												LaserPlayActivity.class);
										// Unlike the other row actions, opening laser play also
										// closes this list.
										finish();
									}
								});
						viewHodler.videoSee
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The view-only entry passes permission "2" and omits the
										// device id, name and feed fields that the control entry
										// sends; a key absent from the row becomes a null extra.
										Intent in = new Intent(
												VideoListActivity.this,
												CameraPlayActivity.class);
										in.putExtra("videoUrl",
												data.get("video_url"));
										in.putExtra("video_user_id",
												data.get("video_user_id"));
										in.putExtra("video_user_pwd",
												data.get("video_user_pwd"));
										in.putExtra("owner",
												data.get("owner"));
										in.putExtra("permission", "2");
										in.putExtra("userId",
												data.get("user_id"));
										in.putExtra(
												"device_control_up_down",
												data.get("device_control_up_down"));
										in.putExtra(
												"device_control_left_right",
												data.get("device_control_left_right"));
										in.putExtra(
												"device_voice_speak",
												data.get("device_voice_speak"));
										in.putExtra(
												"device_voice_listen",
												data.get("device_voice_listen"));
										in.putExtra(
												"device_control_up_down_point",
												data.get("device_control_up_down_point"));
										in.putExtra(
												"device_control_left_right_point",
												data.get("device_control_left_right_point"));
										in.putExtra(
												"device_voice_speak_point",
												data.get("device_voice_speak_point"));
										in.putExtra(
												"device_voice_listen_point",
												data.get("device_voice_listen_point"));
										startActivity(in);
									}

								});

						viewHodler.videoControl
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent in = new Intent(
												VideoListActivity.this,
												CameraPlayActivity.class);
										in.putExtra("videoUrl",
												data.get("video_url"));
										in.putExtra("video_user_id",
												data.get("video_user_id"));
										in.putExtra("video_user_pwd",
												data.get("video_user_pwd"));
										in.putExtra(
												"video_device_id",
												data.get("device_id"));
										in.putExtra(
												"video_name",
												data.get("video_name"));
										in.putExtra(
												"video_feed_most",
												data.get("video_feed_most"));
										in.putExtra(
												"video_feed_middle",
												data.get("video_feed_middle"));
										in.putExtra(
												"video_feed_least",
												data.get("video_feed_least"));
										in.putExtra("owner",
												data.get("owner"));
										// The control entry passes permission "1" along with the
										// device id, name and the three feed values.
										in.putExtra("permission", "1");
										in.putExtra("userId",
												data.get("user_id"));
										in.putExtra(
												"device_control_up_down",
												data.get("device_control_up_down"));
										in.putExtra(
												"device_control_left_right",
												data.get("device_control_left_right"));
										in.putExtra(
												"device_voice_speak",
												data.get("device_voice_speak"));
										in.putExtra(
												"device_voice_listen",
												data.get("device_voice_listen"));
										in.putExtra(
												"device_control_up_down_point",
												data.get("device_control_up_down_point"));
										in.putExtra(
												"device_control_left_right_point",
												data.get("device_control_left_right_point"));
										in.putExtra(
												"device_voice_speak_point",
												data.get("device_voice_speak_point"));
										in.putExtra(
												"device_voice_listen_point",
												data.get("device_voice_listen_point"));
										startActivity(in);
									}

								});
					}

				});
	}

	/**
	 * remove and reset
	 * 
	 * @param data
	 */
	public void showDeleteDialog(final Map<String, String> data) {
		final Dialog deleteDialog = new Dialog(VideoListActivity.this,
				R.style.promptDialogStyle);
		deleteDialog.setContentView(R.layout.dialog_alart_layout);
		TextView title = (TextView) deleteDialog.findViewById(R.id.title);
		title.setText(getString(R.string.str_common_alert_dialog_title));
		ImageButton left_btn_simple = (ImageButton) deleteDialog
				.findViewById(R.id.left_btn_simple);
		left_btn_simple.setVisibility(View.GONE);
		Button videoDeleteOk = (Button) deleteDialog
				.findViewById(R.id.video_delete_ok_id);
		Button videoDeleteCancel = (Button) deleteDialog
				.findViewById(R.id.video_delete_cancel_id);
		videoDeleteOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row's owner value chooses the delete path: "0" connects and resets the
				// camera, "1" removes a laser through service 100097, and any other value calls
				// service 500002 with request type "3".
				if ("0".equals(data.get("owner"))) {
					videoID = data.get("device_id");
					videoUID = data.get("video_url");
					String videoUser = data.get("video_user_id");
					String videoPwd = data.get("video_user_pwd");
					// The stored "videoUrl" is cleared in memory before connecting; saveUserInfo
					// is only called later, in resetDBDate's success path.
					getAsm().getUserInfo().setUserInfo("videoUrl", "");
					// The timer is armed first; its task touches progressDialog 50 s later, by
					// which time connectingCamrea has assigned it.
					setTimeOut();
					connectingCamrea(videoUID, videoUser, videoPwd);
				} else if("1".equals(data.get("owner"))){
					// The extra keys are written into the row's own map, which is then sent as the
					// request parameters; "id" takes the device_id.
					data.put("del_flag", "1");
					data.put("laser_id", data.get("laser_id"));
					data.put("id", data.get("device_id"));
					doServiceSync("100097",
							"3", data, new InteractiveInterFace() {

								@Override
								public void httpRequestError(
										String requestCode, String requestId,
										String errorMsg) {

								}

								@Override
								public void getHttpInfo(String requestCode,
										String requestId, HttpResult result) {
									showToast(getString(R.string.str_delete_msg_success));
									// On success the stored laser id is cleared and saved, which
									// brings back the add-laser area, and the list is queried
									// again.
									getAsm().getUserInfo().setUserInfo(
											"laser_id", "");
									getAsm().saveUserInfo(getAsm().getUserInfo());
									addLaserArea.setVisibility(View.VISIBLE);
									queryUserVideoInfos();
								}
							});
				}else {
					doServiceSync("500002",
							"3", data, new InteractiveInterFace() {

								@Override
								public void httpRequestError(
										String requestCode, String requestId,
										String errorMsg) {

								}

								@Override
								public void getHttpInfo(String requestCode,
										String requestId, HttpResult result) {
									showToast(getString(R.string.str_delete_msg_success));
									queryUserVideoInfos();
								}
							});
				}
				// The dialog is hidden as soon as the request is issued, without waiting for its
				// result.
				deleteDialog.hide();
			}
		});
		videoDeleteCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog.hide();

			}
		});
		deleteDialog.show();
	}

	/**
	 * Shown after a timeout or a failed connection. OK deletes the server record through
	 * resetDBDate without any factory reset, and Cancel only closes the dialog.
	 */
	public void showAlertDialog() {
		final Dialog alertDialog = new Dialog(VideoListActivity.this,
				R.style.promptDialogStyle);
		alertDialog.setContentView(R.layout.dialog_alart_layout);
		TextView title = (TextView) alertDialog.findViewById(R.id.title);
		title.setText(getString(R.string.str_common_alert_dialog_title));
		TextView content = (TextView) alertDialog.findViewById(R.id.tip_text_id);
		content.setText(getString(R.string.str_video_delete_msg));
		ImageButton left_btn_simple = (ImageButton) alertDialog
				.findViewById(R.id.left_btn_simple);
		left_btn_simple.setVisibility(View.GONE);
		Button videoDeleteOk = (Button) alertDialog
				.findViewById(R.id.video_delete_ok_id);
		Button videoDeleteCancel = (Button) alertDialog
				.findViewById(R.id.video_delete_cancel_id);
		videoDeleteOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetDBDate();
				showToast(getString(R.string.str_video_delete_success_msg));
				alertDialog.hide();
			}
		});

		videoDeleteCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.hide();
			}
		});
		alertDialog.show();
		// The timer is cancelled here as well, so a timeout still pending after a failed
		// connection does not open a second alert.
		if (mTimerTimeOut != null) {
			mTimerTimeOut.cancel();
		}
	}

	/**
	 * 恢复出厂设置后删除db数据
	 */
	private void resetDBDate() {
		// Sends only the device_id kept in videoID by the most recent owner "0" delete. On success
		// it clears and saves "videoUrl", shows the add-camera area and reloads the list.
		Map<String, String> paramsMap = new HashMap<String, String>();
		// 设置传递参数
		paramsMap.put("device_id", videoID);
		doServiceSync("500002", "4",
				paramsMap, new InteractiveInterFace() {

					@Override
					public void httpRequestError(String requestCode,
							String requestId, String errorMsg) {

					}

					@Override
					public void getHttpInfo(String requestCode,
							String requestId, HttpResult result) {
						getAsm().getUserInfo().setUserInfo(
								"videoUrl", "");
						getAsm().saveUserInfo(getAsm().getUserInfo());
						addVideoArea.setVisibility(View.VISIBLE);
						queryUserVideoInfos();
					}
				});
	}
	
	

}
