package cn.com.telteza.think.engine.activiy.face;

import android.content.Context;

import cn.com.telteza.think.engine.util.http.service.HttpResponseInfo;
import cn.com.telteza.think.engine.util.http.task.HttpRequestTask;

import java.util.Map;

/**
 * What HttpRequestTask and the dialogs need of a screen.
 */
public interface ActivityInterFace {

	/**
	 * @return the screen as a Context
	 */
	public Context getContext();

	/**
	 * @return the requests still running, keyed by dispCode + cmdCode
	 */
	public Map<String, HttpRequestTask> getDoServiceMap();

	/**
	 * Hands the answer of one request to its callback.
	 */
	public void analyzeHttpResponse(HttpResponseInfo info);

	/**
	 * The loading dialog; the service dialog below is the one doServiceSync shows and
	 * analyzeHttpResponse closes.
	 */
	public void showLoading();

	public void hideLoading();

	public void showServiceDialog(int msgId);

	public void showServiceDialog(String msg);

	public void hideServiceDialog();

	public void showToast(int messageId);

	public void showToast(String message);

	public void showAlertDialog(int msgId);

	public void showAlertDialog(String msg);
}
