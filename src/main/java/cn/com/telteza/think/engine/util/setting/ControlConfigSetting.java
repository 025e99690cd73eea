/*
 * Parses the request_type XML resource once with ConfigurationReader and keeps the Configuration
 * that AppsSettingManager.isHttp and isHttps consult. The resource is looked up by name through
 * ResourceUtil, using the Context given to the first getInstance call.
 */
package cn.com.telteza.think.engine.util.setting;

import android.content.Context;
import android.content.res.XmlResourceParser;

import cn.com.telteza.think.engine.util.ResourceUtil;
import cn.com.telteza.think.engine.util.http.info.Configuration;
import cn.com.telteza.think.engine.util.http.info.ConfigurationReader;

/**
 * 请求类型配置
 * 
 * 
 */

public final class ControlConfigSetting {
	private static ControlConfigSetting instance;

	private Configuration configuration;

	private ControlConfigSetting(Context context) {
		ResourceUtil resourceUtil = ResourceUtil.getInstance(context);
		XmlResourceParser parser = context.getResources().getXml(
				resourceUtil.getXmlId("request_type"));
		this.configuration = ConfigurationReader
				.read(parser);
	}

	/**
	 * Synchronized on the class, so concurrent first calls parse only one Configuration.
	 */
	public static ControlConfigSetting getInstance(Context context) {
		synchronized (ControlConfigSetting.class) {
			if (instance == null) {
				instance = new ControlConfigSetting(context);
			}
		}
		return instance;
	}

	public Configuration getConfiguration() {
		return configuration;
	}
}
