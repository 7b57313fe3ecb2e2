package com.rennemex.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Loads the program's images from /Images on the class path.
 */
public class ImageLoader {

	private ImageLoader() {
	}

	/**
	 * The image /Images/name, or null when the class path has no such image. The image loads in
	 * the background; an ImageIcon made from it waits for it.
	 */
	public static Image getImage(String name) {
		URL url = ImageLoader.class.getResource("/Images/" + name);
		if (url == null) {
			return null;
		}
		return Toolkit.getDefaultToolkit().getImage(url);
	}
}
