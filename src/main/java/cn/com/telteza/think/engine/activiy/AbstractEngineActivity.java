package cn.com.telteza.think.engine.activiy;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.com.telteza.think.engine.activiy.data.EngineActivityData;
import cn.com.telteza.think.engine.activiy.face.ActivityInterFace;
import cn.com.telteza.think.engine.activiy.face.CheckInteractiveInterFace;
import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.EngineCommonException;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.util.http.data.HttpResult;
import cn.com.telteza.think.engine.util.http.data.RequestParam;
import cn.com.telteza.think.engine.util.http.info.ConfigBean;
import cn.com.telteza.think.engine.util.http.service.HttpResponseInfo;
import cn.com.telteza.think.engine.util.http.task.HttpRequestTask;
import cn.com.telteza.think.engine.util.setting.AppsSettingManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Base of every screen: drives onCreate(Bundle) → onCreate(EngineActivityData) → initActivity,
 * sends service requests and hands their answers to the callbacks, and starts and closes screens
 * with the animations of res/xml/config.xml.
 */
public abstract class AbstractEngineActivity extends Activity implements ActivityInterFace {
	private static final String TAG = "AbstractEngineActivity";
	private static final LogUtil logger = new LogUtil(TAG, true);

	/**
	 * The server's resCode (with header error "1") for "not logged in or the session has
	 * expired": the screen logs in again through userLogin, which repeats the request.
	 */
	public static final String SESSION_TIMEOUT_RES_CODE = "900";

	protected AppsSettingManager mAsm;
	protected Dialog mLoadingProgressDialog;
	protected ProgressDialog mServiceProgressDialog;
	protected Toast mToast;

	// 执行中的请求
	private Map<String, HttpRequestTask> doServiceMap = new HashMap<String, HttpRequestTask>();
	/**
	 * Built once in onCreate; onResume and onPause get this same object each time.
	 */
	private EngineActivityData activityData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context: the setting singletons keep the first Context they get.
		mAsm = AppsSettingManager.getInstance(getApplicationContext());
		// One Toast for the whole screen, so onStop can cancel it.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		ProgressDialog loading = new ProgressDialog(this);
		loading.setMessage(getString(mAsm.getStringId("str_common_msg_center_loading")));
		mLoadingProgressDialog = loading;
		// savedInstanceState is null on a first start and set when the screen is recreated.
		activityData = new EngineActivityData(getIntent(), savedInstanceState);
		try {
			onCreate(activityData);
			// Runs after the whole onCreate(data) chain, so the layout set there already exists.
			initActivity(activityData);
		} catch (EngineCommonException e) {
			// An exception from onCreate(data) also skips initActivity; the screen stays open
			// without its set-up.
			logger.error("onCreate", e.getMessage());
		}
	}

	/**
	 * 画面创建
	 */
	public void onCreate(EngineActivityData data) throws EngineCommonException {
	}

	/**
	 * 画面初始化
	 */
	public abstract void initActivity(EngineActivityData data);

	@Override
	protected void onResume() {
		super.onResume();
		try {
			onResume(activityData);
		} catch (EngineCommonException e) {
			logger.error("onResume", e.getMessage());
		}
	}

	public void onResume(EngineActivityData data) throws EngineCommonException {
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			onPause(activityData);
		} catch (EngineCommonException e) {
			logger.error("onPause", e.getMessage());
		}
	}

	public void onPause(EngineActivityData data) throws EngineCommonException {
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (hideToastOnStop()) {
			mToast.cancel();
		}
	}

	/**
	 * @return true when the toast is cancelled as the screen stops
	 */
	protected boolean hideToastOnStop() {
		return true;
	}

	@Override
	protected void onDestroy() {
		// Running requests are not cancelled: a screen may send one and close at once.
		hideServiceDialog();
		mServiceProgressDialog = null;
		// Created in onCreate, so it is there whenever onCreate ran.
		mLoadingProgressDialog.dismiss();
		super.onDestroy();
	}

	public AppsSettingManager getAsm() {
		return mAsm;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public Map<String, HttpRequestTask> getDoServiceMap() {
		return doServiceMap;
	}

	/**
	 * Called when the server answers that the session has expired; the default opens the login
	 * screen.
	 */
	public void userLogin(HttpResponseInfo info) {
		startLoginActivity();
	}

	/**
	 * 打开登录画面
	 */
	public void startLoginActivity() {
	}

	private RequestParam makeParam(String dispCode, String cmdCode, Map<String, String> conditions,
			InteractiveInterFace callback) {
		RequestParam param = new RequestParam();
		param.setDispCode(dispCode);
		param.setCmdCode(cmdCode);
		param.setConditions(conditions);
		param.setCallback(callback);
		return param;
	}

	private boolean isRunning(RequestParam param) {
		// 排他查询: a request that is still running is not sent twice.
		return param.isCheckService() && doServiceMap.containsKey(param.getDispCode() + param.getCmdCode());
	}

	private void sendRequest(RequestParam param) {
		HttpRequestTask task = new HttpRequestTask(this);
		// HttpRequestTask removes this key when the answer arrives.
		doServiceMap.put(param.getDispCode() + param.getCmdCode(), task);
		task.execute(param);
	}

	/**
	 * Sends a request in the background; the screen stays usable.
	 */
	public void doService(String dispCode, String cmdCode, Map<String, String> conditions,
			InteractiveInterFace callback) {
		doService(makeParam(dispCode, cmdCode, conditions, callback));
	}

	public void doService(RequestParam param) {
		if (!isRunning(param)) {
			sendRequest(param);
		}
	}

	/**
	 * Sends a request behind the modal service dialog (the param's loading label, or the default
	 * one); the dialog closes with the answer unless the param keeps it open.
	 */
	public void doServiceSync(String dispCode, String cmdCode, Map<String, String> conditions,
			InteractiveInterFace callback) {
		doServiceSync(makeParam(dispCode, cmdCode, conditions, callback));
	}

	public void doServiceSync(RequestParam param) {
		if (!isRunning(param)) {
			// The dialog shows only when the request is really sent, so a refused duplicate opens
			// no second dialog.
			showServiceDialog(CommonUtil.isNotEmpty(param.getLoadingLabel()) ? param.getLoadingLabel()
					: getString(mAsm.getStringId("str_common_service_loading_label")));
			sendRequest(param);
		}
	}

	@Override
	public void analyzeHttpResponse(final HttpResponseInfo info) {
		// Closed before any callback or toast, so they run with the dialog down.
		if (info.isCloseLoading()) {
			hideServiceDialog();
		}
		// HttpClientSetting reads the session id only when none was sent; it is kept from here on.
		if (CommonUtil.isNotEmpty(info.getSessionId())) {
			mAsm.saveSessionId(info.getSessionId());
		}
		// An exception enum means there is no server answer to parse (e.g. JSON_EXCEPTION), so
		// parsing is skipped.
		if (info.getExceptionEnum() != null) {
			clientError(info, HttpResponseInfo.RESPONSE_RESULT_ERROR);
			return;
		}
		try {
			HttpResult.analyzeHttpResponse(info, new HttpResult.HttpAnalyzeInterface() {

				@Override
				public void serviceExecuteException(String resCode) {
					InteractiveInterFace callback = info.getCallback();
					// A session timeout goes only to userLogin; the callback gets no
					// httpRequestError for it.
					if (SESSION_TIMEOUT_RES_CODE.equals(resCode)) {
						userLogin(info);
					} else if (callback != null && !(callback instanceof CheckInteractiveInterFace)) {
						// A check callback gets the error through getHttpCheckErr instead.
						callback.httpRequestError(info.getDispCode(), info.getCmdCode(), resCode);
					}
				}

				@Override
				public void clientExecuteException(String status) {
					clientError(info, status);
				}

				@Override
				public void serviceExecuteNormal(String headerMsg) {
					if (info.isShowHeaderInfo() && CommonUtil.isNotEmpty(headerMsg)) {
						showToast(headerMsg);
					}
				}
			});
		} catch (JSONException e) {
			logger.error("analyzeHttpResponse", e.getMessage());
			// An answer that is not valid JSON is reported like a failed connection.
			clientError(info, HttpResponseInfo.RESPONSE_RESULT_ERROR);
		}
	}

	/**
	 * The request failed before the server's answer could be read.
	 */
	private void clientError(HttpResponseInfo info, String status) {
		// Closes the dialog even when the request asked to keep it open.
		hideServiceDialog();
		showToast(mAsm.getStringId("str_common_network_error"));
		if (info.getCallback() != null) {
			info.getCallback().httpRequestError(info.getDispCode(), info.getCmdCode(), status);
		}
	}

	private int animId(String name) {
		return mAsm.getAnimId(name);
	}

	private void openAnimation() {
		ConfigBean config = mAsm.getConfigBean();
		overridePendingTransition(animId(config.getActivityOpenAnimStart()), animId(config.getActivityOpenAnimFinish()));
	}

	private void closeAnimation() {
		ConfigBean config = mAsm.getConfigBean();
		overridePendingTransition(animId(config.getActivityCloseAnimStart()), animId(config.getActivityCloseAnimFinish()));
	}

	private Intent makeIntent(Context context, Class<?> cls, Map<String, ?> params) {
		Intent intent = new Intent(context, cls);
		if (params != null) {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				// Strings go in as String extras; any other value must be Serializable, or the
				// cast throws ClassCastException.
				if (entry.getValue() instanceof String) {
					intent.putExtra(entry.getKey(), (String) entry.getValue());
				} else {
					intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
				}
			}
		}
		return intent;
	}

	/**
	 * 画面跳转
	 */
	public void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null);
	}

	/**
	 * 画面跳转: each entry becomes a String extra.
	 */
	public void startActivity(Context context, Class<?> cls, Map<String, String> params) {
		startActivity(makeIntent(context, cls, params));
		// overridePendingTransition must directly follow startActivity or finish to take effect.
		openAnimation();
	}

	/**
	 * 画面跳转: each entry becomes a Serializable extra.
	 */
	public void startActivityWithObject(Context context, Class<?> cls, Map<String, Object> params) {
		startActivity(makeIntent(context, cls, params));
		openAnimation();
	}

	public void startActivityForResult(Context context, Class<?> cls, int requestCode) {
		startActivityForResult(context, cls, null, requestCode);
	}

	/**
	 * 画面跳转, answered in onActivityResult: each entry becomes a Serializable extra.
	 */
	public void startActivityForResult(Context context, Class<?> cls, Map<String, Object> params, int requestCode) {
		startActivityForResult(makeIntent(context, cls, params), requestCode);
		openAnimation();
	}

	/**
	 * 画面跳转, answered in onActivityResult: each entry becomes a String extra.
	 */
	public void startActivityForResultWithString(Context context, Class<?> cls, Map<String, String> params,
			int requestCode) {
		startActivityForResult(makeIntent(context, cls, params), requestCode);
		openAnimation();
	}

	/**
	 * The result for the screen that started this one: each entry becomes a Serializable extra.
	 */
	public void setResult(Context context, Class<?> cls, Map<String, Object> params, int resultCode) {
		setResult(resultCode, makeIntent(context, cls, params));
	}

	/**
	 * 画面切换: starts the screen and closes this one.
	 */
	public void changeActivity(Context context, Class<?> cls) {
		changeActivity(context, cls, null);
	}

	public void changeActivity(Context context, Class<?> cls, Map<String, String> params) {
		startActivity(makeIntent(context, cls, params));
		// finish comes first, but the open animation is used, since a new screen is coming in.
		finish();
		openAnimation();
	}

	/**
	 * Closes this screen (back) with the close animation.
	 */
	public void exitApp() {
		finish();
		closeAnimation();
	}

	/**
	 * Closes every screen of the app.
	 */
	public void exitWholeApp() {
		// No close animation here; this screen and those below it in the task with the same
		// affinity are finished.
		finishAffinity();
	}
}
