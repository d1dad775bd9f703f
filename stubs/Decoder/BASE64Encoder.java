package Decoder;

import java.util.Base64;

/**
 * Stand-in for the Decoder Base64 library, which no registry serves: hands on to java.util.Base64.
 */
public class BASE64Encoder {
	public String encode(byte[] data) {
		// Gives one unbroken line, unlike the library's BASE64Encoder, which breaks its output
		// into lines of 76 characters.
		return Base64.getEncoder().encodeToString(data);
	}
}
