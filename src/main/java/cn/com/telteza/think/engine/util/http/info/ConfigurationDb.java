/*
 * Reads SQL statements from an XML resource into a SqlBeanMap. read rejects a null parser.
 * parseSqlBeanMap walks the events to the end of the document, collecting the sql attribute of
 * each create tag in document order and mapping the key attribute of each execute tag to its sql
 * attribute. It then stores both collections in the bean.
 */
package cn.com.telteza.think.engine.util.http.info;

import android.content.res.XmlResourceParser;

import cn.com.telteza.think.engine.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ConfigurationDb {

	private static final String tag = "ConfigurationDb";

	private static LogUtil logger = new LogUtil(tag, true);

	private ConfigurationDb() {
	}

	private static SqlBeanMap parseSqlBeanMap(XmlResourceParser xpp) {
		SqlBeanMap sqlBeanMap = new SqlBeanMap();
		try {
			Map<String, String> sqlMap = new HashMap<String, String>();
			List<String> createSqlList = new ArrayList<String>();
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				String name = xpp.getName();
				if (xpp.getEventType() == XmlPullParser.START_TAG) {
					if ("create".equals(name)) {
						// A create tag without a sql attribute adds null to the list.
						createSqlList.add(xpp.getAttributeValue(null, "sql"));
					} else if ("execute".equals(name)) {
						// A repeated key keeps the sql of the last execute tag that names it.
						sqlMap.put(xpp.getAttributeValue(null, "key"), xpp
								.getAttributeValue(null, "sql"));
					}
				} else if (xpp.getEventType() == XmlPullParser.END_TAG) {
					logger.info("onCreate", "END_TAG", "name = " + name);
				} else if (xpp.getEventType() == XmlPullParser.TEXT) {
					logger.info("onCreate", "TEXT", "text = " + xpp.getText());
				}
				xpp.next();
			}
			// The collections are stored only after the whole document has been read, so a parse
			// or I/O error returns a bean whose list and map are both null.
			sqlBeanMap.setSql(sqlMap);
			sqlBeanMap.setCreateSqlList(createSqlList);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sqlBeanMap;
	}

	/**
	 * Read SqlBeanMap from the given parser.
	 * 
	 * @param xpp
	 *            {@link XmlResourceParser}.
	 * @return SqlBeanMap, or null if the parser is null.
	 */
	public static synchronized SqlBeanMap read(XmlResourceParser xpp) {
		if (xpp == null) {
			return null;
		}
		return parseSqlBeanMap(xpp);
	}

}
