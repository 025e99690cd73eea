/*
 * Formats and writes messages to Android's log under one tag, at debug, error, warning ("fatal")
 * and info priority. Each level has three public overloads (value only; name and value; name,
 * value and extra labels). When frameMode is set, each overload hands off to a matching "_f"
 * method, which puts "【Frame】 : " in front of the text. The name-and-value forms wrap a non-empty
 * value in "***" markers and end the line with a bracketed HH:mm:ss time tag. The value-only forms
 * add no time.
 */
package cn.com.telteza.think.engine.util;

import android.util.Log;

/**
 * 
 * 日志工具类
 * 
 */
public class LogUtil {
	
	/** log启用标志 */
	private static final boolean LOG_ENABLED = true;
	/** frame启用标志 */
	private static final boolean FRAME_ENABLED = true;

	/**
	 * When true, every public overload routes to its "_f" counterpart. The single-argument
	 * constructor leaves it false, and nothing here reassigns it after construction.
	 */
	private boolean frameMode;
	/**
	 * Passed unchanged as the Android log tag on each call.
	 */
	private String tag;

	/**
	 * 创建
	 * 
	 * @param Tag
	 */
	public LogUtil(String Tag) {
		this.tag = Tag;
	}

	/**
	 * 创建
	 * 
	 * @param Tag
	 * @param frameMode
	 */
	public LogUtil(String Tag, boolean frameMode) {
		// Passing true here sends all output through the "_f" methods.
		this.tag = Tag;
		this.frameMode = frameMode;
	}

    /**
     * 生成日志时间标签
     * 
     * @return String 日志时间标签
     */
	private String buildTimeTag() {
		// Builds the current time, formatted by DateUtils with the "HH:mm:ss" pattern and wrapped
		// in 【】 plus a trailing space, e.g. "【09:05:30】 ". It is read afresh on every call, so
		// each line shows when it was logged.
		return "【" + DateUtils.getNowTime("HH:mm:ss") + "】 ";
	}

    /**
     * 追加日志时间标签
     * 
     * @param str
     *            日志
     * @return String 追加日志时间标签后的内容
     */
	private String appendTimeTag(String str) {
		// Puts the time tag after the given text, so extra labels appear before the time rather
		// than after it.
		return str + buildTimeTag();
	}

	/* DEBUG */
	/**
     * DEBUG_01，输出【Value】
     * 
     * @param Value
     */
	public void debug(Object Value) {
		// In the value-only form the value is joined by Java string conversion, so null prints as
		// "null". No time tag is added in either mode.
		if (frameMode)
			debug_f(Value);
		else
			Log.d(tag, "【" + Value + "】 ");
	}

	/**
	 * DEBUG_02，输出【Name】 【Value】
	 * 
	 * @param Name
	 * @param Value
	 */
	public void debug(String Name, Object Value) {
		if (frameMode)
			debug_f(Name, Value);
		else {
            String value = "";
			// A non-empty value is fenced by "***" and a trailing space. Otherwise
			// CommonUtil.toString's result is used bare, so the time tag follows it directly with
			// no separator.
			if (CommonUtil.isNotEmpty(Value))
				value = "***" + CommonUtil.toString(Value) + "*** ";
			else
				value = CommonUtil.toString(Value);
			Log.d(tag, "【" + Name + "】 " + value + buildTimeTag());
		}
	}

	/**
     * DEBUG_03 输出【Name】 【Value】 Extras[i]
     *
	 * @param Name
	 * @param Value
	 * @param Extras
	 */
	public void debug(String Name, Object Value, String... Extras) {
		if (frameMode)
			debug_f(Name, Value, Extras);
		else {
			// Each extra becomes "【extra】 " in argument order. With no extras the buffer stays
			// empty and the line ends like the two-argument form. A null array passed explicitly
			// throws NullPointerException at Extras.length.
			StringBuffer sb = new StringBuffer();
            //拼接Extras中元素
            for (int i = 0; i < Extras.length; i++) {
				sb.append("【" + Extras[i] + "】 ");
			}
            String value = "";
            if (CommonUtil.isNotEmpty(Value))
                value = "***" + CommonUtil.toString(Value) + "*** ";
            else
                value = CommonUtil.toString(Value);
            // Example: Name "id", a value whose CommonUtil string is "5", and extras "a" and "b"
            // at 09:05:30 give "【id】 ***5*** 【a】 【b】 【09:05:30】 ".
            Log.d(tag, "【" + Name + "】 " + value + appendTimeTag(sb.toString()));
		}
	}

	/** FRAME_DEBUG_01，输出【Value】 */
	public void debug_f(Object Value) {
		// In this frame form of the value-only call, unlike the non-frame form, the value is not
		// wrapped in 【】.
		Log.d(tag, "【Frame】 : " + Value);
	}

	/** FRAME_DEBUG_02，输出【Name】 【Value】 */
	public void debug_f(String Name, Object Value) {
        String value = "";
        if (CommonUtil.isNotEmpty(Value))
            value = "***" + CommonUtil.toString(Value) + "*** ";
        else
            value = CommonUtil.toString(Value);
        // Same layout as the non-frame two-argument form but with "【Frame】 : " in front, e.g.
        // "【Frame】 : 【id】 ***5*** 【09:05:30】 ".
        Log.d(tag, "【Frame】 : 【" + Name + "】 " + value + buildTimeTag());
	}

	/** FRAME_DEBUG_03 输出【Name】 【Value】 Extras[i] */
	public void debug_f(String Name, Object Value, String... Extras) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < Extras.length; i++) {
			sb.append("【" + Extras[i] + "】 ");
		}
        String value = "";
        if (CommonUtil.isNotEmpty(Value))
            value = "***" + CommonUtil.toString(Value) + "*** ";
        else
            value = CommonUtil.toString(Value);
        Log.d(tag, "【Frame】 : 【" + Name + "】 " + value + appendTimeTag(sb.toString()));
	}

	/* ERROR */
	/**
	 * ERROR_01，输出【Value】
	 * 
	 * @param Value
	 */
	public void error(Object Value) {
		// The error level mirrors the debug routing exactly, only writing through Log.e instead of
		// Log.d.
		if (frameMode)
			error_f(Value);
		else
			Log.e(tag, "【" + Value + "】 ");
	}

	/**
	 * ERROR_02，输出【Name】 【Value】
	 * 
	 * @param Name
	 * @param Value
	 */
	public void error(String Name, Object Value) {
		if (frameMode)
			error_f(Name, Value);
		else {
            String value = "";
            if (CommonUtil.isNotEmpty(Value))
                value = "***" + CommonUtil.toString(Value) + "*** ";
            else
                value = CommonUtil.toString(Value);
            Log.e(tag, "【" + Name + "】 " + value + buildTimeTag());
		}
	}

	/**
	 * ERROR_03 输出【Name】 【Value】 Extras[i]
	 * 
	 * @param Name
	 * @param Value
	 * @param Extras
	 */
	public void error(String Name, Object Value, String... Extras) {
		if (frameMode)
			error_f(Name, Value, Extras);
		else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < Extras.length; i++) {
				sb.append("【" + Extras[i] + "】 ");
			}
            String value = "";
            if (CommonUtil.isNotEmpty(Value))
                value = "***" + CommonUtil.toString(Value) + "*** ";
            else
                value = CommonUtil.toString(Value);
            Log.e(tag, "【" + Name + "】 " + value + appendTimeTag(sb.toString()));
		}
	}

	/** FRAME_ERROR_01，输出【Value】 */
	public void error_f(Object Value) {
		// Error-priority frame output, with the same text as debug_f(Object).
		Log.e(tag, "【Frame】 : " + Value);
	}

	/** FRAME_ERROR_02，输出【Name】 【Value】 */
	public void error_f(String Name, Object Value) {
        String value = "";
        if (CommonUtil.isNotEmpty(Value))
            value = "***" + CommonUtil.toString(Value) + "*** ";
        else
            value = CommonUtil.toString(Value);
        Log.e(tag, "【Frame】 : 【" + Name + "】 " + value + buildTimeTag());
	}

	/** FRAME_ERROR_03，输出【Name】 【Value】 Extras[i] */
	public void error_f(String Name, Object Value, String... Extras) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < Extras.length; i++) {
			sb.append("【" + Extras[i] + "】 ");
		}
        String value = "";
        if (CommonUtil.isNotEmpty(Value))
            value = "***" + CommonUtil.toString(Value) + "*** ";
        else
            value = CommonUtil.toString(Value);
        Log.e(tag, "【Frame】 : 【" + Name + "】 " + value + appendTimeTag(sb.toString()));

	}

	/* FATAL */
	public void fatal(Object Value) {
		// The fatal family writes through Log.w, so these entries appear at Android's warning
		// priority, not error or assert.
		if (frameMode)
			fatal_f(Value);
		else
			Log.w(tag, "【" + Value + "】 ");
	}

	/**
	 * In this two-argument warning form, empty values print without the "***" markers.
	 */
	public void fatal(String Name, Object Value) {
		if (frameMode)
			fatal_f(Name, Value);
		else {
            String value = "";
            if (CommonUtil.isNotEmpty(Value))
                value = "***" + CommonUtil.toString(Value) + "*** ";
            else
                value = CommonUtil.toString(Value);
            Log.w(tag, "【" + Name + "】 " + value + buildTimeTag());
		}
	}

	/**
	 * Same extra-label and time-tag layout as the three-argument debug form, at warning priority.
	 */
	public void fatal(String Name, Object Value, String... Extras) {
		if (frameMode)
			fatal_f(Name, Value, Extras);
		else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < Extras.length; i++) {
				sb.append("【" + Extras[i] + "】 ");
			}
            String value = "";
            if (CommonUtil.isNotEmpty(Value))
                value = "***" + CommonUtil.toString(Value) + "*** ";
            else
                value = CommonUtil.toString(Value);
            Log.w(tag, "【" + Name + "】 " + value + appendTimeTag(sb.toString()));
		}
	}

	/** FRAME_FATAL_01 */
	public void fatal_f(Object Value) {
		// Warning-priority frame output for a single value, with no time tag.
		Log.w(tag, "【Frame】 : " + Value);
	}

	/** FRAME_FATAL_02 */
	public void fatal_f(String Name, Object Value) {
        String value = "";
        if (CommonUtil.isNotEmpty(Value))
            value = "***" + CommonUtil.toString(Value) + "*** ";
        else
            value = CommonUtil.toString(Value);
        Log.w(tag, "【Frame】 : 【" + Name + "】 " + value + buildTimeTag());
	}

	/** FRAME_FATAL_03 */
	public void fatal_f(String Name, Object Value, String... Extras) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < Extras.length; i++) {
			sb.append("【" + Extras[i] + "】 ");
		}
        String value = "";
        if (CommonUtil.isNotEmpty(Value))
            value = "***" + CommonUtil.toString(Value) + "*** ";
        else
            value = CommonUtil.toString(Value);
        Log.w(tag, "【Frame】 : 【" + Name + "】 " + value + appendTimeTag(sb.toString()));
	}

	/* INFO */
	public void info(Object Value) {
		// The info level follows the same frameMode routing, writing through Log.i.
		if (frameMode)
			info_f(Value);
		else
			Log.i(tag, "【" + Value + "】 ");
	}

	public void info(String Name, Object Value) {
		if (frameMode)
			info_f(Name, Value);
		else {
            String value = "";
            if (CommonUtil.isNotEmpty(Value))
                value = "***" + CommonUtil.toString(Value) + "*** ";
            else
                value = CommonUtil.toString(Value);
            Log.i(tag, "【" + Name + "】 " + value + buildTimeTag());
		}
	}

	public void info(String Name, Object Value, String... Extras) {
		if (frameMode)
			info_f(Name, Value, Extras);
		else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < Extras.length; i++) {
				sb.append("【" + Extras[i] + "】 ");
			}
            String value = "";
            if (CommonUtil.isNotEmpty(Value))
                value = "***" + CommonUtil.toString(Value) + "*** ";
            else
                value = CommonUtil.toString(Value);
            Log.i(tag, "【" + Name + "】 " + value + appendTimeTag(sb.toString()));
		}
	}

	/** FRAME_INFO_01 */
	public void info_f(Object Value) {
		Log.i(tag, "【Frame】 : " + Value);
	}

	/** FRAME_INFO_02 */
	public void info_f(String Name, Object Value) {
        String value = "";
        if (CommonUtil.isNotEmpty(Value))
            value = "***" + CommonUtil.toString(Value) + "*** ";
        else
            value = CommonUtil.toString(Value);
		// Info-priority frame line ending with the time tag.
		Log.i(tag, "【Frame】 : 【" + Name + "】 " + value + buildTimeTag());
	}

	/** FRAME_INFO_03 */
	public void info_f(String Name, Object Value, String... Extras) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < Extras.length; i++) {
			sb.append("【" + Extras[i] + "】 ");
		}
        String value = "";
        if (CommonUtil.isNotEmpty(Value))
            value = "***" + CommonUtil.toString(Value) + "*** ";
        else
            value = CommonUtil.toString(Value);
		// Extras come before the time tag, e.g. "【Frame】 : 【id】 ***5*** 【a】 【09:05:30】 " at info
		// priority.
		Log.i(tag, "【Frame】 : 【" + Name + "】 " + value + appendTimeTag(sb.toString()));
	}
}
