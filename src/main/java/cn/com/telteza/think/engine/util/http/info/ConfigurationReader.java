/*
 * Builds a Configuration whose map gives the request type for each command. read rejects a null
 * parser. parseConfiguration walks the events to the end of the document, turns each start tag
 * that has attributes into one map entry, and then stores the map in the Configuration.
 */
package cn.com.telteza.think.engine.util.http.info;

import android.content.res.XmlResourceParser;

import cn.com.telteza.think.engine.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigurationReader {

	private static final String tag = "ConfigurationReader";
	
	private static LogUtil logger = new LogUtil(tag, true);

	private static Configuration parseConfiguration(XmlResourceParser xpp) {
		Configuration config = new Configuration();
		try {
			Map<String, String> configMap = new HashMap<String, String>();
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				String name = xpp.getName();
				if (xpp.getEventType() == XmlPullParser.START_TAG) {
					// Any tag with attributes is used whatever its name, and its attributes are
					// taken by position. So at least three must be present, in the order: the
					// value matched by cmdCode, the one matched by dispCode, then the type.
					if (xpp.getAttributeCount() > 0) {
						String key = "d" + xpp.getAttributeValue(0) + "c"
								+ xpp.getAttributeValue(1);
						String value = xpp.getAttributeValue(2);
						logger.info("onCreate", "START_TAG", "name = " + name,
								"key = " + key, "value = " + value);
						// A later tag with the same two codes replaces the earlier type.
						configMap.put(key, value);
					}
				} else if (xpp.getEventType() == XmlPullParser.END_TAG) {
					logger.info("onCreate", "END_TAG", "name = " + name);
				} else if (xpp.getEventType() == XmlPullParser.TEXT) {
					logger.info("onCreate", "TEXT", "text = " + xpp.getText());
				}
				xpp.next();
			}
			// This is reached only when the walk finishes, so after a parse or I/O error the
			// returned Configuration has a null map.
			config.setConfigMap(configMap);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return config;
	}

	/**
	 * Read Configuration from the given parser.
	 * 
	 * @param xpp
	 *            {@link XmlResourceParser}.
	 * @return Configuration, or null if the parser is null.
	 */
	public static synchronized Configuration read(XmlResourceParser xpp) {
		if (xpp == null) {
			return null;
		}
		return parseConfiguration(xpp);
	}

}
