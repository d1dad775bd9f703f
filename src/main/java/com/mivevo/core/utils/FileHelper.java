/*
 * Text file helpers that report failure through the return value instead of throwing.
 */
package com.mivevo.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;

/**
 * 文本文件读写。
 */
public class FileHelper {
	/**
	 * Returns false when nothing was deleted, such as a missing file or a directory that is not
	 * empty.
	 */
	public static boolean Delete(String path) {
		return new File(path).delete();
	}

	/**
	 * 写入UTF-8文本，失败时返回false。
	 */
	public static boolean WriteText(String path, String text, boolean append) {
		try {
			// append true adds to the end of the file; false replaces its content.
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(path, append), "UTF-8");
			writer.write(text);
			writer.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 按指定编码读取文本，文件无法读取时返回缺省值。
	 */
	public static String ReadText(String path, String defaultValue, String charset) {
		try {
			// Any failure, including an unknown charset name, yields defaultValue.
			return new String(Files.readAllBytes(new File(path).toPath()), charset);
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
