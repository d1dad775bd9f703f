package com.uhf.api.cls;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UHF RFID reader SDK (a device, not to be had here). The tags in the reader's
 * field are the list TagsInField, which a caller fills as if a tag were held to the device; each
 * StartReading reports them once to the registered read listeners.
 */
public class Reader {
	public static final List<TAGINFO> TagsInField = new ArrayList<TAGINFO>();

	public enum READER_ERR {
		MT_OK_ERR, MT_CMD_FAILED_ERR
	}

	public enum Mtr_Param {
		MTR_PARAM_RF_ANTPOWER
	}

	public static class TAGINFO {
		public byte[] EpcId;

		public TAGINFO(byte[] epcId) {
			EpcId = epcId;
		}
	}

	public class AntPower {
		public int antid;
		public short readPower;
		public short writePower;
	}

	public class AntPowerConf {
		public int antcnt;
		public AntPower[] Powers = new AntPower[16];
	}

	public AntPowerConf antPowerConf;
	public boolean reading;
	private final List<ReadListener> mReadListeners = new ArrayList<ReadListener>();
	private final List<ReadExceptionListener> mExceptionListeners = new ArrayList<ReadExceptionListener>();

	public static String bytes_Hexstr(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02X", b & 0xFF));
		}
		return hex.toString();
	}

	public READER_ERR InitReader_Notype(String port, int antennas) {
		return READER_ERR.MT_OK_ERR;
	}

	public READER_ERR ParamSet(Mtr_Param param, Object value) {
		if (param == Mtr_Param.MTR_PARAM_RF_ANTPOWER) {
			antPowerConf = (AntPowerConf) value;
		}
		return READER_ERR.MT_OK_ERR;
	}

	public void addReadListener(ReadListener listener) {
		mReadListeners.add(listener);
	}

	public void removeReadListener(ReadListener listener) {
		mReadListeners.remove(listener);
	}

	public void addReadExceptionListener(ReadExceptionListener listener) {
		mExceptionListeners.add(listener);
	}

	public void removeReadExceptionListener(ReadExceptionListener listener) {
		mExceptionListeners.remove(listener);
	}

	public READER_ERR StartReading(int[] ants, int antcnt, BackReadOption option) {
		reading = true;
		TAGINFO[] tags = TagsInField.toArray(new TAGINFO[0]);
		if (tags.length > 0) {
			for (ReadListener listener : new ArrayList<ReadListener>(mReadListeners)) {
				listener.tagRead(this, tags);
			}
		}
		return READER_ERR.MT_OK_ERR;
	}

	public READER_ERR StopReading() {
		reading = false;
		return READER_ERR.MT_OK_ERR;
	}

	public void CloseReader() {
		reading = false;
	}
}
