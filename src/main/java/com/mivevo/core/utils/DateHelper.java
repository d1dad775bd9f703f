/*
 * Date helpers built on Calendar and SimpleDateFormat, which use the default time zone and locale;
 * the one-argument forms use the pattern yyyy-MM-dd.
 */
package com.mivevo.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期计算与格式化。
 */
public class DateHelper {
	public static Date addDate(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar rolls over the ends of months and years, and a negative count moves the date
		// back.
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}

	public static String getDateFormat(Date date) {
		return getDateFormat(date, "yyyy-MM-dd");
	}

	public static String getDateFormat(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	public static Date getDateFormat(String date) {
		return getDateFormat(date, "yyyy-MM-dd");
	}

	/**
	 * 解析日期文本，无法解析时返回null。
	 */
	public static Date getDateFormat(String date, String format) {
		try {
			// parse reads from the start of the text and ignores any trailing characters.
			return new SimpleDateFormat(format).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 两个日期之差(date1-date2)，单位：天、时、分、秒。
	 */
	public static int dateDiff(Date date1, Date date2, String unit) {
		// Division truncates toward zero: 90 minutes with 时 gives 1, and minus 90 minutes gives
		// -1. Any other unit, null included, gives seconds.
		long diff = date1.getTime() - date2.getTime();
		if ("天".equals(unit)) {
			return (int) (diff / (24 * 3600 * 1000L));
		} else if ("时".equals(unit)) {
			return (int) (diff / (3600 * 1000L));
		} else if ("分".equals(unit)) {
			return (int) (diff / (60 * 1000L));
		}
		return (int) (diff / 1000L);
	}
}
