/*
 * Loads the db_sql_map XML resource once through ConfigurationDb into a SqlBeanMap, which
 * AppsSettingManager uses to turn SQL ids into statements and to list the create statements.
 */
package cn.com.telteza.think.engine.util.setting;

import android.content.Context;
import android.content.res.XmlResourceParser;

import cn.com.telteza.think.engine.util.ResourceUtil;
import cn.com.telteza.think.engine.util.http.info.ConfigurationDb;
import cn.com.telteza.think.engine.util.http.info.SqlBeanMap;

public final class DbConfigSetting {
	private static DbConfigSetting instance;
	private SqlBeanMap sqlBeanMap;

	/**
	 * Synchronized on the class so the XML is parsed only once; the Context passed to the first
	 * call is the one used.
	 */
	public static DbConfigSetting getInstance(Context context) {
		synchronized (DbConfigSetting.class) {
			if (instance == null) {
				instance = new DbConfigSetting(context);
			}
		}
		return instance;
	}

	private DbConfigSetting(Context context) {
		ResourceUtil resourceUtil = ResourceUtil.getInstance(context);
		String rFileName = "db_sql_map";
		int xmlId = resourceUtil.getXmlId(rFileName);
		XmlResourceParser parser = context.getResources().getXml(xmlId);
		sqlBeanMap = ConfigurationDb.read(parser);
	}

	public SqlBeanMap getSqlBeanMap() {
		return sqlBeanMap;
	}
}
