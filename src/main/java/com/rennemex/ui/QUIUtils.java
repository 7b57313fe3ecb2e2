package com.rennemex.ui;

import java.awt.Component;
import java.awt.Container;

/**
 * Layout helpers for the program's windows.
 */
public class QUIUtils {

	private QUIUtils() {
	}

	/**
	 * Sizes every component below the container to its preferred size, innermost first. A
	 * wrapping text component gets a width this way, so its preferred height is right when the
	 * window is packed afterwards.
	 */
	public static void setSizeOfComponents(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof Container) {
				setSizeOfComponents((Container) c);
			}
			c.setSize(c.getPreferredSize());
		}
	}
}
