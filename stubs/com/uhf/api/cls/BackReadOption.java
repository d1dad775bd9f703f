package com.uhf.api.cls;

/**
 * Stand-in for the UHF reader SDK's inventory options (a device, not to be had here).
 */
public class BackReadOption {
	public boolean IsFastRead;
	public int ReadDuration;
	public int ReadInterval;
}
