/*
 * Drives the control bar shown over camera playback in CameraPlayActivity. Photo capture asks the
 * playing activity for its current frame and saves it with TakePictureTool. The record button
 * flips its own selected state, forwards it to toggleRecordVideo and blinks a dot while on. A
 * settings panel fades in and out and leads to a feed-time popup or an SD card settings screen.
 * Other buttons open a data list, a resolution popup or full-screen playback, and the round-image
 * button flips a camera mode whose state lives in shared preferences.
 */
package cn.talrolor.bt.pet.view.pnpCamera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraPlayActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.DataListActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.SettingSDCardActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.VideoFullActivity;
import cn.talrolor.bt.pet.util.AbstractActivity;
import cn.talrolor.bt.pet.util.AbstractView;
import cn.talrolor.bt.pet.util.AnimatorListenerNullImple;
import cn.talrolor.bt.pet.util.SharedPreferencesTool;
import cn.talrolor.bt.pet.util.TakePictureTool;
import cn.com.telteza.think.engine.util.CommonUtil;

import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.IPCamera;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyVideoSettingView extends AbstractView {
	/**
	 * Request code for VideoFullActivity; the result callback set in fullScreen replays the camera
	 * only when this code comes back.
	 */
	private static final int REQUESR_CODE_FULL_SCREEN = 1;
	private Button mFullScreen;
	private Button mResolution;
	private Button mDataList;

	private Button mToggle;
	private Button mTakePicture;
	private Button mVideoRecoder;
	private ImageView mPoint;

	private Button mSetting;
	private LinearLayout mSettingLayout;
	private RelativeLayout mFeedTimeSetting;

	private RelativeLayout mOtherSetting;// 其他设置

	private Button mImageRound;

	private boolean imageRound;

	/**
	 * Set in initData from the CameraCenter singleton and used only by the round-image button.
	 */
	private IPCamera mIpCamera;

	private AbstractActivity activity;

	public MyVideoSettingView(AbstractActivity activity,CameraPlayActivity playActivity) {
		super(activity);
		this.activity = activity;
		// activity is cast to CameraPlayActivity by the data-list and other-settings buttons, so
		// it must be one, or those clicks throw ClassCastException.
		this.myVideoView = playActivity;
		init(R.layout.view_my_video_setting_view);
	}

	private final CameraPlayActivity myVideoView;

	@Override
	public void initData() {
		mIpCamera = CameraCenter.getInstance();
	}

	@Override
	public void initView() {
		mFullScreen = (Button) findViewById(R.id.fullScreen);
		mResolution = (Button) findViewById(R.id.resolution);
		mDataList = (Button) findViewById(R.id.dataList);
		mToggle = (Button) findViewById(R.id.toggle);
		mTakePicture = (Button) findViewById(R.id.takePicture);
		mVideoRecoder = (Button) findViewById(R.id.videoRecoder);
		mPoint = (ImageView) findViewById(R.id.point);
		mSetting = (Button) findViewById(R.id.setting);
		mSettingLayout = (LinearLayout) findViewById(R.id.settingLayout);
		mFeedTimeSetting = (RelativeLayout) findViewById(R.id.feedTimeSetting);
		mOtherSetting = (RelativeLayout) findViewById(R.id.otherSetting);
		mImageRound = (Button) findViewById(R.id.roundImage);

	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initViewListener() {

		mToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The take-picture button's visibility marks the mode: while it shows, a click
				// switches to record mode by hiding it and showing the record button's container,
				// and the next click switches back.
				if (mTakePicture.getVisibility() == View.VISIBLE) {
					mToggle.setBackgroundResource(R.drawable.v10);
					mTakePicture.setVisibility(View.GONE);
					((View) mVideoRecoder.getParent()).setVisibility(View.VISIBLE);
				} else {
					mToggle.setBackgroundResource(R.drawable.v2);
					mTakePicture.setVisibility(View.VISIBLE);
					((View) mVideoRecoder.getParent()).setVisibility(View.GONE);
				}
			}
		});

		mTakePicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The flag is set before the bitmap is fetched; false saves under sTakePictureFile
				// rather than sViewTakePictureFile, and a failed save shows no message.
				myVideoView.setTakePicFlag(true);
				Bitmap mBitmap = myVideoView.getTakePictureBitmap();

				boolean flag = TakePictureTool.takePicture(mBitmap, false);
				if (flag) {
					Toast.makeText(getActivity(), activity.getString(R.string.str_toast_takePic_success), Toast.LENGTH_SHORT).show();
				}
			}
		});

		mVideoRecoder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The new recording state is the inverse of the button's selection, so the
				// selection itself remembers whether recording is on; e.g. an unselected button
				// becomes selected and passes true to toggleRecordVideo.
				boolean flag = false;

				if (mVideoRecoder.isSelected()) {
					flag = false;
				} else {
					flag = true;
				}

				mVideoRecoder.setSelected(flag);

				myVideoView.toggleRecordVideo(flag);

				sharingPoint(flag);
			}
		});

		mSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel counts as shown whenever it is not GONE; since hiding sets GONE only
				// when its fade ends, a click during the fade-out starts another fade-out.
				if (mSettingLayout.getVisibility() == View.GONE) {
					showSettingLayout(mSettingLayout);
				} else {
					hideSettinLayout(mSettingLayout);
				}
			}
		});

		mFeedTimeSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel is faded out before the popup opens over this view.
				hideSettinLayout(mSettingLayout);

				PopFreedTimeSetting pop = new PopFreedTimeSetting(getActivity());
				pop.showPopWindow(MyVideoSettingView.this);
			}
		});

		mOtherSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(getActivity(), activity.getString(R.string.str_toast_other_set), Toast.LENGTH_SHORT).show();
				hideSettinLayout(mSettingLayout);

				Intent intent = new Intent(getActivity(), SettingSDCardActivity.class);
				// Passes getStrDID() under the "strDID" extra.
				intent.putExtra("strDID", ((CameraPlayActivity) activity).getStrDID());
				getActivity().startActivityWithAnim(intent);
			}
		});

		/** 全屏播放 */
		mFullScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				fullScreen();
			}
		});

		mResolution.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PopMyVideoSetting pop = new PopMyVideoSetting(getActivity());
				// The popup is anchored to the mode toggle button.
				pop.showPopWindow(mToggle);
			}
		});

		mDataList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), DataListActivity.class);
				intent.putExtra("strDID", ((CameraPlayActivity) activity).getStrDID());
				getActivity().startActivityWithAnim(intent);
			}
		});

		mImageRound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty stored "round" value means the mode is off: a click then calls
				// roundImage(1) and stores "1"; otherwise it calls roundImage(0) and clears the
				// value back to empty.
				String serialization = SharedPreferencesTool.getCommonData(getActivity(), "round");
				if (CommonUtil.isEmpty(serialization)) {
					mIpCamera.roundImage(1);
					SharedPreferencesTool.saveCommonData(getActivity(), "round", String.valueOf(1));
				} else {
					mIpCamera.roundImage(0);
					SharedPreferencesTool.saveCommonData(getActivity(), "round", "");
				}
			}
		});
	}

	/** 全屏播放 */
	private void fullScreen() {
		// The callback is registered before the activity starts so the result can reach it;
		// resultCode is ignored and only the request code is checked.
		getActivity().setmActivityResultCallback(new AbstractActivity.ActivityResultCallback() {

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent intent) {
				if(requestCode==REQUESR_CODE_FULL_SCREEN){
					myVideoView.playCamera();
				}
				
			}
		});
		Intent intent = new Intent(getActivity(), VideoFullActivity.class);
		getActivity().startActivityForResultWithAnim(intent, REQUESR_CODE_FULL_SCREEN);
	}

	private void showSettingLayout(final View view) {
		// Visibility is set on start here but on end in hideSettinLayout, so the 500 ms fade can
		// be seen in both directions.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
		animator.setDuration(500);
		animator.addListener(new AnimatorListenerNullImple() {

			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}

		});
		animator.start();
	}

	private void hideSettinLayout(final View view) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
		animator.setDuration(500);
		animator.addListener(new AnimatorListenerNullImple() {

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
			}
		});
		animator.start();
	}

	private void sharingPoint(boolean flag) {

		if (flag) {
			Toast.makeText(getActivity(), activity.getString(R.string.str_toast_recode_start), Toast.LENGTH_SHORT).show();

			// blink the recording indicator
			AlphaAnimation alphAnim = new AlphaAnimation(0, 1);
			alphAnim.setDuration(800);
			// Integer.MAX_VALUE repeats keep the dot blinking until clearAnimation below stops it.
			alphAnim.setRepeatCount(Integer.MAX_VALUE);
			mPoint.startAnimation(alphAnim);
		} else {

			Toast.makeText(getActivity(), activity.getString(R.string.str_toast_recode_end), Toast.LENGTH_SHORT).show();
			mPoint.clearAnimation();
		}
	}

}
