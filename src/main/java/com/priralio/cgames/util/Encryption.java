/*
 * Turns a password into the lowercase hex form of the SHA-256 digest of its UTF-8 bytes, always 64
 * characters long.
 */
package com.priralio.cgames.util;

import java.security.MessageDigest;

/**
 * One-way form of a password for the server: the hex SHA-256 digest of its UTF-8 bytes.
 */
public class Encryption {
	public String convertPassword(String password) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking gives 0–255 and %02x pads to two digits, so byte -1 becomes "ff" and byte 10
			// becomes "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
