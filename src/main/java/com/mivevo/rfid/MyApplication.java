/*
 * A plain holder of shared reader state, with public fields and no behaviour; it starts with one
 * antenna port and four write powers of 3000.
 */
package com.mivevo.rfid;

import com.pow.api.cls.RfidPower;
import com.uhf.api.cls.Reader;

/**
 * UHF读写器的持有者：读写器、参数、上电控制与配置，由HadwareControll填写和读取。
 */
public class MyApplication {
	public Reader Mreader;
	public ReaderParams Rparams;
	public RfidPower Rpower;
	public SPconfig spf;
	// 天线端口数
	public int antportc = 1;
	public int ThreadMODE = 0;
	public boolean needlisen = true;

	public class ReaderParams {
		// 各天线的写功率
		public int[] wpow = new int[] { 3000, 3000, 3000, 3000 };
	}
}
