/*
 * Pads or cuts text to a fixed width in GB2312 bytes. Each pad method encodes the string, fills a
 * buffer of the target width with the pad byte through memset, and copies the encoded bytes to the
 * right, left or middle. It then keeps a double-byte character from being split at the width limit
 * before decoding back. getBytesLength, fillBytes and fillChars measure or build strings for the
 * same byte layout.
 */
package com.mivevo.core.utils;

import java.io.UnsupportedEncodingException;

public abstract class StringExtensions 
{
	/**
	 * 在字符串左边补位
	 * @param string 原字符串
	 * @param length 目标宽度(字节长度)
	 * @param c 用于填充的单字节字符
	 * @return 返回处理后的字符串
	 */
	public static String padBytesLeft(String string, int length, byte c) {
		String temp = "";
		// A non-positive width gives "" here, while the right and center variants return null; a
		// zero pad byte becomes a space (32).
		if (length <= 0)
			return temp;
		else if (c == 0)
			c = 32;
		byte[] b = null;
		try {
			b = string.getBytes("GB2312");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		byte[] des = new byte[length];
		memset(des, length, c);
		// Input longer than the width keeps only its first length bytes.
		int bSize = b.length > length ? length : b.length;

		int count = 0;
		for (int i = 0; i < bSize; i++) {
			des[length - bSize + i] = b[i];
			// A byte above 128 makes count odd and the next byte always makes it even again. An
			// odd total after the loop therefore means the last copied byte starts a two-byte
			// character whose second byte was cut off.
			if ((b[i] & 0xFF) > 128 || count % 2 != 0) {
				count++;
			}
		}

		if (count % 2 != 0) {
			// Shifting right by one drops that dangling last byte, and a space fills the freed
			// first slot. For example, two double-byte characters at width 3 become a space
			// followed by the first character.
			for (int i = des.length - 1; i > 0; i--) {
				des[i] = des[i - 1];
			}
			des[length - bSize] = 32;
		}

		try {
			temp = new String(des, 0, length, "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * 在字符串右边补位
	 * @param string 原字符串
	 * @param length 目标宽度(字节长度)
	 * @param c 用于填充的单字节字符
	 * @return 返回处理后的字符串
	 */
	public static String padBytesRight(String string, int length, byte c) {
		String temp = null;
		if (length <= 0)
			return temp;
		else if (c == 0)
			c = 32;
		byte[] b = null;
		try {
			b = string.getBytes("GB2312");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		byte[] des = new byte[length];
		memset(des, length, c);
		int bSize = b.length > length ? length : b.length;

		int count = 0;
		for (int i = 0; i < bSize; i++) {
			des[i] = b[i];
			if ((b[i] & 0xFF) > 128 || count % 2 != 0) {
				count++;
			}
		}

		if (count % 2 != 0) {
			// The dangling byte sits at the end here, so it is replaced by a space: two
			// double-byte characters at width 3 give the first character, then a space.
			des[des.length - 1] = 32;
		}

		try {
			temp = new String(des, 0, length, "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * 在字符串中间补位
	 * @param string 原字符串
	 * @param length 目标宽度(字节长度)
	 * @param c 用于填充的单字节字符
	 * @return 返回处理后的字符串
	 */
	public static String padBytesCenter(String string, int length, byte c) {
		String temp = null;
		if (length <= 0)
			return temp;
		else if (c == 0)
			c = 32;
		byte[] b = null;
		try {
			b = string.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] des = new byte[length];
		memset(des, length, c);
		int bSize = b.length > length ? length : b.length;

		int count = 0;
		for (int i = 0; i < bSize; i++) {
			// Integer division puts an odd extra pad byte on the right: "ab" at width 5 becomes c,
			// a, b, c, c.
			des[(length - bSize) / 2 + i] = b[i];
			if ((b[i] & 0xFF) > 128 || count % 2 != 0) {
				count++;
			}
		}

		if (count % 2 != 0) {
			des[des.length - 1] = 32;
		}

		try {
			temp = new String(des, 0, length, "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * 获取字节长度
	 * @param string 用于计算的字符串
	 * @return GB2312编码下的字节长度，编码不支持时返回-1
	 */
	public static int getBytesLength(String string) {
		int len = -1;
		try {
			byte[] b = string.getBytes("GB2312");
			len = b.length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return len;
	}
	
	/**
	 * 生成一定长度的字节字符串
	 * @param length 目标长度
	 * @param c 字符值
	 * @return 生成的字符串，编码不支持时返回""
	 */
	public static String fillBytes(int length, byte c) {
		// A negative length throws NegativeArraySizeException; zero gives "".
		byte[] des = new byte[length];
		memset(des, length, c);
		
		try {
			return new String(des, "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 生成一定长度的字符串
	 * @param length 目标长度
	 * @param c 字符值
	 * @return 生成的字符串
	 */
	public static String fillChars(int length, char c) {
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < length; i++) {
			builder.append(c);
		}

		return builder.toString();
	}

	/**
	 * C++ memset()方法的JAVA实现
	 * @param des 目标内存
	 * @param len 内存长度
	 * @param setValue 设置值
	 */
	private static void memset(byte[] des, long len, int setValue) {
		// Writes setValue, truncated to a byte, into min(len, des.length) slots; a negative len or
		// an empty array leaves des untouched.
		if (len < 0) {
			return;
		} else if (des.length <= 0) {
			return;
		} else if (des.length < len) {
			len = des.length;
		}
		byte b = (byte) setValue;
		for (int i = 0; i < len; i++) {
			des[i] = b;
		}
	}
}
