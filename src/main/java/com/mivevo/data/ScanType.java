/*
 * Tells a scan handler whether the code came from a barcode or an RFID tag.
 */
package com.mivevo.data;

/**
 * 扫描来源：条码或RFID标签。
 */
public enum ScanType {
	BarCode, Rfid
}
