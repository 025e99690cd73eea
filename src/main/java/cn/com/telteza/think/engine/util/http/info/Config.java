/*
 * Builds a ConfigBean of activity animation settings from an Android XML resource parser. read
 * rejects a null parser and hands it to parseConfig. parseConfig walks the event stream from the
 * parser's current position to the end of the document, copying the four animation attributes of
 * each activity start tag into the bean and logging end tags and text. The parser is left at the
 * end of the document afterwards.
 */
package cn.com.telteza.think.engine.util.http.info;

import android.content.res.XmlResourceParser;

import cn.com.telteza.think.engine.util.LogUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class Config {

	private static final String tag = "Config";

	private static final LogUtil logger = new LogUtil(tag, true);

	private Config() {
	}

	/**
	 * A parse or I/O error stops the walk, but the bean is still returned with whatever attributes
	 * were copied before the error.
	 */
	private static ConfigBean parseConfig(XmlResourceParser xpp) {
		ConfigBean config = new ConfigBean();
		try {
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				String name = xpp.getName();
				if (xpp.getEventType() == XmlPullParser.START_TAG) {
					// If there are several activity tags, the last one wins, and any attribute it
					// lacks overwrites the earlier value with null.
					if ("activity".equals(name)) {
						config.setActivityOpenAnimStart(xpp.getAttributeValue(
								null, "openAnimStart"));
						config.setActivityCloseAnimStart(xpp.getAttributeValue(
								null, "closeAnimStart"));
						config.setActivityOpenAnimFinish(xpp.getAttributeValue(
								null, "openAnimFinish"));
						config.setActivityCloseAnimFinish(xpp
								.getAttributeValue(null, "closeAnimFinish"));
					}
				} else if (xpp.getEventType() == XmlPullParser.END_TAG) {
					logger.info("onCreate", "END_TAG", "name = " + name);
				} else if (xpp.getEventType() == XmlPullParser.TEXT) {
					logger.info("onCreate", "TEXT", "text = " + xpp.getText());
				}
				// This advance is what moves the loop on, and every branch above falls through to
				// it.
				xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return config;
	}

	/**
	 * Read ConfigBean from the given parser.
	 * 
	 * @param xpp
	 *            {@link XmlResourceParser}.
	 * @return ConfigBean, or null if the parser is null.
	 */
	public static synchronized ConfigBean read(XmlResourceParser xpp) {
		if (xpp == null) {
			return null;
		}
		return parseConfig(xpp);
	}

}
