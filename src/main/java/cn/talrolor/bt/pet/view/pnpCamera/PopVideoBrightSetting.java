/*
 * Shows a drop-down popup with a seek bar that sets the camera's video brightness and keeps the
 * last accepted value in shared preferences. The slider starts at the stored "bright" value, and
 * its label follows every progress change. The camera is only told about the value when the user
 * lets go of the slider. Brightness or contrast is chosen by the seek bar's tag, and the value is
 * saved only if the camera call reports success. The popup is created in initData and is used
 * again in initViewListener and the show and dismiss methods.
 */
package cn.talrolor.bt.pet.view.pnpCamera;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.util.AbstractActivity;
import cn.talrolor.bt.pet.util.AbstractView;
import cn.talrolor.bt.pet.util.SharedPreferencesTool;

import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.IPCamera;

public class PopVideoBrightSetting extends AbstractView{
	
	private IPCamera mIpCamera;
	
	private PopupWindow mPopupWindow;
	
	private SeekBar mBright;
	
	private TextView mBrightText;
	
	public PopVideoBrightSetting(final AbstractActivity activity) {
		super(activity);
		init(R.layout.pop_view_my_video_bright_setting);
	}

	@Override
	public void initData() {
		mIpCamera = CameraCenter.getInstance();
		// Passing true as the focusable flag lets the popup take focus and key events while shown.
		// The popup spans the full width and wraps its content's height.
		mPopupWindow =  new PopupWindow(this, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
	}

	@Override
	public void initView() {
		mBright = (SeekBar)findViewById(R.id.bright);
		mBrightText = (TextView)findViewById(R.id.brightText);
	}

	@Override
	public void initViewData() {
		// The brightness key is read whatever the seek bar's tag is, so a contrast-tagged bar
		// would still open at the saved brightness.
		String bright = SharedPreferencesTool.getCommonData(getActivity(), "bright");
		int current = 1;
		// With nothing stored, the slider opens at 1. A stored value that is not an integer makes
		// parseInt throw NumberFormatException.
		if(!"".equals(bright)){
			current = Integer.parseInt(bright);
		}
		// This programmatic setProgress also fires onProgressChanged, which writes the same label
		// again.
		mBright.setProgress(current);
		mBrightText.setText(getActivity().getString(R.string.str_video_bright) + current);
	}

	@Override
	public void initViewListener() {
		mPopupWindow.setOutsideTouchable(true);
		// Any touch on the popup's content closes it. Returning false leaves the event unconsumed,
		// so normal touch handling can still proceed.
		mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopWindow();
				return false;
			}
		});
		mBright.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener());
		
	}
	
	public boolean isShowing(){
		return mPopupWindow.isShowing();
	}
	
	public void showPopWindow(View v){
		// Anchors the popup below the given view, shifted 8 pixels to the right.
		mPopupWindow.showAsDropDown(v, 8, 0);
	}
	
	public void dismissPopWindow(){
		mPopupWindow.dismiss();
	}
	
	private class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			// Only the label changes while dragging; the camera is not contacted until the touch
			// ends.
			mBrightText.setText(getActivity().getString(R.string.str_video_bright) + progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Tag "1" adjusts brightness and tag "2" adjusts contrast. Any other tag, or none,
			// does nothing. Preferences change only when the camera call returns true, so a failed
			// adjustment keeps the old stored value.
			if("1".equals(seekBar.getTag())) {
				if (mIpCamera.adjustBright(seekBar.getProgress())) {
					SharedPreferencesTool.saveCommonData(getActivity(), "bright", String.valueOf(seekBar.getProgress()));
				}			
			} else if ("2".equals(seekBar.getTag())) {
				if (mIpCamera.adjustContrast(seekBar.getProgress())) {
					SharedPreferencesTool.saveCommonData(getActivity(), "contrast", String.valueOf(seekBar.getProgress()));
				}			
				
			}
		}
		
	}
}
