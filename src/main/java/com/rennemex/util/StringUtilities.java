package com.rennemex.util;

import java.text.MessageFormat;

/**
 * Text helpers.
 */
public class StringUtilities {

	private StringUtilities() {
	}

	/**
	 * Fills the {0}, {1}, ... placeholders of a MessageFormat pattern with the arguments.
	 */
	public static String formatString(String pattern, Object[] args) {
		return MessageFormat.format(pattern, args);
	}
}
