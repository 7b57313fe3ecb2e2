package com.rennemex.util;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffered stream that writes every line end ("\n", "\r\n" or "\r") as the platform's line
 * separator.
 */
public class EolBufferedOutputStream extends BufferedOutputStream {

	private static final byte[] SEPARATOR = System.lineSeparator().getBytes();

	/**
	 * Set after a '\r', so that a '\n' right after it ends the same line.
	 */
	private boolean afterCr;

	public EolBufferedOutputStream(OutputStream out) {
		super(out);
	}

	public synchronized void write(int b) throws IOException {
		if (b == '\r') {
			super.write(SEPARATOR, 0, SEPARATOR.length);
			afterCr = true;
			return;
		}
		if (b == '\n') {
			if (!afterCr) {
				super.write(SEPARATOR, 0, SEPARATOR.length);
			}
		} else {
			super.write(b);
		}
		afterCr = false;
	}

	public synchronized void write(byte[] b, int off, int len) throws IOException {
		for (int i = off; i < off + len; i++) {
			write(b[i]);
		}
	}
}
