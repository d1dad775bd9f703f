/*
 * Turns a string into a digit string of the same length by replacing each character independently
 * through a fixed character-to-digit table.
 */
package com.mivevo.core.utils;

public class StringHelper 
{
	/**
	 * 简单的密码加密字符串
	 * @param strPWD
	 * @return
	 */
	public static String SimpleEncrypt(String strPWD)
	{
		// strResult grows by one digit per input character. An empty input returns "", and a null
		// input throws NullPointerException at strPWD.length().
		String strResult = "";
		String strTemp = "";
		for (int i = 0; i < strPWD.length(); i++)
		{
			// Reads one UTF-16 unit at a time, so a character outside the Basic Multilingual Plane
			// is handled as two units and yields two digits.
			strTemp = strPWD.substring(i, i + 1);
				 // Only ASCII digits and letters have entries, and case matters: "b" gives "1" but
				 // "B" gives "9". Several characters share a digit; "0", "a" and "A" all give "2",
				 // so "a1" becomes "29".
				 if (strTemp.equals("0"))strTemp = "2"; else if (strTemp.equals("1"))strTemp = "9";
			else if (strTemp.equals("2"))strTemp = "1"; else if (strTemp.equals("3"))strTemp = "4";
			else if (strTemp.equals("4"))strTemp = "7"; else if (strTemp.equals("5"))strTemp = "0";
			else if (strTemp.equals("6"))strTemp = "3"; else if (strTemp.equals("7"))strTemp = "8";
			else if (strTemp.equals("8"))strTemp = "5"; else if (strTemp.equals("9"))strTemp = "6";
			else if (strTemp.equals("a"))strTemp = "2"; else if (strTemp.equals("b"))strTemp = "1";
			else if (strTemp.equals("c"))strTemp = "4"; else if (strTemp.equals("d"))strTemp = "7";
			else if (strTemp.equals("e"))strTemp = "0"; else if (strTemp.equals("f"))strTemp = "3";
			else if (strTemp.equals("g"))strTemp = "8"; else if (strTemp.equals("h"))strTemp = "5";
			else if (strTemp.equals("i"))strTemp = "6"; else if (strTemp.equals("j"))strTemp = "2";
			else if (strTemp.equals("k"))strTemp = "1"; else if (strTemp.equals("l"))strTemp = "4";
			else if (strTemp.equals("m"))strTemp = "7"; else if (strTemp.equals("n"))strTemp = "0";
			else if (strTemp.equals("o"))strTemp = "3"; else if (strTemp.equals("p"))strTemp = "8";
			else if (strTemp.equals("q"))strTemp = "5"; else if (strTemp.equals("r"))strTemp = "6";
			else if (strTemp.equals("s"))strTemp = "2"; else if (strTemp.equals("t"))strTemp = "1";
			else if (strTemp.equals("u"))strTemp = "4"; else if (strTemp.equals("v"))strTemp = "7";
			else if (strTemp.equals("w"))strTemp = "0"; else if (strTemp.equals("x"))strTemp = "3";
			else if (strTemp.equals("y"))strTemp = "8"; else if (strTemp.equals("z"))strTemp = "9";
			else if (strTemp.equals("A"))strTemp = "2"; else if (strTemp.equals("B"))strTemp = "9";
			else if (strTemp.equals("C"))strTemp = "1"; else if (strTemp.equals("D"))strTemp = "4";
			else if (strTemp.equals("E"))strTemp = "7"; else if (strTemp.equals("F"))strTemp = "0";
			else if (strTemp.equals("G"))strTemp = "3"; else if (strTemp.equals("H"))strTemp = "8";
			else if (strTemp.equals("I"))strTemp = "5"; else if (strTemp.equals("J"))strTemp = "6";
			else if (strTemp.equals("K"))strTemp = "2"; else if (strTemp.equals("L"))strTemp = "9";
			else if (strTemp.equals("M"))strTemp = "1"; else if (strTemp.equals("N"))strTemp = "4";
			else if (strTemp.equals("O"))strTemp = "7"; else if (strTemp.equals("P"))strTemp = "0";
			else if (strTemp.equals("Q"))strTemp = "3"; else if (strTemp.equals("R"))strTemp = "8";
			else if (strTemp.equals("S"))strTemp = "5"; else if (strTemp.equals("T"))strTemp = "6";
			else if (strTemp.equals("U"))strTemp = "2"; else if (strTemp.equals("V"))strTemp = "1";
			else if (strTemp.equals("W"))strTemp = "9"; else if (strTemp.equals("X"))strTemp = "5";
			else if (strTemp.equals("Y"))strTemp = "6"; else if (strTemp.equals("Z"))strTemp = "8";
			else strTemp = "0";
			// Every other character, such as punctuation, a space or a non-ASCII letter, falls
			// through to the final else and contributes "0".
			strResult += strTemp;
		}
		// The result is always exactly as long as the input in UTF-16 units.
		return strResult;
	}
}
