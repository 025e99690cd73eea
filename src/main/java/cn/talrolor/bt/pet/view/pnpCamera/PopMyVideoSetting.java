/*
 * Shows a full-width popup with two seek bars that start at values saved in shared preferences and
 * send new values to the camera when the user lets go. The listener tells the bars apart by their
 * String tags "1" and "2". Brightness is saved only when adjustBright returns true. The second bar
 * drives adjustResolution with a reversed value and saves its raw progress under "contrast".
 */
package cn.talrolor.bt.pet.view.pnpCamera;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.util.AbstractActivity;
import cn.talrolor.bt.pet.util.AbstractView;
import cn.talrolor.bt.pet.util.SharedPreferencesTool;

import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.IPCamera;

public class PopMyVideoSetting extends AbstractView {

	private PopupWindow mPopupWindow;

	private SeekBar mBright;

	private TextView mBrightText;

	private SeekBar mContrast;

	private TextView mContrastText;

	private IPCamera mIpCamera;
	
	/**
	 * Passed to cameraResolution when the second bar is released.
	 */
	private Activity activity;

	public PopMyVideoSetting(AbstractActivity activity) {
		super(activity);
		this.activity = activity;
		init(R.layout.pop_view_my_video_setting);
	}

	@Override
	public void initData() {
		mIpCamera = CameraCenter.getInstance();
		mPopupWindow = new PopupWindow(this, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
	}

	@Override
	public void initView() {
		mBright = (SeekBar) findViewById(R.id.bright);
		mBrightText = (TextView) findViewById(R.id.brightText);
		mContrast = (SeekBar) findViewById(R.id.contrast);
		mContrastText = (TextView) findViewById(R.id.contrastText);
	}

	@Override
	public void initViewData() {
		// Progress stays 1 when the stored value is an empty string; non-numeric text throws
		// NumberFormatException.
		int bright = 1;
		String brightVal = SharedPreferencesTool.getCommonData(getActivity(),
				"bright");
		if (!"".equals(brightVal)) {
			bright = Integer.parseInt(brightVal);
		}
		mBright.setProgress(bright);
		mBrightText.setText(getActivity().getString(R.string.str_video_bright)
				+ bright);

		int contrast = 1;
		String contrastVal = SharedPreferencesTool.getCommonData(
				getActivity(), "contrast");
		if (!"".equals(contrastVal)) {
			contrast = Integer.parseInt(contrastVal);
		}
		mContrast.setProgress(contrast);
		mContrastText.setText(getActivity().getString(
				R.string.str_video_contrast)
				+ contrast);
	}

	@Override
	public void initViewListener() {
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopWindow();
				return false;
			}
		});
		mBright.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener());
		mContrast.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener());
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void showPopWindow(View view) {
		mPopupWindow.showAsDropDown(view, 8, 0);
	}

	/**
	 * Unlike the other popups, this one has no dismiss listener to notify.
	 */
	public void dismissPopWindow() {
		mPopupWindow.dismiss();
	}

	/**
	 * One class serves both bars and branches on each bar's tag.
	 */
	private class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Tags are compared with String.equals, so they must be the Strings "1" and "2"; any
			// other tag, such as an Integer, updates no label.
			if ("1".equals(seekBar.getTag())) {
				mBrightText.setText(getActivity().getString(
						R.string.str_video_bright) + progress);
			} else if ("2".equals(seekBar.getTag())) {
				mContrastText.setText(getActivity().getString(
						R.string.str_video_contrast) + progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * Acts only on release, so the camera gets one command per drag instead of one per
		 * progress step.
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if ("1".equals(seekBar.getTag())) {
				if (mIpCamera.adjustBright(seekBar.getProgress())) {
					SharedPreferencesTool.saveCommonData(getActivity(),
							"bright", String.valueOf(seekBar.getProgress()));
				}
			} else if ("2".equals(seekBar.getTag())) {
				// The resolution reported back is only printed.
				mIpCamera.cameraResolution(activity, new IPCamera.CameraResolutionCallback() {
					
					@Override
					public void invoke(int resolution) {
						System.out.println("resolution   " + resolution);
					}
				});
				System.out.println("seekBar.getProgress()   " + (seekBar.getMax() - seekBar.getProgress()-1));
				// 分辨率与进度条方向相反
				if (mIpCamera.adjustResolution(seekBar.getMax() - seekBar.getProgress())) {
					SharedPreferencesTool.saveCommonData(getActivity(),
							"contrast", String.valueOf(seekBar.getProgress()));
				}
			}
		}
	}
}
