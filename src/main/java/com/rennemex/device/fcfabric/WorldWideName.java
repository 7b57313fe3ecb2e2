package com.rennemex.device.fcfabric;

/**
 * A 64-bit Fibre Channel world wide name, written as 16 hex digits with or without colons.
 */
public final class WorldWideName {

	private final long value;

	/** @throws IllegalArgumentException when text is not 16 hex digits */
	public WorldWideName(String text) {
		String digits = text.replace(":", "");
		if (!digits.matches("[0-9a-fA-F]{16}"))
			throw new IllegalArgumentException("not a world wide name: " + text);
		value = Long.parseUnsignedLong(digits, 16);
	}

	/** The colon form, e.g. 10:00:02:00:00:00:00:01. */
	public String delimit() {
		String digits = String.format("%016x", value);
		StringBuilder b = new StringBuilder(digits.substring(0, 2));
		for (int i = 2; i < 16; i += 2)
			b.append(':').append(digits, i, i + 2);
		return b.toString();
	}

	public boolean equals(Object o) {
		return o instanceof WorldWideName && ((WorldWideName) o).value == value;
	}

	public int hashCode() {
		return Long.hashCode(value);
	}

}
