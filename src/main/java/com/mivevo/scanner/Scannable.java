/*
 * Callback contract for receiving scanned text tagged with its barcode or RFID source.
 */
package com.mivevo.scanner;

import com.mivevo.data.ScanType;

public interface Scannable {
    public void  onScan(String msg, ScanType scanType);
}
