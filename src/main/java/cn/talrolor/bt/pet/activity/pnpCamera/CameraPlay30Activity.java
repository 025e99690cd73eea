/*
 * Shows a live view from a network camera and gives the user controls over it: pan buttons and
 * swipes, an audio switch, hold-to-talk, a feeding popup, a "more" popup, snapshot sharing and a
 * full-screen view. Camera credentials and feed timings come from intent extras when present;
 * otherwise the credentials come from the logged-in user's stored data. onCreate configures the
 * shared IPCamera from CameraCenter, onResume connects to it, onPause stops it and onDestroy
 * releases it. The bAudioStart flag lets hold-to-talk pause listening and restore it when the talk
 * ends.
 */
package cn.talrolor.bt.pet.activity.pnpCamera;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.main.ShareActivity;
import cn.talrolor.bt.pet.application.CommonApplication;
import cn.talrolor.bt.pet.util.AbstractActivity;
import cn.talrolor.bt.pet.util.CameraControlGestureListener;
import cn.talrolor.bt.pet.util.DialogTool;
import cn.talrolor.bt.pet.util.ProxySwitchClickListener;
import cn.talrolor.bt.pet.util.TakePictureTool;
import cn.talrolor.bt.pet.util.VideoRecordTool;
import cn.talrolor.bt.pet.view.pnpCamera.PopMyVideoFeed30View;
import cn.talrolor.bt.pet.view.pnpCamera.PopMyVideoMore;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.IPCamera;

public class CameraPlay30Activity extends AbstractActivity {
	
	/**
	 * Set only from the connect callback's result, so a failed attempt leaves it false and the
	 * next onResume tries to connect again.
	 */
	private boolean connected;
	private ImageView mFeed, mAudio, mTalk, mMore;
	private ImageView mShare;
	private ImageView mVideoView;
	private IPCamera mIPCamera;
	private Button mLeft, mRight, mTop, mBottom, mFullScreen;
	private TextView mReConnect;
	private TextView mTitle;
	private ImageButton mCloseBtn;
	
	private View voiceWindowLay;
	private ImageView voiceVolume;
	
	private GestureDetector mGestureDetector;
	
	private VideoRecordTool videoRecordTool;
	
	private String strName = null;
	private String strDID = null;
	private String strPwd = null;
	/**
	 * Starts as "0", but an extras bundle without a "permission" key replaces it with null. Null
	 * matches neither "1" nor "2" in initView, so no control is disabled.
	 */
	private String permission = "0";
	/**
	 * Empty or "0" gives the "my camera" title; any other value is prefixed to a label string. It
	 * stays "" when there are no extras, but extras without an "owner" key set it to null.
	 */
	private String owner = "";
	
	/**
	 * Held in milliseconds: an extra of "5" becomes 5000. A missing or empty extra leaves the
	 * value at 0, and the getters below expose it.
	 */
	private int feedMostTime = 0;
	private int feedMiddleTime = 0;
	private int feedLeastTime = 0;
	
	/**
	 * True while the user has listening audio switched on. Hold-to-talk reads it, without changing
	 * it, to decide whether to restore audio afterwards.
	 */
	private boolean bAudioStart = false;
	/**
	 * Each result callback checks its own request code, so results from other screens are ignored.
	 */
	private static final int REQUESR_CODE_FULL_SCREEN = 1;
	private static final int REQUESR_CODE_ADD_CAMERA = 2;
	/**
	 * 手势滑动控制摄像头方向
	 */
	private CameraControlGestureListener getCameraGestureListener() {
		// Builds the listener around the current mIPCamera, so this must run after mIPCamera is
		// assigned in onCreate or swipes would act on null.
		CameraControlGestureListener ccgl = new CameraControlGestureListener(
				mIPCamera);
		return ccgl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_my_video_30);
		// 设置屏幕为常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 根据传递的参数决定都看，还是调用配置
		Bundle b = getIntent().getExtras();
		// With extras, the screen shows the camera they describe; without them it falls back to
		// the camera saved at login.
		if (b != null) {
			permission = b.getString("permission");
			strDID = b.getString("videoUrl");
			strName = b.getString("video_user_id");
			strPwd = b.getString("video_user_pwd");
			
			if(!CommonUtil.isEmpty(b.getString("video_feed_most"))) {
				// parseInt throws NumberFormatException on a non-numeric extra, and the product is
				// not checked for int overflow.
				feedMostTime = Integer.parseInt(b.getString("video_feed_most")) * 1000;
			}
			if(!CommonUtil.isEmpty(b.getString("video_feed_middle"))) {
				feedMiddleTime = Integer.parseInt(b.getString("video_feed_middle")) * 1000;
			}
			if(!CommonUtil.isEmpty(b.getString("video_feed_least"))) {
				feedLeastTime = Integer.parseInt(b.getString("video_feed_least")) * 1000;
			}
			owner = b.getString("owner");
		} else {
			// 我家监控，获取登陆时的数据
			UserBean userInfo = getAsm().getUserInfo();
			strDID = userInfo.getUserInfo("videoUrl");
			strName = userInfo.getUserInfo("videoUserId");
			strPwd = userInfo.getUserInfo("videoUserPwd");
		}
		
		// With no device id the add-camera screen is opened and exitApp runs when it returns,
		// whatever its result code. Setup below still runs, but onResume will not try to connect
		// while strDID stays empty.
		if(CommonUtil.isEmpty(strDID)) {
			setmActivityResultCallback(new ActivityResultCallback() {
				@Override
				public void onActivityResult(int requestCode, int resultCode,
						Intent data) {
					if(requestCode == REQUESR_CODE_ADD_CAMERA) {
						exitApp();
					}
				}
			});
			// 没有配置过摄像头数据
			Intent intent=new Intent(this, AddCameraActivity.class);
			startActivityForResultWithAnim(intent,REQUESR_CODE_ADD_CAMERA);
		}
		
		((CommonApplication) getApplication()).init(this);
		mIPCamera = CameraCenter.getInstance();
		mIPCamera.initCamera(this);
		// The camera is given its credentials here, before any connect attempt. connectingCamrea
		// may replace them later.
		mIPCamera.setCameraParams(strDID, strName, strPwd);
		mGestureDetector = new GestureDetector(this, getCameraGestureListener());
		// 初始化
		init();
	}
	
	public int getFeedMostTime() {
		return feedMostTime;
	}

	public int getFeedMiddleTime() {
		return feedMiddleTime;
	}

	public int getFeedLeastTime() {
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
	}

	@Override
	public void initView() {
		mShare = (ImageView) findViewById(R.id.share_icon);
		mFeed = (ImageView) findViewById(R.id.feed);
		mAudio = (ImageView) findViewById(R.id.close);
		mTalk = (ImageView) findViewById(R.id.talk);
		mMore = (ImageView) findViewById(R.id.more);
		mVideoView = (ImageView) findViewById(R.id.videoView);
		mReConnect = (TextView) findViewById(R.id.reConnect);
		voiceWindowLay = findViewById(R.id.voice_window_id);
		voiceVolume = (ImageView) findViewById(R.id.voice_volume_img_id);
		mCloseBtn = (ImageButton) findViewById(R.id.left_btn_sliding);
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTop = (Button) findViewById(R.id.top);
		mBottom = (Button) findViewById(R.id.bottom);
		mFullScreen = (Button) findViewById(R.id.fullScreen);
		// Permission "1" greys out only the "more" control; "2" also greys out feeding.
		if ("1".equals(permission)) {
			mMore.setEnabled(false);
			mMore.setBackgroundResource(R.drawable.video_control_more_gray);
		}
		if ("2".equals(permission)) {
			mMore.setEnabled(false);
			mMore.setBackgroundResource(R.drawable.video_control_more_gray);
			mFeed.setEnabled(false);
			mFeed.setBackgroundResource(R.drawable.video_control_open_gray);
		}
		
		mTitle = (TextView) findViewById(R.id.title);
		if (CommonUtil.isEmpty(owner) || "0".equals(owner)) {
			mTitle.setText(getString(R.string.str_label_video_my));
		} else {
			mTitle.setText(owner + getString(R.string.str_label_video_str));
		}
	}

	@Override
	public void initViewData() {
		
	}

	@Override
	public void initViewListener() {
		// 向左移动
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIPCamera.moveCameraDirection(IPCamera.CameraDirection.LEFT);
			}
		});

		// 向右移动
		mRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIPCamera.moveCameraDirection(IPCamera.CameraDirection.RIGHT);
			}
		});

		// 向上移动
		mTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIPCamera.moveCameraDirection(IPCamera.CameraDirection.UP);
			}
		});

		// 向下移动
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
				exitApp();
			}
		});

		// 重新连接按钮
		mReConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connectingCamrea();
			}
		});

		mShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves a snapshot of the current frame and opens the share screen with its path
				// under "filePath". A null result from the save step skips sharing.
				String result = TakePictureTool.savePicture(getTakePictureBitmap(), false);
				if (result != null) {
					Map<String, Object> conditionMap = new HashMap<String, Object>();
					conditionMap.put("filePath", result);
					startActivityWithObject(CameraPlay30Activity.this, ShareActivity.class, conditionMap);
				}
			}
		});

		// 喂食
		mFeed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored while the button is selected. The finish callback set in
				// feedPet clears the selection, so only one feed popup runs at a time.
				if (!v.isSelected()) {
					((TextView) findViewById(R.id.feed_text)).setTextColor(getResources()
							.getColor(R.color.dark_yellow));
					v.setSelected(!v.isSelected());
					feedPet(v);
				}
			}
		});

		// 声音开关
		mAudio.setOnClickListener(new ProxySwitchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler treats the view's selected state as the switch's new state: selected
				// starts audio and tints the label, unselected stops it.
				if (v.isSelected()) {
					bAudioStart = true;
					mIPCamera.startAudio();
					((TextView) findViewById(R.id.close_text)).setTextColor(getResources().getColor(
							R.color.dark_yellow));
				} else {
					bAudioStart = false;
					mIPCamera.stopAudio();
					((TextView) findViewById(R.id.close_text)).setTextColor(getResources().getColor(
							R.color.light_gray));
				}
			}
		}));

		// 按住说话
		mTalk.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press, the voice window and its animation appear. If listening audio is on,
				// it is stopped first and its button deselected, while bAudioStart stays true so
				// the release branch can restore it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					voiceWindowLay.setVisibility(View.VISIBLE);

					// The cast requires the volume image's drawable to be an AnimationDrawable, or
					// a ClassCastException is thrown.
					AnimationDrawable animationDrawable = (AnimationDrawable) voiceVolume.getDrawable();
					animationDrawable.start();

					// 对讲时如果声音按钮是打开状态，则先关闭命令下发
					if (bAudioStart) {
						mAudio.setSelected(false);
						mIPCamera.stopAudio();
						((TextView) findViewById(R.id.close_text)).setTextColor(getResources().getColor(
								R.color.light_gray));
					}

					mIPCamera.startTalk();
					mTalk.setSelected(true);
					((TextView) findViewById(R.id.talk_text)).setTextColor(getResources().getColor(
							R.color.dark_yellow));
				}

				// ACTION_UP or an ACTION_CANCEL (for example when a parent takes the gesture) ends
				// the talk and hides the voice window.
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					voiceWindowLay.setVisibility(View.GONE);

					AnimationDrawable animationDrawable = (AnimationDrawable) voiceVolume.getDrawable();
					animationDrawable.stop();

					// 如果之前声音按钮是打开状态、则对讲结束后需要重新打开声音按钮
					if (bAudioStart) {
						mIPCamera.startAudio();
						mAudio.setSelected(true);
						((TextView) findViewById(R.id.close_text)).setTextColor(getResources().getColor(
								R.color.dark_yellow));
					}

					// Audio is restored above before talk is stopped, so the audio state matches
					// what it was before the press.
					mIPCamera.stopTalk();
					mTalk.setSelected(false);
					((TextView) findViewById(R.id.talk_text)).setTextColor(getResources().getColor(
							R.color.light_gray));
				}
				// Consuming every event keeps the following UP or CANCEL events coming to this
				// listener. Without it, a talk could be left running.
				return true;
			}
		});

		// 更多
		mMore.setOnClickListener(new ProxySwitchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TextView) findViewById(R.id.more_text)).setTextColor(getResources().getColor(
						R.color.dark_yellow));
				more(v);
			}
		}));

		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the video are handed to the gesture detector. Returning true is
				// needed so it also receives the move and up events that make up a swipe.
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
		
		mFullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fullScreen();
			}
		});
	}
	
	private void fullScreen() {
		// Registers the callback before starting the full-screen view so the return is handled. On
		// return with request code 1, playCamera is called.
		setmActivityResultCallback(new ActivityResultCallback() {
			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				if(requestCode == REQUESR_CODE_FULL_SCREEN) {
					playCamera();
				}
			}
		});
		Intent intent=new Intent(this, VideoFullActivity.class);
		startActivityForResultWithAnim(intent,REQUESR_CODE_FULL_SCREEN);
	}
	
	/**
	 * 获取拍摄照片
	 */
	public Bitmap getTakePictureBitmap() {
		// The cache is enabled only long enough to copy its bitmap. The copy must be taken first,
		// because disabling the cache frees the bitmap it returned.
		mVideoView.setDrawingCacheEnabled(true);
		Bitmap bm = mVideoView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
		mVideoView.setDrawingCacheEnabled(false);
		return bm;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Connects on the first resume and after any failed attempt, but only while a device id is
		// known. Otherwise it calls playCamera.
		if (!connected && CommonUtil.isNotEmpty(strDID)) {
			connectingCamrea();
		} else {
			playCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is stopped whenever the screen leaves the foreground, so onResume always has
		// to reconnect or play again.
		mIPCamera.stopCamera();
	}

	private void connectingCamrea() {
		// 重连查看修改密码后的新密码
		UserBean userInfo = getAsm().getUserInfo();
		// A non-null "strPwdNew" entry means the stored credentials changed. They are reloaded
		// into the camera, and the flag is cleared so later reconnects skip this step.
		if (userInfo.getUserInfo("strPwdNew") != null) {
			strDID = userInfo.getUserInfo("videoUrl");
			strName = userInfo.getUserInfo("videoUserId");
			strPwd = userInfo.getUserInfo("videoUserPwd");
			mIPCamera.setCameraParams(strDID, strName, strPwd);
			getAsm().getUserInfo().setUserInfo("strPwdNew", null);
		}

		// 显示连接加载框，播放视频
		final Dialog dialog = DialogTool.getProgressDialog(this);
		dialog.show();
		mIPCamera.connectCamera(this, new IPCamera.ConnectCameraCallback() {
			@Override
			public void invoke(String info, boolean result) {
				connected = result;
				if (result) {
					mReConnect.setVisibility(View.GONE);
					playCamera();
				} else {
					mReConnect.setVisibility(View.VISIBLE);
					Toast.makeText(CameraPlay30Activity.this, info, Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	public String getLogTag() {
		return null;
	}

	@Override
	public void initActivity(EngineActivityData arg0) {
	}
	
	public void playCamera() {
	}
	
	public void stopCamera() {
		mIPCamera.stopCamera();
	}
	
	/**
	 * 监控录像
	 * @param toggle
	 */
	public void toggleRecordVideo(boolean toggle) {
		// true creates a new recorder labelled "Feed" and starts it. false stops the current
		// recorder and drops it, so a call with true must come before a call with false.
		if(toggle) {
			videoRecordTool = new VideoRecordTool(this, false, "Feed");
			videoRecordTool.startRecoder();
		} else {
			videoRecordTool.stopRecoder();
			videoRecordTool = null;
		}
	}

	/**
	 * 喂食
	 */
	private void feedPet(final View view) {
	    // The popup receives the camera password. Its finish callback deselects the feed button
	    // and restores the label's grey colour.
	    PopMyVideoFeed30View popFeedView = new PopMyVideoFeed30View(this, strPwd);
	    popFeedView.setFinishFeedCallback(new PopMyVideoFeed30View.FinishFeedCallback() {
            @Override
            public void invoke() {
                view.setSelected(false);
                ((TextView) findViewById(R.id.feed_text)).setTextColor(getResources().getColor(R.color.light_gray));
            }
        });
	    popFeedView.showPopWindow(view);
	}
	/**
	 * 更多
	 */
	private void more(View view) {
		PopMyVideoMore popMore = new PopMyVideoMore(this);
		// On dismiss, the "more" button is deselected and its label turns grey again, undoing the
		// tint applied in the click handler.
		popMore.setDismissListener(new PopMyVideoMore.DismissListener() {
            
            @Override
            public void invoke() {
                mMore.setSelected(false);
                ((TextView) findViewById(R.id.more_text)).setTextColor(getResources().getColor(R.color.light_gray));
            }
        });
		popMore.showPopWindow(view);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing the camera here pairs with initCamera in onCreate, so it happens once per
		// instance of this screen.
		mIPCamera.releaseCamera(this);
	}
}
