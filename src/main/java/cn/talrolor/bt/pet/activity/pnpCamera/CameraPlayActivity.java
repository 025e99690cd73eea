/*
 * Runs a live camera screen. onCreate takes the camera ID, login, permission and feature flags
 * from the extras or from the saved login data, then builds the views and a GL renderer. onResume
 * connects the first time and later only replays; onPause stops the stream, and onDestroy ends any
 * recording and releases the camera. Frames arrive through playCamera's callback, which shows them
 * and keeps the latest one for snapshots and the recorder. Popups report back through mHandler
 * messages, and the permission and flag strings decide which buttons are enabled.
 */
package cn.talrolor.bt.pet.activity.pnpCamera;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.AnimationDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.main.MainPageActivity;
import cn.talrolor.bt.pet.activity.main.ShareActivity;
import cn.talrolor.bt.pet.application.CommonApplication;
import cn.talrolor.bt.pet.util.AbstractActivity;
import cn.talrolor.bt.pet.util.CameraControlGestureListener;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.talrolor.bt.pet.util.DialogTool;
import cn.talrolor.bt.pet.util.ProxySwitchClickListener;
import cn.talrolor.bt.pet.util.TakePictureTool;
import cn.talrolor.bt.pet.util.VideoRecordTool;
import cn.talrolor.bt.pet.view.pnpCamera.MyVideoSettingView;
import cn.talrolor.bt.pet.view.pnpCamera.PopMyPetsView;
import cn.talrolor.bt.pet.view.pnpCamera.PopMyVideoFeedView;
import cn.talrolor.bt.pet.view.pnpCamera.PopMyVideoMore;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.IPCamera;
import vstc2.nativecaller.MyRender;
import vstc2.nativecaller.NativeCaller;

/**
 * Live view of a camera and its feeder: PTZ, listening, talking, snapshot and recording (through
 * MyVideoSettingView), feeding (PopMyVideoFeedView), the pet being fed (PopMyPetsView) and camera
 * maintenance (PopMyVideoMore).
 * <p>
 * With a "videoUrl" extra it plays that camera with the given permission ("1" control, "2" watch
 * only); without one it plays my own camera from the login data (permission "0").
 */
public class CameraPlayActivity extends AbstractActivity {

	private static final String LOG_TAG = "CameraPlayActivity";

	/**
	 * Request code for AddCameraActivity; the result callback set in onCreate closes this screen
	 * only for this code.
	 */
	private static final int REQUESR_CODE_ADD_CAMERA = 2;

	/** mHandler: PopMyVideoMore's settings button, open the camera's user and password setting */
	private static final int MSG_CAMERA_USER_SETTING = 3;

	/** mHandler: PopMyPetsView bound another pet to this feeder (Bundle petName, petPic, pet_id) */
	private static final int MSG_FEED_PET_CHANGED = 4;

	/**
	 * True after a successful connect. offline, a failed connect and openCameraUserSetting clear
	 * it, which makes onResume connect again instead of just replaying.
	 */
	private boolean connected;
	/**
	 * Taken from CameraCenter.getInstance in initData and used for every camera call here;
	 * connectingCamrea calls initCamera on it again before each connect.
	 */
	private IPCamera mIPCamera;
	/**
	 * Gets every touch on the video image; its listener carries the up-down and left-right flags.
	 */
	private GestureDetector mGestureDetector;
	private MyRender myRender;
	/**
	 * Non-null only while recording; while it is set, each frame callback feeds it a bitmap.
	 */
	private VideoRecordTool videoRecordTool;

	private ImageButton mCloseBtn;
	private TextView mTitle;
	private GLSurfaceView playSurface;
	private ImageView mVideoView;
	private TextView mReConnect;
	private View voiceWindowLay;
	private ImageView voiceVolume;
	private Button mLeft, mRight, mTop, mBottom;
	private LinearLayout mPetArea;
	private ImageView mPetPic;
	private TextView mPetName;
	private FrameLayout mSettingArea;
	private Button mFeed, mAudio, mTalk, mMore, mShare;

	private PopMyVideoFeedView popFeedView;
	/**
	 * Set when the feed popup reports a start and cleared only on a successful finish; while it is
	 * set, feedPet reuses popFeedView.
	 */
	private boolean isFeeding;

	private String strName = null;
	private String strDID = null;
	private String strPwd = null;
	/**
	 * Stays "0" for my own camera. From the extras it is whatever "permission" holds, and null if
	 * that extra is absent.
	 */
	private String permission = "0";
	/**
	 * Shown in the title unless it is empty or "0".
	 */
	private String owner = "";
	private String deviceId = null;
	/**
	 * Any non-empty value makes close go to the main page instead of just finishing.
	 */
	private String isPush = null;

	/** Feed portion durations in seconds, as the camera list and the login data give them */
	private String feedMostTime = null;
	private String feedMiddleTime = null;
	private String feedLeastTime = null;

	/** "1" turns the function off for this device */
	private String upDownFlag = null;
	private String leftRightFlag = null;
	private String speakFlag = null;
	private String listenFlag = null;

	/**
	 * Remembers that listening was on, so the talk button can pause it on press and restore it on
	 * release.
	 */
	private boolean bAudioStart = false;

	/** Set by setTakePicFlag; the next picture asked for is taken from the latest frame. */
	private boolean isTakePic = false;
	/**
	 * The last picture taken; it is returned again when no new frame could be taken.
	 */
	private Bitmap mBitmap;
	/**
	 * Only one of lastJpegFrame and lastH264Frame is non-null, because each frame callback clears
	 * the other, so a snapshot uses the format that arrived last. lastWidth and lastHeight belong
	 * to the H.264 buffer.
	 */
	private Bitmap lastJpegFrame;
	private byte[] lastH264Frame;
	private int lastWidth;
	private int lastHeight;

	/**
	 * Public so popups can post to it. It is built with the activity on the main thread, so its
	 * messages run there and may touch views.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CAMERA_USER_SETTING:
				openCameraUserSetting();
				break;
			case MSG_FEED_PET_CHANGED:
				changeFeedPet(msg.getData());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout goes in before anything looks up views.
		setContentView(R.layout.camera_play_layout);
		// 设置屏幕为常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		UserBean userInfo = getAsm().getUserInfo();
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// isPush is read whatever the camera source is, so a push can also open my own camera.
			isPush = b.getString("isPush");
		}
		if (b != null && CommonUtil.isNotEmpty(b.getString("videoUrl"))) {
			// Someone else's camera: from the device list, or a vet let in by the owner
			strDID = b.getString("videoUrl");
			strName = b.getString("video_user_id");
			strPwd = b.getString("video_user_pwd");
			permission = b.getString("permission");
			owner = b.getString("owner");
			deviceId = b.getString("video_device_id");
			feedMostTime = b.getString("video_feed_most");
			feedMiddleTime = b.getString("video_feed_middle");
			feedLeastTime = b.getString("video_feed_least");
			upDownFlag = b.getString("device_control_up_down");
			leftRightFlag = b.getString("device_control_left_right");
			speakFlag = b.getString("device_voice_speak");
			listenFlag = b.getString("device_voice_listen");
		} else {
			// 我家监控，获取登陆时的数据
			strDID = userInfo.getUserInfo("videoUrl");
			strName = userInfo.getUserInfo("videoUserId");
			strPwd = userInfo.getUserInfo("videoUserPwd");
			deviceId = userInfo.getUserInfo("videoDeviceId");
			feedMostTime = userInfo.getUserInfo("video_feed_most");
			feedMiddleTime = userInfo.getUserInfo("video_feed_middle");
			feedLeastTime = userInfo.getUserInfo("video_feed_least");
			upDownFlag = userInfo.getUserInfo("device_control_up_down");
			leftRightFlag = userInfo.getUserInfo("device_control_left_right");
			speakFlag = userInfo.getUserInfo("device_voice_speak");
			listenFlag = userInfo.getUserInfo("device_voice_listen");
		}

		if (CommonUtil.isEmpty(strDID)) {
			// 没有配置过摄像头数据: binding a camera opens this screen again, so returning here
			// closes this one
			setmActivityResultCallback(new ActivityResultCallback() {
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					if (requestCode == REQUESR_CODE_ADD_CAMERA) {
						exitApp();
					}
				}
			});
			Intent intent = new Intent(this, AddCameraActivity.class);
			// Setup continues below with the empty ID; onResume does not connect while strDID is
			// empty.
			startActivityForResultWithAnim(intent, REQUESR_CODE_ADD_CAMERA);
		}

		((CommonApplication) getApplication()).init(this);
		// 初始化
		init();
		// The renderer wraps playSurface, which must already be looked up at this point;
		// refreshH264 writes frames into it.
		myRender = new MyRender(playSurface);
		playSurface.setRenderer(myRender);
	}

	/**
	 * Feed durations as given by the extras or the login data, possibly null; nothing here parses
	 * them.
	 */
	public String getFeedMostTime() {
		return feedMostTime;
	}

	public String getFeedMiddleTime() {
		return feedMiddleTime;
	}

	public String getFeedLeastTime() {
		return feedLeastTime;
	}

	public String getpermission() {
		return permission;
	}

	public String getStrDID() {
		return strDID;
	}

	@Override
	public void initData() {
		mIPCamera = CameraCenter.getInstance();
		mIPCamera.initCamera(this);
		// The ID, user and password chosen in onCreate go to the camera before any connect.
		mIPCamera.setCameraParams(strDID, strName, strPwd);
		// The gesture listener gets the same up-down and left-right flags that disable the arrow
		// buttons in initViewData.
		CameraControlGestureListener ccgl = new CameraControlGestureListener(mIPCamera);
		ccgl.setUpDownFlag(upDownFlag);
		ccgl.setLeftRightFlag(leftRightFlag);
		ccgl.setActivity(this);
		mGestureDetector = new GestureDetector(this, ccgl);
	}

	@Override
	public void initView() {
		mCloseBtn = (ImageButton) findViewById(R.id.camera_play_close);
		mTitle = (TextView) findViewById(R.id.camera_play_title);
		playSurface = (GLSurfaceView) findViewById(R.id.camera_play_surface);
		mVideoView = (ImageView) findViewById(R.id.camera_play_video);
		mReConnect = (TextView) findViewById(R.id.camera_play_reconnect);
		voiceWindowLay = findViewById(R.id.camera_play_voice_window);
		voiceVolume = (ImageView) findViewById(R.id.camera_play_voice_volume);
		mLeft = (Button) findViewById(R.id.camera_play_left);
		mRight = (Button) findViewById(R.id.camera_play_right);
		mTop = (Button) findViewById(R.id.camera_play_up);
		mBottom = (Button) findViewById(R.id.camera_play_down);
		mPetArea = (LinearLayout) findViewById(R.id.camera_play_pet_area);
		mPetPic = (ImageView) findViewById(R.id.camera_play_pet_pic);
		mPetName = (TextView) findViewById(R.id.camera_play_pet_name);
		mSettingArea = (FrameLayout) findViewById(R.id.camera_play_setting_area);
		mFeed = (Button) findViewById(R.id.camera_play_feed);
		mAudio = (Button) findViewById(R.id.camera_play_listen);
		mTalk = (Button) findViewById(R.id.camera_play_talk);
		mMore = (Button) findViewById(R.id.camera_play_more);
		mShare = (Button) findViewById(R.id.camera_play_share);

		// Full screen, snapshot, recording, recordings list and the camera settings
		mSettingArea.addView(new MyVideoSettingView(this, this));
	}

	@Override
	public void initViewData() {
		// An owner of empty or "0" means my own camera; otherwise the owner's name is prefixed
		if (CommonUtil.isEmpty(owner) || "0".equals(owner)) {
			mTitle.setText(getString(R.string.str_label_video_my));
		} else {
			mTitle.setText(owner + getString(R.string.str_label_video_str));
		}
		// Permission "1" (control) and "2" (watch) leave the camera's maintenance to its owner;
		// "2" does not feed either
		if ("1".equals(permission) || "2".equals(permission)) {
			mMore.setEnabled(false);
		}
		if ("2".equals(permission)) {
			mFeed.setEnabled(false);
		}
		// A flag of "1" disables the matching buttons; any other value, null included, leaves them
		// on.
		if ("1".equals(upDownFlag)) {
			mTop.setEnabled(false);
			mBottom.setEnabled(false);
		}
		if ("1".equals(leftRightFlag)) {
			mLeft.setEnabled(false);
			mRight.setEnabled(false);
		}
		if ("1".equals(speakFlag)) {
			mTalk.setEnabled(false);
		}
		if ("1".equals(listenFlag)) {
			mAudio.setEnabled(false);
		}
		// The pet my feeder feeds, shown on my own camera only
		if ("0".equals(permission)) {
			UserBean userInfo = getAsm().getUserInfo();
			// The login data keeps the fed pet, and changeFeedPet updates it.
			showFeedPet(userInfo.getUserInfo("petName"), userInfo.getUserInfo("petPic"));
		} else {
			mPetArea.setVisibility(View.GONE);
		}
	}

	@Override
	public void initViewListener() {
		// Each arrow sends one move command per click; buttons disabled by the flags send none.
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIPCamera.moveCameraDirection(IPCamera.CameraDirection.LEFT);
			}
		});
		mRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIPCamera.moveCameraDirection(IPCamera.CameraDirection.RIGHT);
			}
		});
		mTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIPCamera.moveCameraDirection(IPCamera.CameraDirection.UP);
			}
		});
		mBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIPCamera.moveCameraDirection(IPCamera.CameraDirection.BOTTOM);
			}
		});

		// 返回按钮
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		// 重新连接按钮
		mReConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connectingCamrea();
			}
		});

		// Swipes on the picture turn the camera
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true claims the touch from ACTION_DOWN on, so the detector also gets
				// the moves and the lift that make up a swipe.
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});

		mShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag makes getTakePictureBitmap take the current frame; if none has arrived,
				// it returns the previous picture, which may be null.
				setTakePicFlag(true);
				String result = TakePictureTool.savePicture(getTakePictureBitmap(), false);
				// A null path from savePicture means nothing was saved, and no share screen opens.
				if (result != null) {
					Map<String, Object> conditionMap = new HashMap<String, Object>();
					conditionMap.put("filePath", result);
					startActivityWithObject(CameraPlayActivity.this, ShareActivity.class, conditionMap);
				}
			}
		});

		// 喂食
		mFeed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedPet(v);
			}
		});

		// 声音开关
		mAudio.setOnClickListener(new ProxySwitchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.isSelected()) {
					// bAudioStart follows the button so that talking knows whether to restore
					// listening.
					bAudioStart = true;
					mIPCamera.startAudio();
				} else {
					bAudioStart = false;
					mIPCamera.stopAudio();
				}
			}
		}));

		// 按住说话
		mTalk.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing pauses listening but leaves bAudioStart set, so the release can tell
				// that it was on.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					voiceWindowLay.setVisibility(View.VISIBLE);
					((AnimationDrawable) voiceVolume.getDrawable()).start();
					// 对讲时如果声音按钮是打开状态，则先关闭
					if (bAudioStart) {
						mAudio.setSelected(false);
						mIPCamera.stopAudio();
					}
					mIPCamera.startTalk();
					mTalk.setSelected(true);
				}
				// ACTION_CANCEL counts as a release, so the talk also ends when the gesture is
				// taken away.
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					voiceWindowLay.setVisibility(View.GONE);
					((AnimationDrawable) voiceVolume.getDrawable()).stop();
					// 对讲结束后重新打开声音
					if (bAudioStart) {
						mIPCamera.startAudio();
						mAudio.setSelected(true);
					}
					mIPCamera.stopTalk();
					mTalk.setSelected(false);
				}
				// Returning true keeps the rest of the gesture, so the release is seen.
				return true;
			}
		});

		// 更多
		mMore.setOnClickListener(new ProxySwitchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				more(v);
			}
		}));

		// 选择喂食的宠物
		mPetArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePet(v);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Connect once; afterwards resuming only restarts the stream that onPause stopped
		if (!connected && CommonUtil.isNotEmpty(strDID)) {
			connectingCamrea();
		} else if (connected) {
			// playCamera registers a new frame callback each time.
			playCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// connected is left as it is, so onResume replays rather than reconnecting.
		mIPCamera.stopCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The recording is ended before the camera is released.
		if (videoRecordTool != null) {
			videoRecordTool.stopRecoder();
			videoRecordTool = null;
		}
		mIPCamera.releaseCamera(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A held back key repeats with a higher count, so only the first press closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opened from a push there is no screen of the app below this one, so closing goes to the
	 * main page.
	 */
	private void close() {
		if (CommonUtil.isNotEmpty(isPush)) {
			changeActivity(this, MainPageActivity.class);
		} else {
			exitApp();
		}
	}

	private void connectingCamrea() {
		// 重连查看修改密码后的新密码 (only for my own camera, whose data the login keeps)
		UserBean userInfo = getAsm().getUserInfo();
		// strPwdNew works only as a marker. When it is set, the ID, user and password are reloaded
		// from the login data and the marker is cleared, so this happens once per change. Shared
		// cameras keep the values from the extras.
		if ("0".equals(permission) && userInfo.getUserInfo("strPwdNew") != null) {
			strDID = userInfo.getUserInfo("videoUrl");
			strName = userInfo.getUserInfo("videoUserId");
			strPwd = userInfo.getUserInfo("videoUserPwd");
			getAsm().getUserInfo().setUserInfo("strPwdNew", null);
		}
		// A screen opened meanwhile (the camera settings) may have taken the shared camera over
		mIPCamera.initCamera(this);
		mIPCamera.setCameraParams(strDID, strName, strPwd);

		// 显示连接加载框，播放视频
		final Dialog dialog = DialogTool.getProgressDialog(this);
		// The dialog is dismissed in the callback on both outcomes.
		dialog.show();
		mIPCamera.connectCamera(this, new IPCamera.ConnectCameraCallback() {
			@Override
			public void invoke(String info, boolean result) {
				// A failed connect shows the reconnect text and the message the camera library
				// gives.
				connected = result;
				if (result) {
					mReConnect.setVisibility(View.GONE);
					playCamera();
				} else {
					mReConnect.setVisibility(View.VISIBLE);
					Toast.makeText(CameraPlayActivity.this, info, Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 播放: JPEG frames are shown in the image view, H.264 frames drawn on the GL surface.
	 */
	public void playCamera() {
		mIPCamera.playCamera(this, new IPCamera.PlayCameraCalback() {

			@Override
			public void refreshBitmap(Bitmap bitmap, byte[] srcData, int width, int height) {
				// The frame is kept by reference for snapshots; getTakePictureBitmap copies it
				// when asked.
				mVideoView.setImageBitmap(bitmap);
				lastJpegFrame = bitmap;
				lastH264Frame = null;
				if (videoRecordTool != null) {
					// The recorder recycles what it is given; the shown frame stays
					videoRecordTool.addBitmap(bitmap.copy(bitmap.getConfig(), false));
				}
			}

			@Override
			public void videoDataH264(byte[] srcData, int type, int size) {
			}

			@Override
			public void refreshH264(byte[] videoBuf, int nVideoWidths, int nVideoHeights) {
				// -1 is MATCH_PARENT, so the surface fills its frame, centred; this is set again
				// on every frame.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
				lp.gravity = Gravity.CENTER;
				playSurface.setLayoutParams(lp);
				myRender.writeSample(videoBuf, nVideoWidths, nVideoHeights);
				// The buffer is kept as it is and turned into a bitmap only when a picture or the
				// recorder needs one.
				lastH264Frame = videoBuf;
				lastWidth = nVideoWidths;
				lastHeight = nVideoHeights;
				lastJpegFrame = null;
				// 录像
				if (videoRecordTool != null) {
					// Each frame is converted anew for the recorder into a width by height RGB565
					// bitmap.
					videoRecordTool.addBitmap(toBitmap(videoBuf, nVideoWidths, nVideoHeights));
				}
			}

			@Override
			public void offline() {
				// The next onResume connects again
				connected = false;
				mReConnect.setVisibility(View.VISIBLE);
				Toast.makeText(CameraPlayActivity.this, getString(R.string.camera_not_online),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * YUV420 frame to an RGB565 bitmap (2 bytes a pixel).
	 */
	private Bitmap toBitmap(byte[] yuv, int width, int height) {
		// For a 640 by 480 frame this is 640 * 480 * 2 = 614,400 bytes, exactly what an RGB_565
		// bitmap of that size holds, so copyPixelsFromBuffer fills it fully.
		byte[] rgb = new byte[width * height * 2];
		NativeCaller.YUV4202RGB565(yuv, rgb, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgb));
		return bitmap;
	}

	/**
	 * 设置照相标记
	 */
	public void setTakePicFlag(boolean isTakePic) {
		this.isTakePic = isTakePic;
	}

	/**
	 * 获取拍摄照片: after setTakePicFlag(true), the frame shown now; otherwise the last picture
	 * taken.
	 */
	public Bitmap getTakePictureBitmap() {
		// If the flag is set but no frame has arrived yet, the flag stays set and the old mBitmap,
		// possibly null, is returned; a later call may then take a frame.
		if (isTakePic) {
			if (lastJpegFrame != null) {
				// A separate, immutable ARGB_8888 copy of the shown frame.
				mBitmap = lastJpegFrame.copy(Config.ARGB_8888, false);
				isTakePic = false;
			} else if (lastH264Frame != null) {
				mBitmap = toBitmap(lastH264Frame, lastWidth, lastHeight);
				isTakePic = false;
			}
		}
		return mBitmap;
	}

	/**
	 * 监控录像
	 */
	public void toggleRecordVideo(boolean toggle) {
		if (toggle) {
			// A new recorder named "Feed" is made each time recording is turned on, and the frame
			// callbacks start feeding it at once.
			videoRecordTool = new VideoRecordTool(this, false, "Feed");
			videoRecordTool.startRecoder();
		} else if (videoRecordTool != null) {
			videoRecordTool.stopRecoder();
			videoRecordTool = null;
		}
	}

	/**
	 * 喂食: while a feed runs the same popup is shown again, as a new one would stop the feeder.
	 */
	private void feedPet(View view) {
		if (popFeedView == null || !isFeeding) {
			popFeedView = new PopMyVideoFeedView(this, strPwd);
			popFeedView.setStartFeedCallback(new PopMyVideoFeedView.StartFeedCallback() {
				@Override
				public void invoke(int feedTimeNum) {
					isFeeding = true;
					mFeed.setSelected(true);
				}
			});
			popFeedView.setFinishFeedCallback(new PopMyVideoFeedView.FinishFeedCallback() {
				@Override
				public void invoke(boolean isSuccess) {
					// A failed finish leaves isFeeding and the button's selected state set, so the
					// next click shows this same popup.
					if (isSuccess) {
						isFeeding = false;
						mFeed.setSelected(false);
					}
				}
			});
		}
		// A click while the popup is already up does nothing more.
		if (!popFeedView.isShowing()) {
			popFeedView.showPopWindow(view);
		}
	}

	/**
	 * 更多
	 */
	private void more(View view) {
		// A new popup is made on each click; its dismissal unselects mMore.
		PopMyVideoMore popMore = new PopMyVideoMore(this);
		popMore.setDismissListener(new PopMyVideoMore.DismissListener() {
			@Override
			public void invoke() {
				mMore.setSelected(false);
			}
		});
		popMore.showPopWindow(view);
	}

	/**
	 * My pets (500004/2), then the list to choose the one this feeder feeds.
	 */
	private void choosePet(final View view) {
		// No conditions are sent, and on error nothing is shown; deviceId is handed to the list
		// along with the pets.
		doService("500004", "2", null, new InteractiveInterFace() {

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				PopMyPetsView popPets = new PopMyPetsView(CameraPlayActivity.this,
						result.getDatas().getList(), deviceId);
				popPets.showPopWindow(view);
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String errorCode) {
			}
		});
	}

	/**
	 * The pet chosen in PopMyPetsView, kept with the login data like the one the login gives.
	 */
	private void changeFeedPet(Bundle b) {
		UserBean userInfo = getAsm().getUserInfo();
		// Saving with the login data makes the choice show when this screen next opens for my own
		// camera.
		userInfo.setUserInfo("petName", b.getString("petName"));
		userInfo.setUserInfo("petPic", b.getString("petPic"));
		userInfo.setUserInfo("pet_id", b.getString("pet_id"));
		getAsm().saveUserInfo(userInfo);
		showFeedPet(b.getString("petName"), b.getString("petPic"));
	}

	private void showFeedPet(String petName, String petPic) {
		// An empty name shows the choose-a-pet prompt; an empty picture leaves the image as it
		// was.
		if (CommonUtil.isNotEmpty(petName)) {
			mPetName.setText(petName);
		} else {
			mPetName.setText(getString(R.string.str_camera_play_choose_pet));
		}
		if (CommonUtil.isNotEmpty(petPic)) {
			CommonTool.setUrl(this, mPetPic, petPic, true);
		}
	}

	/**
	 * The camera's name and password (VideoInfoSettingsActivity, the extras AddCameraActivity
	 * gives it); a new password is picked up by the next connect through "strPwdNew".
	 */
	private void openCameraUserSetting() {
		UserBean userInfo = getAsm().getUserInfo();
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("cameraid", strDID);
		conditionMap.put("videoName", userInfo.getUserInfo("videoName"));
		conditionMap.put("camera_user", strName);
		conditionMap.put("camera_pwd", strPwd);
		conditionMap.put("camera_deviceID", deviceId);
		// Clearing connected makes onResume connect again on return, and that connect picks up any
		// new password through strPwdNew.
		connected = false;
		startActivityWithObject(this, VideoInfoSettingsActivity.class, conditionMap);
	}

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	/**
	 * No engine setup is done here; the work happens in onCreate and the init methods.
	 */
	@Override
	public void initActivity(EngineActivityData data) {
	}
}
