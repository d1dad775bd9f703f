package com.android.barcodescandemo;

import android.content.Context;

/**
 * Stand-in for the handheld's barcode scanner SDK (a device, not to be had here). Its settings
 * have no device to go to; scan results arrive as the iScan app's broadcast.
 */
public class ScannerInerface {

	public ScannerInerface(Context context) {
	}

	public void open() {
	}

	public void setOutputMode(int mode) {
	}

	public void enablePlayBeep(boolean enable) {
	}

	public void enablePlayVibrate(boolean enable) {
	}
}
