/*
 * Converts between date strings, Date objects and integer maps of date fields. The map methods cut
 * digits out of fixed character positions and use the current time when the input is null or
 * blank. The formatting methods build a new SimpleDateFormat on each call, so no formatter is
 * shared between calls or threads. Several methods parse a slash-separated timestamp and reformat
 * it into another pattern, returning an empty string when parsing fails.
 */
package cn.talrolor.bt.pet.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 日期与字符串转换辅助类
 *
 */
@SuppressLint("SimpleDateFormat")
public class DateTool {

    /**
     * 字符串转换为日期的年月日对应的整数格式
     * @param dateStr：非空字符串，两种格式：①yyyy-MM-dd或②yyyy-MM-dd HH:mm:ss
     * @return 1：年（4位数字格式，比如2013）；2：月（月份数值-1，比如1月对应0）；3：日（比如1日对应1）
     */
    public static Map<String, Integer> strToDateMap(String dateStr) 
    {
        // The returned map uses the keys "YEAR", "MONTH" and "DAY".
        Map<String, Integer> dateMap = new HashMap<String, Integer>();
        
        // Null, empty or whitespace-only input falls back to today's date instead of throwing.
        if (dateStr == null || dateStr.trim().equals("")) 
        {
            Calendar c = Calendar.getInstance();
            dateMap.put("YEAR", c.get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, so January is stored as 0, the same as in the string
            // branch below.
            dateMap.put("MONTH", c.get(Calendar.MONTH));
            dateMap.put("DAY", c.get(Calendar.DAY_OF_MONTH));
        } 
        else 
        {
            // The fixed offsets need a "yyyy-MM-dd" prefix: "2013-01-05 08:30:00" gives 2013, 0
            // and 5. A shorter string throws StringIndexOutOfBoundsException, and non-digits throw
            // NumberFormatException.
            dateMap.put("YEAR", Integer.parseInt(dateStr.substring(0, 4)));
            // Subtracting 1 puts the month on Calendar's 0-based scale, so "01" becomes 0.
            dateMap.put("MONTH", Integer.parseInt(dateStr.substring(5, 7)) - 1);
            dateMap.put("DAY", Integer.parseInt(dateStr.substring(8, 10)));
        }
        return dateMap;
    }
    
    /**
     * 字符串转换为日期的年月日时分对应的整数格式
     * @param dateStr：非空字符串，两种格式：①yyyy-MM-dd或②yyyy-MM-dd HH:mm:ss
     * @return 1：年（4位数字格式，比如2013）；2：月（月份数值，比如1月对应为1）；3：日（比如1日对应1）；4：时；5：分
     */
    public static Map<String, Integer> strToDateTimeMap(String dateStr) 
    {
        Map<String, Integer> dateTimeMap = new HashMap<String, Integer>();
        
        if (dateStr == null || dateStr.trim().equals("")) 
        {
            Calendar c = Calendar.getInstance();
            dateTimeMap.put("YEAR", c.get(Calendar.YEAR));
            dateTimeMap.put("MONTH", c.get(Calendar.MONTH));
            dateTimeMap.put("DAY", c.get(Calendar.DAY_OF_MONTH));
            // HOUR_OF_DAY gives the 24-hour clock, 0 to 23.
            dateTimeMap.put("HOUR", c.get(Calendar.HOUR_OF_DAY));
            dateTimeMap.put("MINUTE", c.get(Calendar.MINUTE));
        } 
        else 
        {
            dateTimeMap.put("YEAR", Integer.parseInt(dateStr.substring(0, 4)));
            // Here the month is kept as written, with no subtraction: "2013-01-05" gives 1.
            dateTimeMap.put("MONTH", Integer.parseInt(dateStr.substring(5, 7)));
            dateTimeMap.put("DAY", Integer.parseInt(dateStr.substring(8, 10)));
            // Hour and minute are read only when the string reaches index 15. "2013-01-05
            // 08:30:00" gives 8 and 30, while a 10-character date-only string gives 0 for both.
            dateTimeMap.put("HOUR", dateStr.length() >= 16 ? Integer.parseInt(dateStr.substring(11, 13)) : 0);
            dateTimeMap.put("MINUTE", dateStr.length() >= 16 ? Integer.parseInt(dateStr.substring(14, 16)) : 0);
        }
        return dateTimeMap;
    }
    
    /**
     * 字符串转换为日期的时分对应的整数格式
     * @param dateStr：非空字符串，格式为HH:mm
     * @return 1：时；2：分
     */
    public static Map<String, Integer> strToTimeMap(String dateStr) 
    {
        Map<String, Integer> dateTimeMap =  new HashMap<String, Integer>();
        
        if (dateStr == null || dateStr.trim().equals("")) 
        {
            Calendar c = Calendar.getInstance();
            dateTimeMap.put("HOUR", c.get(Calendar.HOUR_OF_DAY));
            dateTimeMap.put("MINUTE", c.get(Calendar.MINUTE));
        } 
        else 
        {
            // The input must start with "HH:mm": "08:30" gives 8 and 30.
            dateTimeMap.put("HOUR", Integer.parseInt(dateStr.substring(0, 2)));
            dateTimeMap.put("MINUTE", Integer.parseInt(dateStr.substring(3, 5)));
        }
        return dateTimeMap;
    }
    
    /**
     * 字符串转换为日期
     * @param dateStr 
     * 格式为：yyyy年MM月dd日 HH:mm
     * @return 
     */
    public static Date strToDate(String dateStr) 
    {
        // Stays null when parsing fails, so callers get null for text that doesn't match the
        // pattern.
        Date date = null;
        
        // The year, month and day characters must appear literally, as in "2013年01月05日 08:30".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        try 
        {
            date = sdf.parse(dateStr);
        } 
        catch (ParseException e) 
        {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 日期转换为字符串
     * @param date
     * @return 格式为：yyyy-MM-dd HH:mm:ss
     */
    public static String dateToStr(Date date) {
        // A new formatter per call avoids sharing SimpleDateFormat, which isn't thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = formatter.format(date);
        return dateStr;
    }
    
    /**
     * 日期转换为字符串
     * @param date
     * @return 格式为：yyyy-MM-dd HH:mm
     */
    public static String timeToStr(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateStr = formatter.format(date);
        return dateStr;
    }
    
    /**
     * 日期转换为字符串
     * @param date
     * @return 格式为：yyyy-MM-dd
     */
    public static String dateToStr1(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = formatter.format(date);
        return dateStr;
    }
    
    
    /**
     * 时间字符串转换为日期格式
     * @param date yyyy/MM/dd HH:mm:ss
     * @return
     */
    public static String getTimes(String date)
    {
    	// Reads the slash form and writes only the date: "2013/01/05 08:30:00" becomes
    	// "2013-01-05".
    	SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
    	SimpleDateFormat formatterOut = new SimpleDateFormat("yyyy-MM-dd");
    	String dateStr = "";
		try {
			// A ParseException is swallowed, leaving the empty string as the result.
			dateStr = formatterOut.format(formatterIn.parse(date));
		} catch (ParseException e) {
		}
        return dateStr;
    }
    
    /**
     * 时间字符串转换为时间格式
     * @param date yyyy/MM/dd HH:mm:ss
     * @return
     */
    public static String getTimess(String date)
    {
    	SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
    	// Keeps only the time of day: "2013/01/05 08:30:00" becomes "08:30".
    	SimpleDateFormat formatterOut = new SimpleDateFormat("HH:mm");
    	String dateStr = "";
		try {
			dateStr = formatterOut.format(formatterIn.parse(date));
		} catch (ParseException e) {
		}
        return dateStr;
    }
    
    /**
     * 时间字符串转换为月/日格式
     * @param date yyyy/MM/dd HH:mm:ss
     * @return
     */
    public static String getTime2(String date)
    {
    	SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
    	// Keeps month and day: "2013/01/05 08:30:00" becomes "01/05".
    	SimpleDateFormat formatterOut = new SimpleDateFormat("MM/dd");
    	String dateStr = "";
		try {
			dateStr = formatterOut.format(formatterIn.parse(date));
		} catch (ParseException e) {
		}
        return dateStr;
    }
    
    /**
     * 比较时间大小
     * @param DATE1
     * @param DATE2
     * @return
     */
    public static int compareDate(String DATE1, String DATE2) {

        // Both arguments must match "yyyy-MM-dd HH:mm:ss".
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            // Compares epoch milliseconds. The result is 1 when DATE1 is later, -1 when it is
            // earlier and 0 when they are equal.
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Any exception, including a parse failure, also ends here with 0, the same value returned
        // for equal dates.
        return 0;
    }
    
    /**
     * Switches the separators and keeps the seconds: "2013/01/05 08:30:00" becomes "2013-01-05
     * 08:30:00". An unparseable input gives "".
     */
    public static String getTimesHasMin(String date){
    	SimpleDateFormat formatterIn = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
    	SimpleDateFormat formatterOut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	String dateStr = "";
		try {
			dateStr = formatterOut.format(formatterIn.parse(date));
		} catch (ParseException e) {
		}
        return dateStr;
	}
}
