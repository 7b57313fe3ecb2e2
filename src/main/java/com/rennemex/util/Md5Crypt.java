package com.rennemex.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The view file's encoding of logins and passwords: the UTF-8 text XORed with a keystream of MD5
 * blocks over salt, key and a block counter, written as lower-case hex. Decrypting with another
 * key gives other text, not an error.
 */
public class Md5Crypt {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private Md5Crypt() {
	}

	public static String encrypt(String key, String text, String salt) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		xorKeystream(key, salt, data);
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
		}
		return sb.toString();
	}

	/**
	 * @throws IllegalArgumentException if the text is not hex as encrypt writes it.
	 */
	public static String decrypt(String key, String text, String salt) {
		if (text.length() % 2 != 0) {
			throw new IllegalArgumentException("odd length of encrypted text");
		}
		byte[] data = new byte[text.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int hi = Character.digit(text.charAt(2 * i), 16);
			int lo = Character.digit(text.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("encrypted text is not hex");
			}
			data[i] = (byte) ((hi << 4) | lo);
		}
		xorKeystream(key, salt, data);
		return new String(data, StandardCharsets.UTF_8);
	}

	private static void xorKeystream(String key, String salt, byte[] data) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5.
			throw new IllegalStateException(e);
		}
		byte[] saltBytes = salt.getBytes(StandardCharsets.UTF_8);
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		for (int block = 0; block * 16 < data.length; block++) {
			md5.update(saltBytes);
			md5.update(keyBytes);
			md5.update(new byte[] { (byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block });
			byte[] stream = md5.digest();
			for (int i = 0; i < 16 && block * 16 + i < data.length; i++) {
				data[block * 16 + i] ^= stream[i];
			}
		}
	}
}
