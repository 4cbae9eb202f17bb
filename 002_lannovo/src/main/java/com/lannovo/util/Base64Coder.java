package com.lannovo.util;

import java.util.Base64;

/**
 * Base64 decoding of the lines of a licence file.
 */
public class Base64Coder {

	/**
	 * @throws IllegalArgumentException when the text is not valid Base64
	 */
	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text.trim());
	}
}
