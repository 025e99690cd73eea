/*
 * Plain holder for four activity animation values kept as strings, which Config fills from
 * activity tag attributes, plus a string map. Each getter returns exactly what its setter last
 * stored, or null until it is set. No value is checked or converted, and the map is stored by
 * reference, so later changes the caller makes to it show through getConfigMap.
 */
package cn.com.telteza.think.engine.util.http.info;

import java.util.Map;

public class ConfigBean {

	/**
	 * Activity打开动画:开始动画的资源ID.
	 */
	private String activityOpenAnimStart;

	/**
	 * Activity关闭动画:开始动画的资源ID.
	 */
	private String activityCloseAnimStart;

	/**
	 * Activity打开动画:结束动画的资源ID.
	 */
	private String activityOpenAnimFinish;

	/**
	 * Activity关闭动画:结束动画的资源ID.
	 */
	private String activityCloseAnimFinish;

	/**
	 * Config's parser does not fill this map; it holds only what setConfigMap was given.
	 */
	private Map<String, String> configMap;

	/**
	 * @return activityCloseAnimFinish
	 */
	public String getActivityCloseAnimFinish() {
		return activityCloseAnimFinish;
	}

	/**
	 * @return activityCloseAnimStart
	 */
	public String getActivityCloseAnimStart() {
		return activityCloseAnimStart;
	}

	/**
	 * @return activityOpenAnimFinish
	 */
	public String getActivityOpenAnimFinish() {
		return activityOpenAnimFinish;
	}

	/**
	 * @return activityOpenAnimStart
	 */
	public String getActivityOpenAnimStart() {
		return activityOpenAnimStart;
	}

	/**
	 * Returns the stored map itself, so edits made by the caller change this bean's map.
	 */
	public Map<String, String> getConfigMap() {
		return configMap;
	}

	/**
	 * @param activityCloseAnimFinish
	 *            要设置的 activityCloseAnimFinish
	 */
	public void setActivityCloseAnimFinish(String activityCloseAnimFinish) {
		this.activityCloseAnimFinish = activityCloseAnimFinish;
	}

	/**
	 * @param activityCloseAnimStart
	 *            要设置的 activityCloseAnimStart
	 */
	public void setActivityCloseAnimStart(String activityCloseAnimStart) {
		this.activityCloseAnimStart = activityCloseAnimStart;
	}

	/**
	 * @param activityOpenAnimFinish
	 *            要设置的 activityOpenAnimFinish
	 */
	public void setActivityOpenAnimFinish(String activityOpenAnimFinish) {
		this.activityOpenAnimFinish = activityOpenAnimFinish;
	}

	/**
	 * @param activityOpenAnimStart
	 *            要设置的 activityOpenAnimStart
	 */
	public void setActivityOpenAnimStart(String activityOpenAnimStart) {
		this.activityOpenAnimStart = activityOpenAnimStart;
	}

	public void setConfigMap(Map<String, String> configMap) {
		this.configMap = configMap;
	}

}
