/*
 * Computes the MD5 digest of a string's UTF-8 bytes and writes it as 32 lowercase hex digits; a
 * null input is hashed as the empty string.
 */
package com.solvavio.ylb.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密：new MD5(明文).getMd5_32() 得到32位小写十六进制串（登录、注册、改密码用）
 */
public class MD5 {
	private static final char[] HEX = "0123456789abcdef".toCharArray();
	private final String text;

	public MD5(String text) {
		this.text = text == null ? "" : text;
	}

	/** 32位小写MD5 */
	public String getMd5_32() {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Each byte gives two digits, high nibble first; the 0x0f mask drops sign
				// extension, so byte -1 becomes "ff".
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5 and UTF-8, so these checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
