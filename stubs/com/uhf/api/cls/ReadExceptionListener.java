package com.uhf.api.cls;

/**
 * Stand-in for the UHF reader SDK's error listener (a device, not to be had here).
 */
public interface ReadExceptionListener {
	void tagReadException(Reader reader, Reader.READER_ERR error);
}
