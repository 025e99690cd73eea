/*
 * Shows a popup menu of camera actions: restart, bind a camera, Wi-Fi setup and password reset.
 * Each button first closes the popup through dismissPopWindow, which notifies the listener, and
 * then acts. Restart asks for confirmation in a dialog before calling rebootCamera on the
 * CameraCenter instance. Password reset hands off to the hosting CameraPlayActivity by sending
 * what 3 to its handler.
 */
package cn.talrolor.bt.pet.view.pnpCamera;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.AddCameraActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraPlayActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraWifiSettingActivity;
import cn.talrolor.bt.pet.util.AbstractActivity;
import cn.talrolor.bt.pet.util.AbstractView;

import vstc2.nativecaller.CameraCenter;

public class PopMyVideoMore extends AbstractView {

	private PopupWindow mPopupWindow;

	private Button mBind;

	private Button mWifiSetting;

	private Button mRestart;

	private Button mSetting;

	/**
	 * Kept as a CustomCommonActivity; the reset button casts it to CameraPlayActivity to reach its
	 * handler.
	 */
	private CustomCommonActivity mActivity;

	private DismissListener dismissListener;

	public PopMyVideoMore(AbstractActivity activity) {
		super(activity);
		this.mActivity = activity;
		init(R.layout.pop_view_my_video_more);
	}

	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public void initData() {
		mPopupWindow = new PopupWindow(this, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
	}

	@Override
	public void initView() {
		mRestart = (Button) findViewById(R.id.restart);
		mBind = (Button) findViewById(R.id.bind);
		mWifiSetting = (Button) findViewById(R.id.wifiSetting);
		mSetting = (Button) findViewById(R.id.resetPW);
	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initViewListener() {
		// The content touch listener returns false, so a tap both dismisses the popup and still
		// reaches the button beneath it.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.getContentView().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						dismissPopWindow();
						return false;
					}
				});
		mRestart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopWindow();
				rebootCamera();
			}
		});

		// mSetting is bound to the resetPW button. Message 3 is handled by CameraPlayActivity, and
		// the cast throws if another activity hosts this view.
		mSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopWindow();
				CameraPlayActivity mCameraPlayActivity = (CameraPlayActivity) mActivity;
				mCameraPlayActivity.mHandler.sendEmptyMessage(3);
			}
		});
		mBind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopWindow();
				Intent intent = new Intent(getActivity(),
						AddCameraActivity.class);
				getActivity().startActivityWithAnim(intent);
			}
		});
		mWifiSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopWindow();
				Intent intent = new Intent(getActivity(),
						CameraWifiSettingActivity.class);
				getActivity().startActivityWithAnim(intent);
			}
		});
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void showPopWindow(View view) {
		mPopupWindow.showAsDropDown(view, 8, 0);
	}

	public void dismissPopWindow() {
		mPopupWindow.dismiss();
		if (dismissListener != null) {
			dismissListener.invoke();
		}
	}

	/**
	 * Builds a new confirmation dialog on each call. OK sends the reboot command, shows a toast
	 * and hides the dialog; Cancel only hides it.
	 */
	private void rebootCamera() {
		final Dialog rebootDialog = new Dialog(getActivity(),
				R.style.promptDialogStyle);
		rebootDialog.setContentView(R.layout.dialog_alart_layout);
		TextView titleView = (TextView) rebootDialog.findViewById(R.id.title);
		titleView.setText(getActivity().getString(
				R.string.str_common_alert_dialog_title));
		TextView tipView = (TextView) rebootDialog.findViewById(R.id.tip_text_id);
		tipView.setText(getActivity().getString(R.string.str_video_reboot_tip));
		ImageButton leftBtn = (ImageButton) rebootDialog.findViewById(R.id.left_btn_simple);
		// The dialog layout's left image button is hidden here, so only OK and Cancel remain.
		leftBtn.setVisibility(View.GONE);
		Button okBtn = (Button) rebootDialog.findViewById(R.id.video_delete_ok_id);
		Button cancelBtn = (Button) rebootDialog.findViewById(R.id.video_delete_cancel_id);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CameraCenter.getInstance().rebootCamera();
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.str_toast_device_restart),
						Toast.LENGTH_SHORT).show();
				rebootDialog.hide();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rebootDialog.hide();
			}
		});
		rebootDialog.show();
	}

	/**
	 * Called from dismissPopWindow after the popup closes.
	 */
	public interface DismissListener {
		public void invoke();
	}
}
