/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * digits, or an empty string if hashing throws.
 */
package com.privero.daiyanren.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 32 位小写十六进制的 MD5 值
	 */
	public static String MD5Encode(String origin) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps a negative byte into 0 to 255, so each byte prints as
				// exactly two digits, e.g. -1 as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
