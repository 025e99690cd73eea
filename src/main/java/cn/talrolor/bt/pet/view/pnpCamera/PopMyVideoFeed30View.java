/*
 * Shows a dropdown of feed buttons for a camera: three timed feeds and a shortcut to the alarm
 * screen. Each timed button turns feeding on through the shared IPCamera with the constructor's
 * password, schedules it off after its duration on a Timer thread, and closes the popup. The
 * durations come from the host CameraPlay30Activity unless its permission is "0", in which case
 * stored seconds are used. isFeeding decides when FinishFeedCallback runs: right on close if no
 * feed is running, otherwise once the timer has stopped the feed.
 */
package cn.talrolor.bt.pet.view.pnpCamera;

import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.pnpCamera.CameraPlay30Activity;
import cn.talrolor.bt.pet.activity.timer.AlarmSettingActivity;
import cn.talrolor.bt.pet.util.AbstractActivity;
import cn.talrolor.bt.pet.util.AbstractView;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.util.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

import vstc2.nativecaller.CameraCenter;
import vstc2.nativecaller.IPCamera;

public class PopMyVideoFeed30View extends AbstractView {

	private PopupWindow mPopupWindow;

	private FinishFeedCallback finishFeedCallback;

	/**
	 * Durations are in milliseconds; these defaults hold when the permission is "0" and no value
	 * is stored.
	 */
	private int feedMostTime = 15000;

	private int feedMiddleTime = 10000;

	private int feedLeastTime = 5000;

	/**
	 * Set while a timed feed runs; startFeed sets it on the calling thread, the Timer thread
	 * clears it when the feed ends, and dismissPopWindow reads it.
	 */
	private boolean isFeeding;

	private Button mMost;

	private Button mMiddle;

	private Button mLeast;

	private Button mAuto;
	/**
	 * Created with the object, so it posts to the looper of the thread that built this view;
	 * perform uses it to get back from the Timer thread.
	 */
	private final Handler mHandler = new Handler();

	private String pwd;

	private final IPCamera ipCamera;

	public PopMyVideoFeed30View(AbstractActivity activity, String pwd) {
		super(activity);
		this.pwd = pwd;
		ipCamera = CameraCenter.getInstance();
		init(R.layout.pop_view_my_video_freed);
	}

	public void setFinishFeedCallback(FinishFeedCallback finishFeedCallback) {
		this.finishFeedCallback = finishFeedCallback;
	}

	@Override
	public void initData() {
		mPopupWindow = new PopupWindow(this, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		UserBean userBean = getActivity().getAsm().getUserInfo();
		// The host must be a CameraPlay30Activity, or these casts throw ClassCastException.
		String permission = ((CameraPlay30Activity) getActivity())
				.getpermission();
		String StrMostTime = userBean
				.getUserInfo("video_feed_most");
		String StrMiddleTime = userBean
				.getUserInfo("video_feed_middle");
		String StrLeastTime = userBean
				.getUserInfo("video_feed_least");
		// Any permission other than "0" takes all three durations from the activity and ignores
		// the stored values.
		if (!"0".equals(permission)) {
			feedMostTime = ((CameraPlay30Activity) getActivity())
					.getFeedMostTime();
			feedMiddleTime = ((CameraPlay30Activity) getActivity())
					.getFeedMiddleTime();
			feedLeastTime = ((CameraPlay30Activity) getActivity())
					.getFeedLeastTime();
		} else {
			// 本地保存的设置以秒为单位
			if (!CommonUtil.isEmpty(StrMostTime)) {
				// Stored values are seconds, so "15" becomes 15000 ms; an empty value keeps the
				// default, and a non-numeric one makes parseInt throw.
				feedMostTime = Integer.parseInt(StrMostTime) * 1000;
			}
			if (!CommonUtil.isEmpty(StrMiddleTime)) {
				feedMiddleTime = Integer.parseInt(StrMiddleTime) * 1000;
			}
			if (!CommonUtil.isEmpty(StrLeastTime)) {
				feedLeastTime = Integer.parseInt(StrLeastTime) * 1000;
			}
		}
	}

	@Override
	public void initView() {
		mMost = (Button) findViewById(R.id.most);
		mMiddle = (Button) findViewById(R.id.middle);
		mLeast = (Button) findViewById(R.id.least);
		mAuto = (Button) findViewById(R.id.auto);
	}

	@Override
	public void initViewData() {

	}

	@Override
	public void initViewListener() {
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.getContentView().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						dismissPopWindow();
						return false;
					}
				});
		// Each button is wrapped so its own action runs first and the popup closes after it.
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
		// This button starts no feed, so isFeeding is still false when the wrapper closes the
		// popup, and the finish callback runs at once, right after the alarm screen is started.
		mAuto.setOnClickListener(new ProxyClickLListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast toast = Toast.makeText(
								getActivity(),
								getActivity().getString(R.string.str_system_auto),
								Toast.LENGTH_SHORT);
						toast.show();
						Intent intent = new Intent(getActivity(),
								AlarmSettingActivity.class);
						String deviceId = getActivity().getAsm()
								.getUserInfo().getUserInfo("videoDeviceId");
						intent.putExtra("deviceId", deviceId);
						getActivity().startActivityWithAnim(intent);
					}
				}));

	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void showPopWindow(View view) {
		mPopupWindow.showAsDropDown(view, 8, 0);
	}

	/**
	 * When a wrapper calls this right after startFeed, isFeeding is already true, so the callback
	 * is held back until perform runs it; a close with no feed running runs it now.
	 */
	public void dismissPopWindow() {
		mPopupWindow.dismiss();
		if (!isFeeding && finishFeedCallback != null) {
			finishFeedCallback.invoke();
		}
	}

	/**
	 * 先执行原点击事件，再关闭弹窗
	 */
	private class ProxyClickLListener implements View.OnClickListener {

		private View.OnClickListener listener;

		public ProxyClickLListener(View.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			listener.onClick(v);
			dismissPopWindow();
		}

	}

	/**
	 * 开始喂食，time 毫秒后停止
	 */
	private void startFeed(int time) {
		// Feeding starts on the calling thread; the stop call and flag reset run on a new Timer
		// thread time ms later, for example 5000 ms for the least button with default durations.
		ipCamera.feedTZControl( true, pwd);

		isFeeding = true;
		Timer t = new Timer();
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				ipCamera.feedTZControl( false,pwd);

				isFeeding = false;
				perform();
			}
		}, time);
	}

	private void perform() {
		// The toast and the callback run on the handler's thread rather than on the Timer thread
		// that calls perform.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(
						getActivity(),
						getActivity()
								.getString(R.string.str_toast_end_feed),
						Toast.LENGTH_SHORT).show();
				if (finishFeedCallback != null) {
					finishFeedCallback.invoke();
				}
			}
		});
	}

	/**
	 * Runs once a timed feed ends, or on a close while no feed is running.
	 */
	public interface FinishFeedCallback {

		void invoke();
	}
}
