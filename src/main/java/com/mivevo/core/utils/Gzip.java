/*
 * Expands a whole GZIP byte array in memory, copying 4 KB at a time until the stream ends.
 */
package com.mivevo.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * GZIP解压。
 */
public class Gzip {
	public static byte[] unGZip(byte[] data) throws IOException {
		// Input that does not start with a GZIP header fails here with an IOException.
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int l;
		while ((l = gzip.read(buffer)) > 0) {
			out.write(buffer, 0, l);
		}
		gzip.close();
		return out.toByteArray();
	}
}
