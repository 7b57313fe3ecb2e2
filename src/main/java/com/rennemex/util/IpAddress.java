package com.rennemex.util;

/**
 * Checks of address text typed by the user.
 */
public class IpAddress {

	private IpAddress() {
	}

	/**
	 * True when the text is made only of digits and dots, so it is meant as a numeric address
	 * rather than a host name.
	 */
	public static boolean isNumeric(String text) {
		if (text.length() == 0) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != '.' && (c < '0' || c > '9')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the text is a dotted IPv4 address: four parts of one to three digits, each 0-255.
	 */
	public static boolean isValidNumeric(String text) {
		String[] parts = text.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			if (part.length() == 0 || part.length() > 3 || !isNumeric(part) || Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}
}
