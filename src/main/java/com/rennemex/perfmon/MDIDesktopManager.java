package com.rennemex.perfmon;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JViewport;

/**
 * Desktop manager that sizes its MDIDesktopPane to hold every frame after a drag or resize, so a
 * scroll pane around the desktop can scroll to frames moved past its edge.
 */
public class MDIDesktopManager extends DefaultDesktopManager {
	private final MDIDesktopPane desktop;

	public MDIDesktopManager(MDIDesktopPane desktop) {
		this.desktop = desktop;
	}

	@Override
	public void endResizingFrame(JComponent f) {
		super.endResizingFrame(f);
		resizeDesktop();
	}

	@Override
	public void endDraggingFrame(JComponent f) {
		super.endDraggingFrame(f);
		resizeDesktop();
	}

	/**
	 * Sizes the desktop to the bounds of its frames, and at least to the visible part of the
	 * viewport it sits in.
	 */
	public void resizeDesktop() {
		int width = 0;
		int height = 0;
		for (JInternalFrame frame : desktop.getAllFrames()) {
			width = Math.max(width, frame.getX() + frame.getWidth());
			height = Math.max(height, frame.getY() + frame.getHeight());
		}
		Container parent = desktop.getParent();
		if (parent instanceof JViewport) {
			Dimension extent = ((JViewport) parent).getExtentSize();
			width = Math.max(width, extent.width);
			height = Math.max(height, extent.height);
		}
		Dimension size = new Dimension(width, height);
		// The desktop's setBounds calls back here when the scroll pane lays it out, so an unchanged
		// size must not start another layout.
		if (size.equals(desktop.getPreferredSize())) {
			return;
		}
		desktop.setAllSize(size);
		// Revalidating the desktop rather than the scroll pane also invalidates the viewport
		// between them, so the viewport lays the desktop out at its new size.
		desktop.revalidate();
	}
}
