package cn.com.telteza.think.engine.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public final class DateUtils {

	private DateUtils() {
	}

	/**
	 * @param pattern SimpleDateFormat pattern, e.g. "yyyyMMddHHmmss"
	 * @return the current local time in that pattern
	 */
	public static String getNowTime(String pattern) {
		// A new formatter on each call, because one SimpleDateFormat must not be shared between
		// threads.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
