/*
 * Answers whether a command is sent over http or https by looking up a request type code in a map
 * built by ConfigurationReader. The map must be set through setConfigMap before any lookup, or the
 * lookup throws a NullPointerException.
 */
package cn.com.telteza.think.engine.util.http.info;

import cn.com.telteza.think.engine.util.LogUtil;

import java.util.Map;

public class Configuration {

	private static final String tag = "Configuration";
	
    /** http请求 */
    public static final String HTTP_REQUEST_TYPE = "0";

    /** https请求 */
    public static final String HTTPS_REQUEST_TYPE = "1";

	private static LogUtil logger = new LogUtil(
			tag, true);

	private Map<String, String> configMap;

	public Map<String, String> getConfigMap() {
		return configMap;
	}

	/**
	 * 根据cmdCode和dispCode请求方式.
	 * 
	 * @param cmdCode
	 * @param dispCode
	 */
	public String getRequestType(String cmdCode, String dispCode) {
		// For cmdCode "12" and dispCode "3" the key is "d12c3", which matches the key
		// ConfigurationReader builds from a tag's first two attributes.
		String key = "d" + cmdCode + "c" + dispCode;
		String value = configMap.get(key);

		logger.info("getRequestType", null, "key = " + key,
				"value = " + value);

		return value;
	}

	/**
	 * 根据cmdCode和dispCode判断是否是http请求.
	 * 
	 * @param cmdCode
	 * @param dispCode
	 */
	public boolean isHttp(String cmdCode, String dispCode) {
		// A missing key gives null, so isHttp and isHttps both return false for an unknown
		// command.
		if (HTTP_REQUEST_TYPE.equals(getRequestType(cmdCode, dispCode))) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 根据cmdCode和dispCode判断是否是https请求.
	 * 
	 * @param cmdCode
	 * @param dispCode
	 */
	public boolean isHttps(String cmdCode, String dispCode) {
		if (HTTPS_REQUEST_TYPE.equals(getRequestType(cmdCode, dispCode))) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setConfigMap(Map<String, String> configMap) {
		this.configMap = configMap;
	}

}
