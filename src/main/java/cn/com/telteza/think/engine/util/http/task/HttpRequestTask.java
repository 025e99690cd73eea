/*
 * Runs one server request off the UI thread: doInBackground turns the first RequestParam into a
 * JSON body and posts it to the server address and session id held by AppsSettingManager. It then
 * copies the request's callback, header and loading flags onto the HttpResponseInfo. onPostExecute
 * removes the dispCode+cmdCode entry from the activity's map of running services and hands the
 * result to analyzeHttpResponse. The constructor calls activity.getContext(), so the activity must
 * be able to supply a Context at that point.
 */
package cn.com.telteza.think.engine.util.http.task;

import android.os.AsyncTask;
import android.os.Handler;

import cn.com.telteza.think.engine.activiy.face.ActivityInterFace;
import cn.com.telteza.think.engine.exception.data.EngineExceptionEnum;
import cn.com.telteza.think.engine.util.LogUtil;
import cn.com.telteza.think.engine.util.http.data.RequestParam;
import cn.com.telteza.think.engine.util.http.service.HttpResponseInfo;
import cn.com.telteza.think.engine.util.http.util.HttpRequestUtil;
import cn.com.telteza.think.engine.util.setting.AppsSettingManager;

import org.json.JSONException;

public class HttpRequestTask extends
		AsyncTask<RequestParam, String, HttpResponseInfo> {
	private static final String TAG = "HttpRequestTask";
	private static final LogUtil log = new LogUtil(TAG);
	private ActivityInterFace activity;
	private AppsSettingManager settingManager;

	/**
	 * 构造函数
	 */
	public HttpRequestTask(ActivityInterFace activity) {
		this.activity = activity;
		this.settingManager = AppsSettingManager.getInstance(activity
				.getContext());
	}

	/**
	 * 功能描述：post请求
	 *@param url
	 * @param httpDatas
	 * @param sessionId
	 * @return
	 */
	private HttpResponseInfo postRequest(String url, String httpDatas,
			String sessionId) {
		log.debug("getHttpInformation", "start", "url = " + url, "hasSessionId = "
				+ (sessionId != null && sessionId.length() > 0));
		// Starts from an empty response, so if doPost throws the caller still gets a non-null
		// object.
		HttpResponseInfo responseInfo = new HttpResponseInfo();
		try {
			// 将参数放入List中，发送Post并返回响应信息
			responseInfo = settingManager.doPost(url, httpDatas, sessionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		log.debug("getHttpInformation", "end",
				"dispCode = " + responseInfo.getDispCode(),
				"cmdCode = " + responseInfo.getCmdCode());
		return responseInfo;
	}

	@Override
	protected HttpResponseInfo doInBackground(RequestParam... request) {
		// Stays null when the task is already cancelled before any work starts.
		HttpResponseInfo responseInfo = null;
		if (!isCancelled()) {
			responseInfo = new HttpResponseInfo();
			try {
				// 服务请求参数
				RequestParam param = request[0];
				// 服务地址
				String serverHttpUrl = settingManager.getServerHttpUrl();
				// json格式参数
				String httpDatas = HttpRequestUtil.makeJsonRequest(param,
						activity.getContext());
				log.info("doInBackground", null, "httpDatas = " + httpDatas);
				// 发送请求
				responseInfo = postRequest(serverHttpUrl, httpDatas,
						settingManager.getSessionId());
				// 回调处理
				responseInfo.setCallback(param.getCallback());
				// 是否需要显示头部信息
				responseInfo.setShowHeaderInfo(param.isShowHeaderInfo());
				// 是否需要关闭loading
				responseInfo.setCloseLoading(param.isCloseLoading());
				// 保留request请求参数
				responseInfo.setHttpParam(param);
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSONException can only come from building the body, since postRequest catches
				// everything itself, so this response carries the error marker but no callback,
				// flags or request.
				responseInfo.setExceptionEnum(EngineExceptionEnum.JSON_EXCEPTION);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return responseInfo;
	}

	@Override
	protected void onPostExecute(final HttpResponseInfo result) {
		// onPostExecute already runs on the main thread, and a no-argument Handler binds to that
		// thread's Looper, so the work below runs on the main thread after the current message
		// finishes.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// 结束异步请求
				if (activity.getDoServiceMap().containsKey(
						result.getDispCode() + result.getCmdCode())) {
					// The key is the two codes joined as text, for example dispCode 10 and cmdCode
					// 2 give 102, so an entry is removed only if it was stored under that same
					// joined string.
					activity.getDoServiceMap().remove(
							result.getDispCode() + result.getCmdCode());
				}
				// 解析返回数据
				activity.analyzeHttpResponse(result);
			}
		});

	}
}
