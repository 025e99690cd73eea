/*
 * Parses the XML resource named config once through Config.read and keeps the resulting ConfigBean
 * for the life of the singleton; the Context passed to the first getInstance call is the one used.
 */
package cn.com.telteza.think.engine.util.setting;

import android.content.Context;
import android.content.res.XmlResourceParser;

import cn.com.telteza.think.engine.util.ResourceUtil;
import cn.com.telteza.think.engine.util.http.info.Config;
import cn.com.telteza.think.engine.util.http.info.ConfigBean;

/**
 * bean配置读取
 * 
 * 
 */

public final class ConfigSetting {
	private static ConfigSetting instance;

	private ConfigBean configBean;

	private ConfigSetting(Context context) {
		ResourceUtil resourceUtil = ResourceUtil.getInstance(context);
		XmlResourceParser parser = context.getResources().getXml(
				resourceUtil.getXmlId("config"));
		this.configBean = Config
				.read(parser);
	}

	/**
	 * Synchronized on the class, so concurrent first calls parse the XML only once.
	 */
	public static ConfigSetting getInstance(Context context) {
		synchronized (ConfigSetting.class) {
			if (instance == null) {
				instance = new ConfigSetting(context);
			}
		}
		return instance;
	}

	public ConfigBean getConfigBean() {
		return configBean;
	}
}
