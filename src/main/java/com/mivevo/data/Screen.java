/*
 * Holds a pixel width and height as public fields, set by the constructor.
 */
package com.mivevo.data;

/**
 * 屏幕分辨率（像素）。
 */
public class Screen {
	public int Width;
	public int Height;

	public Screen(int width, int height) {
		this.Width = width;
		this.Height = height;
	}
}
