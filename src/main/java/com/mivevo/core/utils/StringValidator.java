/*
 * Offers string checks two ways: static methods take the string as an argument, and instance
 * methods delegate to them with the mStr given to the constructor. Most checks call isNullOrEmpty
 * first and answer false for null or empty input instead of throwing; matches does not. The class
 * is abstract, so instance use needs a subclass.
 */
package com.mivevo.core.utils;

public abstract class StringValidator 
{
	private String mStr;

	public StringValidator(String str) {
		mStr = str;
	}
	
	public String getStringTarget() {
		return mStr;
	}
	
	public boolean isNullOrEmpty() {
		// mStr is declared as String, so this call resolves to the String overload.
		return isNullOrEmpty(mStr);
	}
	/**
	 * 判断对象的字符串形式是否是null或者""
	 * @param string
	 * @return 满足返回true，否则返回false
	 */
	public static boolean isNullOrEmpty(Object string) {
		// Uses toString, so any object whose text form is empty also counts as empty.
		return (string == null || string.toString().length() <= 0) ? true
				: false;
	}
	
	/**
	 * 判断字符串是否是null或者""
	 * @param string
	 * @return 满足返回true，否则返回false
	 */
	public static boolean isNullOrEmpty(String string) {
		return (string == null || string.length() <= 0) ? true : false;
	}
	
	public boolean isOutnumber(int length) {
		return isOutnumber(mStr, length);
	}
	
	/**
	 * 判断字符串的长度是否大于指定值
	 * @param string
	 * @param length 最大长度
	 * @return 大于指定值返回true,否则返回false。
	 */
	public static boolean isOutnumber(String string, int length)
	{
		// Null or empty input always gives false, whatever length is, even a negative one.
		return (!isNullOrEmpty(string) && string.length() > length) ? true : false;
	}
	
	public boolean isLength(int length) {
		return isLength(mStr, length);
	}
	
	/**
	 * 判断字符串是否是指定长度
	 * @param string 需要验证的字符串
	 * @param length
	 * @return 等于指定长度返回true，否则返回false
	 */
	public static boolean isLength(String string, int length) {
		// Null or empty input gives false even when length is 0.
		if (isNullOrEmpty(string))
			return false;
		return (string.length() == length) ? true : false;
	}
	
	public boolean isNumber() {
		return isNumber(mStr);
	}
	
	/**
	 * 判断字符串是否是数字
	 * @param string
	 * @return 是数字返回true，否则返回false
	 */
	public static boolean isNumber(String string) {
		try {
			if (isNullOrEmpty(string))
				return false;
			// Long.parseLong accepts a leading + or - sign ("-12" passes) but rejects decimals,
			// commas, spaces and values beyond the long range.
			Long.parseLong(string);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	public boolean startsWith(String begin) {
		return startsWith(mStr, begin);
	}
	
	/**
	 * 判断字符串是否以指定开头
	 * @param string
	 * @param begin
	 * @return 是以指定开头返回true，否则返回false
	 */
	public static boolean startsWith(String string, String begin)
	{
		if (isNullOrEmpty(string))
			return false;
		return string.startsWith(begin);
	}
	
	public boolean startsWith(String begin, int begin_index) {
		return startsWith(mStr, begin, begin_index);
	}
	
	/**
	 * 判断字符串从指定位置起是否以指定开头
	 * @param string
	 * @param begin
	 * @param begin_index 起始位置
	 * @return 是以指定开头返回true，否则返回false
	 */
	public static boolean startsWith(String string, String begin, int begin_index)
	{
		if (isNullOrEmpty(string))
			return false;
		// String.startsWith returns false for an index that is negative or past the end; a null
		// begin throws.
		return string.startsWith(begin, begin_index);
	}
	
	public boolean endsWith(String end) {
		return endsWith(mStr, end);
	}
	
	/**
	 * 判断字符串是否以指定结尾
	 * @param string
	 * @param end
	 * @return 是以指定结尾返回true，否则返回false
	 */
	public static boolean endsWith(String string, String end)
	{
		if (isNullOrEmpty(string))
			return false;
		return string.endsWith(end);
	}
	
	public boolean isPhone() {
		return isPhone(mStr);
	}
	
	/**
	 * 判断字符串是否符合（简单的）电话号码规则
	 * @param string
	 * @return 成功返回true，否则返回false
	 */
	public static boolean isPhone(String string)
	{
		// Only the leading "1" and the 11-character length are checked; the remaining characters
		// are not required to be digits.
		return (!isNullOrEmpty(string) && startsWith(string, "1") && isLength(string, 11)) ? 
				true : false;
	}
	
	public boolean matches(String regularExpression) {
		return matches(mStr, regularExpression);
	}
	
	/**
	 * 使用正则表达式验证字符串是否匹配
	 * @param string 需要验证的字符串
	 * @param regularExpression 正则表达式字串
	 * @return 成功返回true，否则返回false
	 */
	public static boolean matches(String string, String regularExpression)
	{
		// Unlike the other checks, a null string throws NullPointerException here, and the
		// expression must match the whole string.
		return string.matches(regularExpression);
	}
}
