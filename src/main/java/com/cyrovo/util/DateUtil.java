package com.cyrovo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换工具
 */
public class DateUtil {

	/**
	 * 日期转字符串
	 * @param date 日期
	 * @return yyyy-MM-dd
	 */
	public static String timeToString_yyyyMMdd(Date date){
		// A new SimpleDateFormat is made per call because the class is not thread-safe, so a
		// shared instance could corrupt results under concurrent use.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 时间转字符串
	 * @param date 日期
	 * @return HH:mm:ss
	 */
	public static String timeToString_HH_mm_ss(Date date){
		return new SimpleDateFormat("HH:mm:ss").format(date);
	}

	/**
	 * 字符串转日期
	 * @param time yyyy-MM-dd HH:mm:ss
	 * @return 日期,无法解析时为null
	 */
	public static Date stringToTime(String time){
		return stringToTime(time, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 按格式把字符串转日期
	 * @param time 字符串
	 * @param pattern 格式
	 * @return 日期,无法解析时为null
	 */
	public static Date stringToTime(String time, String pattern){
		// Only ParseException is turned into null. Parsing is lenient and reads just a leading
		// match, so out-of-range fields roll over and trailing text is ignored.
		try {
			return new SimpleDateFormat(pattern).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
