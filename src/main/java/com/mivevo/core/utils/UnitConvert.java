/*
 * Converts dp to pixels by the screen density, with rounding: 7 dp at density 1.5 gives 10.5 + 0.5
 * = 11 pixels.
 */
package com.mivevo.core.utils;

import android.content.Context;

/**
 * 尺寸单位换算。
 */
public class UnitConvert {
	/**
	 * dip转换为像素。
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
