package cn.talrolor.bt.pet.view.pnpCamera;

import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraPlayActivity;
import cn.talrolor.bt.pet.activity.pnpCamera.FeedListActivity;
import cn.talrolor.bt.pet.activity.timer.AlarmSettingActivity;
import cn.talrolor.bt.pet.util.AbstractActivity;
import cn.talrolor.bt.pet.util.AbstractView;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.util.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.IPCamera;

/**
 * Popup offering three timed feed amounts, a schedule screen and a feed list, driving the camera's
 * feeder through IPCamera.
 */
public class PopMyVideoFeedView extends AbstractView {

	private PopupWindow mPopupWindow;

	private Button mMost;

	private Button mMiddle;

	private Button mLeast;

	private Button mAuto;

	private Button mFeedList;

	private FeedDismissListener dismissListener;

	private FinishFeedCallback finishFeedCallback;

	private StartFeedCallback startFeedCallback;

	private boolean isFeeding;

	private int feedMostTime = 15 * 1000;

	private int feedMiddleTime = 10 * 1000;

	private int feedLeastTime = 5 * 1000;

	private boolean safeModeFlag;

	private final Handler mHandler = new Handler();

	private AbstractActivity mActivity;

	private final IPCamera ipCamera;

	private String pwd;

	private String deviceType;

	public PopMyVideoFeedView(AbstractActivity activity, String pwd) {
		super(activity);
		this.mActivity = activity;
		this.ipCamera = CameraCenter.getInstance();
		this.pwd = pwd;
		// init runs the initData/initView/listener hooks, so every field those hooks read must be
		// assigned before this call.
		init(R.layout.pop_view_my_video_freed);
		if ("99".equals(deviceType)) {
			ipCamera.feedTZControlNew(false, pwd); // 停止 99 盒子 投食
		} else {
			ipCamera.feedTZControl(false, pwd); // 停止摄像头投食
		}
	}

	public void setFinishFeedCallback(FinishFeedCallback finishFeedCallback) {
		this.finishFeedCallback = finishFeedCallback;
	}

	public void setStartFeedCallback(StartFeedCallback startFeedCallback) {
		this.startFeedCallback = startFeedCallback;
	}

	public void setDismissListener(FeedDismissListener listener) {
		this.dismissListener = listener;
	}

	@Override
	public void initData() {
		mPopupWindow = new PopupWindow(this, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		UserBean userBean = getActivity().getAsm().getUserInfo();
		String StrMostTime = null;
		String StrMiddleTime = null;
		String StrLeastTime = null;
		// Assumes the hosting activity is a CameraPlayActivity; any other host throws
		// ClassCastException here.
		String permission = ((CameraPlayActivity) getActivity())
				.getpermission();
		if (!"0".equals(permission)) {
			StrMostTime = ((CameraPlayActivity) getActivity())
					.getFeedMostTime();
			StrMiddleTime = ((CameraPlayActivity) getActivity())
					.getFeedMiddleTime();
			StrLeastTime = ((CameraPlayActivity) getActivity())
					.getFeedLeastTime();
		} else {
			StrMostTime = userBean.getUserInfo("video_feed_most");
			StrMiddleTime = userBean.getUserInfo("video_feed_middle");
			StrLeastTime = userBean.getUserInfo("video_feed_least");
		}
		// Values are stored in seconds and converted to milliseconds, e.g. "12" becomes 12000. A
		// non-numeric value throws NumberFormatException, and an empty one falls back to the
		// default.
		if (!CommonUtil.isEmpty(StrMostTime)) {
			feedMostTime = Integer.parseInt(StrMostTime) * 1000;
		} else {
			feedMostTime = 15 * 1000;
		}
		if (!CommonUtil.isEmpty(StrMiddleTime)) {
			feedMiddleTime = Integer.parseInt(StrMiddleTime) * 1000;
		} else {
			feedMiddleTime = 10 * 1000;
		}
		if (!CommonUtil.isEmpty(StrLeastTime)) {
			feedLeastTime = Integer.parseInt(StrLeastTime) * 1000;
		} else {
			feedLeastTime = 5 * 1000;
		}
		if ("1".equals(userBean.getUserInfo("safeMode"))) {
			safeModeFlag = true;
		} else {
			safeModeFlag = false;
		}
		// Read last, so startFeed and its timer task see the device type chosen at popup creation.
		deviceType = userBean.getUserInfo("device_type");
	}

	@Override
	public void initView() {
		mMost = (Button) findViewById(R.id.most);
		mMiddle = (Button) findViewById(R.id.middle);
		mLeast = (Button) findViewById(R.id.least);
		mAuto = (Button) findViewById(R.id.auto);
		mFeedList = (Button) findViewById(R.id.feedListButton);
	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initViewListener() {
		mPopupWindow.setOutsideTouchable(true);
		// Any touch on the content closes the popup. Returning false lets the touch still reach
		// the buttons.
		mPopupWindow.getContentView().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						dismissPopWindow();
						return false;
					}
				});
		// The proxy runs the wrapped click first and then closes the window without notifying
		// dismissListener.
		mMost.setOnClickListener(new ProxyClickLListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(
								getActivity(),
								getActivity().getString(
										R.string.str_toast_start_feed_most),
								Toast.LENGTH_SHORT).show();
						startFeed(feedMostTime);
					}
				}));
		mMiddle.setOnClickListener(new ProxyClickLListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(
								getActivity(),
								getActivity().getString(
										R.string.str_toast_start_feed_middle),
								Toast.LENGTH_SHORT).show();
						startFeed(feedMiddleTime);
					}
				}));
		mLeast.setOnClickListener(new ProxyClickLListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(
								getActivity(),
								getActivity().getString(
										R.string.str_toast_start_feed_least),
								Toast.LENGTH_SHORT).show();
						startFeed(feedLeastTime);
					}
				}));
		mFeedList.setOnClickListener(new ProxyClickLListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								FeedListActivity.class);
						intent.putExtra("deviceId", getActivity().getAsm()
								.getUserInfo().getUserInfo("videoDeviceId"));
						intent.putExtra("video_feed_most", feedMostTime);
						intent.putExtra("video_feed_middle", feedMiddleTime);
						intent.putExtra("video_feed_least", feedLeastTime);
						intent.putExtra("video_feed_least", feedLeastTime);
						getActivity().startActivityWithAnim(intent);
						// The popup is dismissed only when a finish callback is set. false tells
						// the caller that no feed happened.
						if (finishFeedCallback != null) {
							dismissPopWindow();
							finishFeedCallback.invoke(false);
						}
					}
				}));
		mAuto.setOnClickListener(new ProxyClickLListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.str_system_auto),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(),
						AlarmSettingActivity.class);
				intent.putExtra("deviceId", getActivity().getAsm()
						.getUserInfo().getUserInfo("videoDeviceId"));
				intent.putExtra("video_feed_most", feedMostTime / 1000);
				intent.putExtra("video_feed_middle", feedMiddleTime / 1000);
				intent.putExtra("video_feed_least", feedLeastTime / 1000);
				getActivity().startActivityWithAnim(intent);
				if (finishFeedCallback != null) {
					dismissPopWindow();
					finishFeedCallback.invoke(false);
				}
			}
		}));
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
	 * Opens the feeder now and closes it after time milliseconds. Each call makes its own Timer,
	 * so two quick taps give two overlapping stop tasks.
	 */
	private void startFeed(int time) {
		if ("99".equals(deviceType)) {
			ipCamera.feedTZControlNew(true, pwd); // 开始 99 盒子 投食
		} else {
			ipCamera.feedTZControl(true, pwd); // 开始摄像头投食
		}
		if (startFeedCallback != null) {
			// The callback receives milliseconds, not seconds.
			startFeedCallback.invoke(time);
		}
		isFeeding = true;
		Timer t = new Timer();
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				if ("99".equals(deviceType)) {
					ipCamera.feedTZControlNew(false, pwd); // 结束 99 盒子 投食
				} else {
					ipCamera.feedTZControl(false, pwd); // 结束摄像头投食
				}
				isFeeding = false;
				perform();
			}
		}, time);
	}

	private void perform() {
		// The Handler was created on the constructing thread, which is the UI thread, so the toast
		// and the dismiss run there.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.str_toast_end_feed),
						Toast.LENGTH_SHORT).show();
				if (finishFeedCallback != null) {
					dismissPopWindow();
					// true tells the caller that a timed feed finished.
					finishFeedCallback.invoke(true);
				}
			}
		});
	}

	private class ProxyClickLListener implements View.OnClickListener {

		private View.OnClickListener listener;

		public ProxyClickLListener(View.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			listener.onClick(v);
			mPopupWindow.dismiss();
		}
	}

	public interface FinishFeedCallback {
		public void invoke(boolean isSuccess);
	}

	public interface StartFeedCallback {
		public void invoke(int feedTimeNum);
	}

	public interface FeedDismissListener {
		public void invoke();
	}
}
