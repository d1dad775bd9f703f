package com.pow.api.cls;

/**
 * Stand-in for the handheld's RFID power SDK (a device, not to be had here): powering up always
 * succeeds.
 */
public class RfidPower {
	public enum PDATYPE {
		IDATA
	}

	public RfidPower(PDATYPE type) {
	}

	public boolean PowerUp() {
		return true;
	}
}
