/*
 * Carries the outcome of one request: its codes, result text, session id, the request data and
 * flags for the caller's handling. It can be passed as a Parcelable. Only dispCode, cmdCode,
 * resCode, result and sessionId are written and read back, in that order. The callback, exception
 * type, request map, request parameters and three flags are not parcelled. A copy made from a
 * Parcel therefore has null for those objects, false for checkService, and true for closeLoading
 * and showHeaderInfo.
 */
package cn.com.telteza.think.engine.util.http.service;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;
import cn.com.telteza.think.engine.exception.data.EngineExceptionEnum;
import cn.com.telteza.think.engine.util.http.data.RequestParam;

import java.util.Map;

/**
 * 响应结果信息.
 * 
 */
public class HttpResponseInfo implements Parcelable {

	/**
	 * 响应结果正常显示.
	 */
	public static final String RESPONSE_RESULT_OK = "RESPONSE_RESULT_OK";

	/**
	 * 响应错误提示.
	 */
	public static final String RESPONSE_RESULT_ERROR = "RESPONSE_RESULT_ERROR";

	/**
	 * 响应连接错误提示.
	 */
	public static final String RESPONSE_CONNECTION_ERROR = "RESPONSE_CONNECTION_ERROR";

	/**
	 * 响应超时错误提示.
	 */
	public static final String RESPONSE_TIMEOUT_ERROR = "RESPONSE_TIMEOUT_ERROR";
	
	/**
	 * 处理回调.
	 */
	private InteractiveInterFace callback;

	/**
	 * DISP_CODE.
	 */
	private String dispCode;

	/**
	 * CMD_CODE.
	 */
	private String cmdCode;

	/**
	 * 调用结果.
	 */
	private String resCode;

	/**
	 * 响应结果.
	 */
	private String result;

	/**
	 * 异常类型.
	 */
	private EngineExceptionEnum exceptionEnum;

	/**
	 * 请求信息.
	 */
	private Map<String, String> request;

	/**
	 * 请求参数.
	 */
	private RequestParam httpParam;

	/**
	 * 是否校验服务.
	 */
	private boolean checkService;

	/**
	 * 是否关闭loading进度条.
	 */
	private boolean closeLoading = true;

	/**
	 * SESSION_ID.
	 */
	private String sessionId;

	/**
	 * 是否显示header信息.
	 */
	private boolean showHeaderInfo = true;

	/**
	 * 创建类.
	 */
	public static final Parcelable.Creator<HttpResponseInfo> CREATOR = new Parcelable.Creator<HttpResponseInfo>() {

		// Rebuilds an instance through the Parcel constructor, which reads the fields in the order
		// writeToParcel wrote them.
		@Override
		public HttpResponseInfo createFromParcel(Parcel source) {
			return new HttpResponseInfo(source);
		}

		@Override
		public HttpResponseInfo[] newArray(int size) {
			// Returns an array of the requested size with every entry null, as Parcelable.Creator
			// expects.
			return new HttpResponseInfo[size];
		}

	};

	/**
	 * Leaves every field at its declared default: closeLoading and showHeaderInfo are true, and
	 * the rest are null or false.
	 */
	public HttpResponseInfo() {

	}

	/**
	 * Delegates to readFromParcel, so a null Parcel yields the same defaults as the no-argument
	 * constructor.
	 */
	public HttpResponseInfo(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * @return creator
	 */
	public static Creator<HttpResponseInfo> getCREATOR() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * @return callback
	 */
	public InteractiveInterFace getCallback() {
		return callback;
	}

	/**
	 * @return cmdCode
	 */
	public String getCmdCode() {
		return cmdCode;
	}

	/**
	 * @return dispCode
	 */
	public String getDispCode() {
		return dispCode;
	}

	/**
	 * @return exceptionEnum
	 */
	public EngineExceptionEnum getExceptionEnum() {
		return exceptionEnum;
	}

	/**
	 * @return httpParam
	 */
	public RequestParam getHttpParam() {
		return httpParam;
	}

	/**
	 * @return request
	 */
	public Map<String, String> getRequest() {
		return request;
	}

	/**
	 * @return resCode
	 */
	public String getResCode() {
		return resCode;
	}

	/**
	 * @return result
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @return sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @return checkService
	 */
	public boolean isCheckService() {
		return checkService;
	}

	/**
	 * @return closeLoading
	 */
	public boolean isCloseLoading() {
		return closeLoading;
	}

	/**
	 * @return showHeaderInfo
	 */
	public boolean isShowHeaderInfo() {
		return showHeaderInfo;
	}

	/**
	 * 从Parcel读取字段.
	 * 
	 * @param in
	 */
	public void readFromParcel(Parcel in) {
		// A null Parcel is ignored, and the fields keep their current values.
		if (in != null) {
			// These five reads must stay in the same order as the writes in writeToParcel;
			// changing one order without the other shifts every value into the wrong field.
			dispCode = in.readString();
			cmdCode = in.readString();
			resCode = in.readString();
			result = in.readString();
			sessionId = in.readString();
		}
	}

	/**
	 * @param callback
	 *            要设置的 callback
	 */
	public void setCallback(InteractiveInterFace callback) {
		this.callback = callback;
	}

	/**
	 * @param checkService
	 *            要设置的 checkService
	 */
	public void setCheckService(boolean checkService) {
		this.checkService = checkService;
	}

	/**
	 * @param closeLoading
	 *            要设置的 closeLoading
	 */
	public void setCloseLoading(boolean closeLoading) {
		this.closeLoading = closeLoading;
	}

	/**
	 * @param cmdCode
	 *            要设置的 cmdCode
	 */
	public void setCmdCode(String cmdCode) {
		this.cmdCode = cmdCode;
	}

	/**
	 * @param dispCode
	 *            要设置的 dispCode
	 */
	public void setDispCode(String dispCode) {
		this.dispCode = dispCode;
	}

	/**
	 * @param exceptionEnum
	 *            要设置的 exceptionEnum
	 */
	public void setExceptionEnum(EngineExceptionEnum exceptionEnum) {
		this.exceptionEnum = exceptionEnum;
	}

	/**
	 * @param httpParam
	 *            要设置的 httpParam
	 */
	public void setHttpParam(RequestParam httpParam) {
		this.httpParam = httpParam;
	}

	/**
	 * @param request
	 *            要设置的 request
	 */
	public void setRequest(Map<String, String> request) {
		this.request = request;
	}

	/**
	 * @param resCode
	 *            要设置的 resCode
	 */
	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	/**
	 * @param result
	 *            要设置的 result
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * @param sessionId
	 *            要设置的 sessionId
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @param showHeaderInfo
	 *            要设置的 showHeaderInfo
	 */
	public void setShowHeaderInfo(boolean showHeaderInfo) {
		this.showHeaderInfo = showHeaderInfo;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// dest must not be null, since it is used without a check. Each string may be null,
		// because writeString and readString carry null through.
		dest.writeString(dispCode);
		dest.writeString(cmdCode);
		dest.writeString(resCode);
		dest.writeString(result);
		dest.writeString(sessionId);
	}

}
