/*
 * Holds the session ID, the setting bean and the user bean in memory for the whole process through
 * a lazily created singleton. Nothing is persisted, and each field stays null until its setter
 * runs. The context passed in is not used.
 */
package cn.com.telteza.think.engine.util.setting.inter;

import android.content.Context;

import cn.com.telteza.think.engine.data.SettingBean;
import cn.com.telteza.think.engine.data.UserBean;
import cn.com.telteza.think.engine.util.setting.AppsSettingManager;

/**
 * 描述 :环境信息管理类
 */
public final class EnvironmentInfoManager {

	private static EnvironmentInfoManager instance;
	private String sessionId;
	private SettingBean settingBean;
	private UserBean userBean;

	private EnvironmentInfoManager(Context context){
	}

	public static EnvironmentInfoManager getInstance(Context context) {
		// The first call creates the instance under a class-object lock, and every caller shares
		// it afterwards. Setters on it are visible to all code holding the instance.
		synchronized (AppsSettingManager.class) {
			if (instance == null) {
				instance = new EnvironmentInfoManager(context);
			}
		}
		return instance;
	}

	/**
	 * 获取会话ID
	 * @return 会话ID
	 */
	public String getSessionId(){
		return sessionId;
	}

	/**
	 * 获取设置实体
	 * @return 设置实体
	 */
	public SettingBean getSettingBean(){
		return settingBean;
	}

	/**
	 * 获取用户实体
	 * @return 用户实体
	 */
	public UserBean getUserBean(){
		return userBean;
	}

	/**
	 * 设置会话ID
	 * @param sessionId 会话ID
	 */
	public void setSessionId(String sessionId){
		this.sessionId = sessionId;
	}

	/**
	 * 设置配置实体
	 * @param settingBean 配置实体
	 */
	public void setSettingBean(SettingBean settingBean){
		this.settingBean = settingBean;
	}

	/**
	 * 设置用户实体
	 * @param userBean 用户实体
	 */
	public void setUserBean(UserBean userBean){
		this.userBean = userBean;
	}
}
