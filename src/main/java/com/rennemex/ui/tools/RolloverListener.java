package com.rennemex.ui.tools;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Shows a button's border only while the mouse is over it.
 */
public class RolloverListener extends MouseAdapter {

	private final AbstractButton button;

	public RolloverListener(AbstractButton button) {
		this.button = button;
		button.setBorderPainted(false);
	}

	public void mouseEntered(MouseEvent e) {
		if (button.isEnabled()) {
			button.setBorderPainted(true);
		}
	}

	public void mouseExited(MouseEvent e) {
		button.setBorderPainted(false);
	}
}
