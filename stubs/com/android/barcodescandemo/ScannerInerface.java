package com.android.barcodescandemo;

import android.content.Context;

/**
 * Stand-in for the handheld's barcode scanner SDK (a device, not to be had here). It only keeps
 * the settings the app gives; scan results arrive as the iScan app's broadcast.
 */
public class ScannerInerface {
	public boolean isOpen;
	public int outputMode;
	public boolean playBeep = true;
	public boolean playVibrate = true;

	public ScannerInerface(Context context) {
	}

	public void open() {
		isOpen = true;
	}

	public void setOutputMode(int mode) {
		outputMode = mode;
	}

	public void enablePlayBeep(boolean enable) {
		playBeep = enable;
	}

	public void enablePlayVibrate(boolean enable) {
		playVibrate = enable;
	}
}
