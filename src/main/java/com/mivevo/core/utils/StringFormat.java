/*
 * Formats numbers and dates for display and parses comma-grouped numbers, returning 0 when
 * StringValidator.isNullOrEmpty holds. Grouping and decimal marks follow the default locale.
 */
package com.mivevo.core.utils;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class StringFormat 
{
	/**
	 * 格式化金额（两位小数点）
	 * @param money
	 * @return 返回格式化后的字符串
	 */
	@SuppressLint("DefaultLocale")
	public static String formatMoney(double money) {
		return format(money, 2, true);
	}
	
	/**
	 * 解析浮点数（忽略千分位逗号）
	 * @param string
	 * @return 为null或""时返回0
	 */
	public static double parseDouble(Object string) {
		if (StringValidator.isNullOrEmpty(string))
			return 0;
		// Every comma is removed before parsing, so "1,234.5" gives 1234.5; text that is still not
		// a number throws NumberFormatException.
		return Double.parseDouble(string.toString().replace(",", ""));
	}
	
	/**
	 * 解析浮点数（忽略千分位逗号）
	 * @param string
	 * @return 为null或""时返回0
	 */
	public static double parseDouble(String string) {
		if (StringValidator.isNullOrEmpty(string))
			return 0;
		return Double.parseDouble(string.replace(",", ""));
	}
	
	/**
	 * 格式化浮点数
	 * @param value     参数
	 * @param format    对浮点数字要保留的位数
	 * @param isRound   是否四舍五入
	 * @return string   返回格式化后的字符串
	 */
	@SuppressLint("DefaultLocale")
	public static String format(double value, int format, boolean isRound) {
		if (value != 0 && isRound) {
			// BigDecimal.valueOf starts from the double's shortest decimal text, so HALF_UP
			// applies to the digits as written: 2.675 at two places becomes 2.68.
			value = BigDecimal.valueOf(value).setScale(format, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		// The pattern adds grouping and format decimal places: formatMoney(1234.5) gives
		// "1,234.50" in an English locale.
		return String.format("%1$,." + format + "f", value);
	}
	
	/**
	 * 格式化整型数量
	 * @param value     参数
	 * @return       返回格式化后的字符串
	 */
	@SuppressLint("DefaultLocale")
	public static String formatQty(int value) {
		if (value == 0)
			return "0";
		return String.format("%1$,d", value);
	}
	
	/**
	 * 数字解析
	 * @param string
	 * @return 为null或""时返回0
	 */
	public static int parseInt(Object string) {
		if (StringValidator.isNullOrEmpty(string))
			return 0;
		// Decimals such as "1.5" and values outside the int range throw NumberFormatException.
		return Integer.parseInt(string.toString().replace(",", ""));
	}
	
	/**
	 * 数字解析
	 * @param string
	 * @return 为null或""时返回0
	 */
	public static int parseInt(String string) {
		if (StringValidator.isNullOrEmpty(string))
			return 0;
		return Integer.parseInt(string.replace(",", ""));
	}
	
	/**
	 * 格式化日期
	 * @param date
	 * @param format
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDate(Date date, String format)
	{
		// A new SimpleDateFormat is built on every call with the default locale and time zone; a
		// null date throws.
		return new SimpleDateFormat(format).format(date);
	}
}
