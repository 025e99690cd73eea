/*
 * Plays a live camera picture described by the extras the live-view list passed in, and lets the
 * viewer turn the camera by gestures, follow or unfollow the live view, and open its comments.
 * onCreate copies every extra into liveData before init(), so the setup methods and
 * PopVideoLiveView read the same map. The camera connection follows the activity's lifecycle:
 * onResume connects or replays depending on `connected`, onPause stops the stream and onDestroy
 * releases the camera. The follow state and count live in liveData and attentionNum, and each
 * server reply updates them.
 */
package cn.talrolor.bt.pet.activity.pnpCamera;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.user.CommentActivity;
import cn.talrolor.bt.pet.application.CommonApplication;
import cn.talrolor.bt.pet.util.AbstractActivity;
import cn.talrolor.bt.pet.util.AddPointUtil;
import cn.talrolor.bt.pet.util.CameraControlGestureListener;
import cn.talrolor.bt.pet.util.DialogTool;
import cn.talrolor.bt.pet.view.pnpCamera.PopVideoLiveView;
import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;

import java.util.HashMap;
import java.util.Map;

import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.IPCamera;
import vstc2.nativecaller.MyRender;

/**
 * Someone's public live view (a row of the live-view list, 100090/3 or 100090/13): the picture,
 * PopVideoLiveView's listen, talk and full-screen buttons, following the live view and commenting
 * on it.
 * Turning the camera is allowed when control_flag is "0", talking when voice_flag is "0".
 */
public class CameraVideoViewActivity extends AbstractActivity {

	private static final String LOG_TAG = "CameraVideoViewActivity";

	/** PopVideoLiveView starts full screen with this request code */
	private static final int REQUESR_CODE_FULL_SCREEN = 1;

	/**
	 * Set from the connect callback's result and cleared when the stream reports offline; onResume
	 * uses it to choose between a full reconnect and a plain replay.
	 */
	private boolean connected;
	private IPCamera mIPCamera;
	private GestureDetector mGestureDetector;
	private MyRender myRender;

	private TextView mTitle;
	private GLSurfaceView playSurface;
	private ImageView mVideoView;
	private TextView mReConnect;
	private TextView mAttentionCount;
	private Button mAttention;
	private Button mComment;
	private FrameLayout mLiveArea;

	/** The live view's row as the list gave it */
	private Map<String, String> liveData = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_video_view_layout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			for (String key : b.keySet()) {
				// Bundle.getString gives null for an extra that is not a String, so such keys are
				// stored with a null value.
				liveData.put(key, b.getString(key));
			}
		}
		// PopVideoLiveView reads these two under its own names
		liveData.put("lookCount", liveData.get("look_count"));
		liveData.put("voiceFlag", liveData.get("voice_flag"));

		((CommonApplication) getApplication()).init(this);
		init();
		// The renderer can only be attached here because playSurface is looked up in initView.
		myRender = new MyRender(playSurface);
		playSurface.setRenderer(myRender);
	}

	@Override
	public void initData() {
		mIPCamera = CameraCenter.getInstance();
		mIPCamera.initCamera(this);
		// The address, user and password come straight from the list row's video_url, video_user
		// and video_pwd keys.
		mIPCamera.setCameraParams(liveData.get("video_url"), liveData.get("video_user"),
				liveData.get("video_pwd"));
		CameraControlGestureListener ccgl = new CameraControlGestureListener(mIPCamera);
		// Any value other than "0" locks both axes, and so does a missing control_flag, because
		// null never equals "0".
		if (!"0".equals(liveData.get("control_flag"))) {
			// The owner did not let viewers turn the camera
			ccgl.setUpDownFlag("1");
			ccgl.setLeftRightFlag("1");
		}
		ccgl.setActivity(this);
		mGestureDetector = new GestureDetector(this, ccgl);
	}

	@Override
	public void initView() {
		mTitle = (TextView) findViewById(R.id.camera_video_view_title);
		playSurface = (GLSurfaceView) findViewById(R.id.camera_video_view_surface);
		mVideoView = (ImageView) findViewById(R.id.camera_video_view_video);
		mReConnect = (TextView) findViewById(R.id.camera_video_view_reconnect);
		mAttentionCount = (TextView) findViewById(R.id.camera_video_view_attention);
		mAttention = (Button) findViewById(R.id.camera_video_view_attention_btn);
		mComment = (Button) findViewById(R.id.camera_video_view_comment);
		mLiveArea = (FrameLayout) findViewById(R.id.camera_video_view_live_area);
		// The view gets the same map object, so it sees the renamed lookCount and voiceFlag keys
		// as well.
		mLiveArea.addView(new PopVideoLiveView(this, this, liveData));
	}

	@Override
	public void initViewData() {
		mTitle.setText(CommonUtil.toString(liveData.get("title")));
		String attentionCount = liveData.get("attention_count");
		// With an empty or missing attention_count the count keeps its initial 0.
		if (CommonUtil.isNotEmpty(attentionCount)) {
			attentionNum = Integer.parseInt(attentionCount);
		}
		showAttention("1".equals(liveData.get("has_attention")));
	}

	/**
	 * Kept locally and moved by one on each successful toggle rather than read again from the
	 * server, for example 5 becomes 6 after following.
	 */
	private int attentionNum = 0;

	private void showAttention(boolean hasAttention) {
		// Writing the flag back into liveData is what lets the next toggleAttention see the
		// current state.
		liveData.put("has_attention", hasAttention ? "1" : "0");
		mAttention.setText(hasAttention ? R.string.str_detail_attYet : R.string.str_detail_att);
		mAttentionCount.setText(String.format(getString(R.string.str_camera_video_view_attention),
				String.valueOf(attentionNum)));
	}

	/**
	 * 关注 / 取消关注 this live view (400001/1 with attention_type "2", 400001/2), so that it is
	 * listed among the live views I follow (100090/13).
	 */
	private void toggleAttention() {
		// Disabled until any one of the three callbacks runs, so a second tap cannot send a second
		// request while one is pending.
		mAttention.setEnabled(false);
		final boolean hasAttention = "1".equals(liveData.get("has_attention"));
		Map<String, String> conditionMap = new HashMap<String, String>();
		conditionMap.put("attention_id", liveData.get("live_id"));
		if (!hasAttention) {
			conditionMap.put("attention_type", "2");
		}
		// Not following sends command "1" with attention_type "2"; already following sends command
		// "2" with only attention_id.
		doService("400001", hasAttention ? "2" : "1", conditionMap, new CheckInteractiveInterFace() {

			@Override
			public void getHttpInfo(String dispCode, String cmdCode, HttpResult result) {
				mAttention.setEnabled(true);
				if (hasAttention) {
					// Unfollowing with 5 followers shows 4; following shows 6 and also calls
					// AddPointUtil with "0010".
					attentionNum--;
				} else {
					attentionNum++;
					new AddPointUtil(CameraVideoViewActivity.this, "0010");
				}
				showAttention(!hasAttention);
			}

			@Override
			public void getHttpCheckErr(String dispCode, String cmdCode, HttpResult result) {
				// Already followed
				mAttention.setEnabled(true);
				// A check error is taken to mean the live view is already followed, so the button
				// shows the followed state and the count stays unchanged.
				showAttention(true);
			}

			@Override
			public void httpRequestError(String dispCode, String cmdCode, String errorCode) {
				// On a network error only the button is re-enabled; the follow state and count
				// stay as they were.
				mAttention.setEnabled(true);
			}
		});
	}

	@Override
	public void initViewListener() {
		// PopVideoLiveView's back button
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitApp();
			}
		});

		mReConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connectingCamrea();
			}
		});

		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the picture goes to the gesture detector, which drives the camera
				// through CameraControlGestureListener; returning true keeps the touch stream
				// coming to this listener.
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});

		mAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAttention();
			}
		});

		// 直播评论 (100090/4 in CommentActivity)
		mComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> conditionMap = new HashMap<String, String>();
				conditionMap.put("live_id", liveData.get("live_id"));
				startActivity(CameraVideoViewActivity.this, CommentActivity.class, conditionMap);
			}
		});

		// Back from full screen the picture plays here again
		setmActivityResultCallback(new ActivityResultCallback() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				if (requestCode == REQUESR_CODE_FULL_SCREEN) {
					// Only the full-screen request code restarts playback here; the result code
					// and data are not checked.
					playCamera();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A stream that never connected or went offline needs connectCamera again; otherwise
		// playback after onPause's stopCamera only needs playCamera.
		if (!connected) {
			connectingCamrea();
		} else {
			playCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping on pause is what makes onResume call playCamera again even when still
		// connected.
		mIPCamera.stopCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIPCamera.releaseCamera(this);
	}

	private void connectingCamrea() {
		// The progress dialog is dismissed in the callback after either outcome.
		final Dialog dialog = DialogTool.getProgressDialog(this);
		dialog.show();
		mIPCamera.connectCamera(this, new IPCamera.ConnectCameraCallback() {
			@Override
			public void invoke(String info, boolean result) {
				connected = result;
				if (result) {
					// On success the reconnect text is hidden and playback starts; on failure it
					// is shown, together with the camera's message as a toast.
					mReConnect.setVisibility(View.GONE);
					playCamera();
				} else {
					mReConnect.setVisibility(View.VISIBLE);
					Toast.makeText(CameraVideoViewActivity.this, info, Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});
	}

	private void playCamera() {
		mIPCamera.playCamera(this, new IPCamera.PlayCameraCalback() {

			@Override
			public void refreshBitmap(Bitmap bitmap, byte[] srcData, int width, int height) {
				// Decoded frames arrive as bitmaps and are drawn into the ImageView over the
				// surface.
				mVideoView.setImageBitmap(bitmap);
			}

			@Override
			public void videoDataH264(byte[] srcData, int type, int size) {
			}

			@Override
			public void refreshH264(byte[] videoBuf, int nVideoWidths, int nVideoHeights) {
				// For H.264 frames the GL surface is stretched to fill its parent (-1 is
				// MATCH_PARENT), centred, and given the raw frame; this runs for every frame.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
				lp.gravity = Gravity.CENTER;
				playSurface.setLayoutParams(lp);
				myRender.writeSample(videoBuf, nVideoWidths, nVideoHeights);
			}

			@Override
			public void offline() {
				// Clearing the flag makes the next onResume reconnect instead of only replaying.
				connected = false;
				mReConnect.setVisibility(View.VISIBLE);
				Toast.makeText(CameraVideoViewActivity.this, getString(R.string.camera_not_online),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public String getLogTag() {
		return LOG_TAG;
	}

	@Override
	public void initActivity(EngineActivityData data) {
	}
}
