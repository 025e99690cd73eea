package cn.talrolor.bt.pet.util;

import android.content.Intent;

import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;
import cn.com.telteza.think.engine.util.http.info.ConfigBean;

/**
 * Base of the camera screens and host of their popup views ({@link AbstractView}). A screen sets
 * its layout and then calls {@link #init()}, which runs the four initialisation steps in order.
 */
public abstract class AbstractActivity extends CustomCommonActivity implements IInitializeStep {

	/**
	 * Receives the result of the screen started for a result; only the last one set is kept.
	 */
	public interface ActivityResultCallback {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	private ActivityResultCallback mActivityResultCallback;

	/**
	 * This replaces any earlier callback; null removes it.
	 */
	public void setmActivityResultCallback(ActivityResultCallback activityResultCallback) {
		this.mActivityResultCallback = activityResultCallback;
	}

	/**
	 * Runs initData, initView, initViewData and initViewListener, in that order.
	 */
	protected void init() {
		initData();
		initView();
		initViewData();
		initViewListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The callback runs after the base class has handled the result.
		super.onActivityResult(requestCode, resultCode, data);
		if (mActivityResultCallback != null) {
			mActivityResultCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Starts the screen with the opening animation of config.xml.
	 */
	public void startActivityWithAnim(Intent intent) {
		// overridePendingTransition takes effect only when called right after startActivity or
		// finish, so the animation must follow the call.
		startActivity(intent);
		ConfigBean config = getAsm().getConfigBean();
		overrideTransition(config.getActivityOpenAnimStart(), config.getActivityOpenAnimFinish());
	}

	/**
	 * Starts the screen for a result with the opening animation of config.xml.
	 */
	public void startActivityForResultWithAnim(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		ConfigBean config = getAsm().getConfigBean();
		overrideTransition(config.getActivityOpenAnimStart(), config.getActivityOpenAnimFinish());
	}

	/**
	 * Closes this screen with the closing animation of config.xml.
	 */
	public void finishActivityWithAnim() {
		// Like the opening animation, this must come straight after finish.
		finish();
		ConfigBean config = getAsm().getConfigBean();
		overrideTransition(config.getActivityCloseAnimStart(), config.getActivityCloseAnimFinish());
	}

	/**
	 * Plays the two animations named in config.xml for the screen change just made.
	 */
	private void overrideTransition(String enterAnim, String exitAnim) {
		overridePendingTransition(getAsm().getAnimId(enterAnim), getAsm().getAnimId(exitAnim));
	}
}
