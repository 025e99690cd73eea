/*
 * Overlays controls on a live camera video: a viewer count, a full-screen button, a listen toggle
 * and a push-to-talk button. The viewer count and the talk permission both come from the liveData
 * map passed in by the caller. The listen toggle starts or stops camera audio based on the
 * button's selected state, and records the result in bAudioStart. The talk handler uses that flag
 * to pause listening while talking and resume it on release, so the camera's listening audio and
 * talk are not active together. Full screen opens VideoFullActivity for a result.
 */
package cn.talrolor.bt.pet.view.pnpCamera;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraVideoViewActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.VideoFullActivity;
import cn.talrolor.bt.pet.util.AbstractActivity;
import cn.talrolor.bt.pet.util.AbstractView;
import cn.talrolor.bt.pet.util.ProxySwitchClickListener;
import cn.com.telteza.think.engine.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.IPCamera;

/**
* 直播视频设置VIEW
*/
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PopVideoLiveView extends AbstractView {

	private final CameraVideoViewActivity videoLiveSetView;

	private IPCamera mIpCamera;

	private Button mBack;

	private Button mFullScreen;

	private Button mTalk;

	private Button mVoice;

	/** 音訊start */
	private boolean bAudioStart = false;

	private final static int REQUESR_CODE_FULL_SCREEN = 1;

	/** 对讲界面 */
	private View voiceWindowLay;

	/** 音量显示 */
	private ImageView voiceVolume;

	// 当前直播数据信息
	private Map<String, String> liveData = new HashMap<String, String>();

	private AbstractActivity activity;
	
	private TextView lookCount;

	public PopVideoLiveView(AbstractActivity activity,CameraVideoViewActivity myVideoView,Map<String, String> para) {
		super(activity);
		this.activity=activity;
		videoLiveSetView = myVideoView;
		liveData = para;
		init(R.layout.view_video_live_view);
	}

	@Override
	public void initData() {
		mIpCamera = CameraCenter.getInstance();
	}

	@Override
	public void initView() {
		mBack = (Button) findViewById(R.id.back);
		mFullScreen = (Button) findViewById(R.id.fullScreen);
		mTalk = (Button) findViewById(R.id.talk);
		mVoice = (Button) findViewById(R.id.voice);
		voiceWindowLay = findViewById(R.id.voice_window_id);
		voiceVolume = (ImageView) findViewById(R.id.voice_volume_img_id);
		lookCount=(TextView)findViewById(R.id.video_view_look_count);
		String lookCountStr=liveData.get("lookCount");
		int lookCountNum=0;
		if(CommonUtil.isNotEmpty(lookCountStr)){
			// A non-numeric count makes Integer.valueOf throw NumberFormatException. A missing or
			// empty count stays 0.
			lookCountNum=Integer.valueOf(lookCountStr);
		}
		// The displayed number is the stored count plus one. For example, "5" shows 6 and an
		// absent count shows 1.
		lookCount.setText(String.format(getResources().getString(R.string.str_add_video_view_see_num), lookCountNum+1));
		
	}

	@Override
	public void initViewData() {
	}

	@Override
	public void initViewListener() {
		mFullScreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fullScreen();
			}
		});
		mVoice.setOnClickListener(new ProxySwitchClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The selected state, not bAudioStart, decides the action here. Selected
						// starts audio and shows the on icon; unselected stops it and shows the
						// off icon.
						if (v.isSelected()) {
							bAudioStart = true;
							mIpCamera.startAudio();
							mVoice.setBackgroundResource(R.drawable.icon_voice);
						} else {
							bAudioStart = false;
							mIpCamera.stopAudio();
							mVoice.setBackgroundResource(R.drawable.icon_voice_no);
						}
					}
				}));
		mTalk.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Talk is allowed only when voiceFlag is exactly "0". Any other value, or none,
				// shows a toast for every touch event of the gesture.
				if ("0".equals(liveData.get("voiceFlag"))) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						voiceWindowLay.setVisibility(View.VISIBLE);
						// The volume image's drawable must be an AnimationDrawable, or this cast
						// throws ClassCastException.
						AnimationDrawable animationDrawable = (AnimationDrawable) voiceVolume.getDrawable();
						animationDrawable.start();
						// Listening is paused for the talk, but bAudioStart stays true so the
						// release branch can turn it back on. Only the selected state changes, not
						// the button's background.
						if (bAudioStart) {
							mVoice.setSelected(false);
							mIpCamera.stopAudio();

						}
						mIpCamera.startTalk();
						mTalk.setSelected(true);
					}
					// ACTION_UP or a cancelled gesture ends the talk and hides
					// the overlay.
					if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						voiceWindowLay.setVisibility(View.GONE);
						AnimationDrawable animationDrawable = (AnimationDrawable) voiceVolume.getDrawable();
						animationDrawable.stop();
						if (bAudioStart) {
							mIpCamera.startAudio();
							mVoice.setSelected(true);
						}
						mIpCamera.stopTalk();
						mTalk.setSelected(false);
					}
				} else {
					Toast.makeText(activity,
							activity.getString(R.string.str_video_view_voice_stop), Toast.LENGTH_SHORT).show();
				}
				// Consuming every event, including ACTION_DOWN, keeps the later MOVE, UP and
				// CANCEL events of the gesture coming to this button.
				return true;
			}
		});
	}

	/** 全屏操作 */
	private void fullScreen() {
		Intent intent = new Intent(getActivity(),VideoFullActivity.class);
		// Uses REQUESR_CODE_FULL_SCREEN (1) as the request code for the full-screen activity.
		getActivity().startActivityForResultWithAnim(intent,REQUESR_CODE_FULL_SCREEN);
	}
}
