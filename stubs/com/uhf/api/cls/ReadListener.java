package com.uhf.api.cls;

/**
 * Stand-in for the UHF reader SDK's tag listener (a device, not to be had here).
 */
public interface ReadListener {
	void tagRead(Reader reader, Reader.TAGINFO[] tags);
}
