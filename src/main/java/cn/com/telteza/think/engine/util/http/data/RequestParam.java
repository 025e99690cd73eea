package cn.com.telteza.think.engine.util.http.data;

import cn.com.telteza.think.engine.activiy.face.InteractiveInterFace;

import java.util.Map;

/**
 * 请求参数
 * 
 * 
 */
public class RequestParam {
	// 画面编号
	private String dispCode;
	// 命令编号
	private String cmdCode;
	// 条件参数
	private Map<String, String> conditions;
	// 是否进行排他查询
	private boolean checkService;
	// 服务回调函数
	private InteractiveInterFace callback;
	// 是否需要loading功能
	private boolean closeLoading = true;
	// Loading画面显示的内容
	private String loadingLabel;

	private boolean inService = false;

	private boolean isShowHeaderInfo = false;

	/**
	 * @return the callback
	 */
	public InteractiveInterFace getCallback() {
		// Null until set. HttpResult checks for null before invoking the callback.
		return callback;
	}

	/**
	 * @return the cmdCode
	 */
	public String getCmdCode() {
		return cmdCode;
	}

	/**
	 * @return the conditions
	 */
	public Map<String, String> getConditions() {
		// Null until set; nothing here creates an empty map.
		return conditions;
	}

	/**
	 * @return the dispCode
	 */
	public String getDispCode() {
		return dispCode;
	}

	/**
	 * @return the loadingLabel
	 */
	public String getLoadingLabel() {
		return loadingLabel;
	}

	/**
	 * @return the checkService
	 */
	public boolean isCheckService() {
		return checkService;
	}

	/**
	 * @return the closeLoading
	 */
	public boolean isCloseLoading() {
		// Defaults to true, while the other two flags default to false.
		return closeLoading;
	}

	/**
	 * @return the inService
	 */
	public boolean isInService() {
		// Defaults to false and changes only through setInService.
		return inService;
	}

	public boolean isShowHeaderInfo() {
		// Defaults to false and changes only through setShowHeaderInfo.
		return isShowHeaderInfo;
	}

	/**
	 * @param callback
	 *            the callback to set
	 */
	public void setCallback(InteractiveInterFace callback) {
		this.callback = callback;
	}

	/**
	 * @param checkService
	 *            the checkService to set
	 */
	public void setCheckService(boolean checkService) {
		this.checkService = checkService;
	}

	/**
	 * @param closeLoading
	 *            the closeLoading to set
	 */
	public void setCloseLoading(boolean closeLoading) {
		this.closeLoading = closeLoading;
	}

	/**
	 * @param cmdCode
	 *            the cmdCode to set
	 */
	public void setCmdCode(String cmdCode) {
		this.cmdCode = cmdCode;
	}

	/**
	 * @param conditions
	 *            the conditions to set
	 */
	public void setConditions(Map<String, String> conditions) {
		this.conditions = conditions;
	}

	/**
	 * @param dispCode
	 *            the dispCode to set
	 */
	public void setDispCode(String dispCode) {
		this.dispCode = dispCode;
	}

	/**
	 * @param inService
	 *            the inService to set
	 */
	public void setInService(boolean inService) {
		this.inService = inService;
	}

	/**
	 * @param loadingLabel
	 *            the loadingLabel to set
	 */
	public void setLoadingLabel(String loadingLabel) {
		this.loadingLabel = loadingLabel;
	}

	public void setShowHeaderInfo(boolean isShowHeaderInfo) {
		this.isShowHeaderInfo = isShowHeaderInfo;
	}
}
