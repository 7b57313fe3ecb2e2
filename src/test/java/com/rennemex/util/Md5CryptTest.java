package com.rennemex.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The view file's login encryption: only the key it was made with gives the text back. */
class Md5CryptTest {

	@Test
	void roundTripsWithItsKeyOnly() {
		String text = "a login longer than one MD5 block";
		String sealed = Md5Crypt.encrypt("key", text, "$1$salt");
		assertTrue(sealed.matches("[0-9a-f]{" + 2 * text.length() + "}"));
		assertEquals(text, Md5Crypt.decrypt("key", sealed, "$1$salt"));
		assertNotEquals(text, Md5Crypt.decrypt("other", sealed, "$1$salt"));
	}
}
