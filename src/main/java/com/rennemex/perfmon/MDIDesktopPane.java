/*
 * Hosts the application's internal frames on a desktop driven by an MDIDesktopManager, and offers
 * cascade, tile and close-all actions over every frame. Each frame added or tiled is treated as a
 * GraphInternalFrame. Adding a frame restores its saved selection. Bounds changes and removals ask
 * the manager to resize the desktop, but only once the pane has a parent and is visible.
 */
package com.rennemex.perfmon;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class MDIDesktopPane extends JDesktopPane {

	private MDIDesktopManager manager;
	/**
	 * Step in pixels between cascaded frames; the n-th frame placed goes to (20*n, 20*n).
	 */
	private static int FRAME_OFFSET = 20;

	public MDIDesktopPane() {

		super();

		manager = new MDIDesktopManager(this);
		setDesktopManager(manager);
		// Outline mode draws only a frame's outline while it is dragged.
		setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);

	}

	@Override
	public void setBounds(int x, int y, int w, int h) {

		super.setBounds(x, y, w, h);
		checkDesktopSize();

	}

	public Component add(JInternalFrame frame, String title) {
		Component rval = add(frame);
		frame.setTitle(title);
		return rval;
	}

	public Component add(JInternalFrame frame) {

		Component rval = super.add(frame);

		// Only frames whose saved select state is set are raised, shown and selected; a vetoed
		// selection sends the frame to the back instead.
		if (((GraphInternalFrame) frame).getSavedSelectState()) {

			moveToFront(frame);
			frame.setVisible(true);

			try {

				frame.setSelected(true);

			} catch (PropertyVetoException e) {

				frame.toBack();

			}

		}

		return rval;

	}

	@Override
	public void remove(Component c) {

		super.remove(c);
		checkDesktopSize();

	}

	public void cascadeFrames() {

		int x = 0;
		int y = 0;

		int offset = FRAME_OFFSET;

		JInternalFrame allFrames[] = getAllFrames();
		GraphInternalFrame theFrame = null;
		int nFrame = allFrames.length;

		// Walks the frames from last to first, so the last frame returned by getAllFrames sits at
		// (0, 0), the next at (20, 20), and so on.
		while (nFrame > 0) {

			theFrame = (GraphInternalFrame) allFrames[nFrame - 1];

			if (theFrame != null) {

				theFrame.setLocation(offset * x, offset * y);
				manager.endResizingFrame(theFrame);
				x++;
				y++;

			}

			nFrame--;

		}

	}

	public void tileFrames() {

		JInternalFrame allFrames[] = getAllFrames();
		int frameCount = allFrames.length;
		// Grid is near square: for 5 frames, sqrt gives 2, rows grow to 3 because 4 < 5, and
		// columns stay 2 because 6 >= 5; each cell is a fixed 300 by 200. With no frames both
		// counts are 0 and nothing is placed.
		int nColumns = (int) Math.sqrt(frameCount);
		int nRows = nColumns;

		if (nRows * nColumns < frameCount)
			nRows++;

		if (nRows * nColumns < frameCount)
			nColumns++;

		int w = 300;
		int h = 200;

		int count = 0;

		for (int i = 0; i < nRows; i++) {

			for (int j = 0; j < nColumns; j++) {

				allFrames[count].reshape(j * w, i * h, w, h);
				manager.endResizingFrame(allFrames[count]);
				count++;

				if (count == frameCount)
					break;

			}

		}

	}

	public void closeAllFrames() {

		JInternalFrame allFrames[] = getAllFrames();
		GraphInternalFrame theFrame = null;
		int nFrame = allFrames.length;

		while (nFrame > 0) {

			theFrame = (GraphInternalFrame) allFrames[nFrame - 1];

			if (theFrame != null) {

				try {

					// An iconified frame is restored before it is closed.
					if (theFrame.isIcon()) {

						theFrame.setIcon(false);

					}

					theFrame.setClosed(true);
					theFrame.dispose();

				} catch (PropertyVetoException e) {
					/* A vetoed close leaves the frame open */
				}

			}

			nFrame--;

		}

	}

	public void setAllSize(Dimension d) {

		// Equal minimum, maximum and preferred sizes make layouts keep the pane at exactly this
		// size.
		setMinimumSize(d);
		setMaximumSize(d);
		setPreferredSize(d);

	}

	public void setAllSize(int w, int h) {

		setAllSize(new Dimension(w, h));

	}

	/*
	 * Lets the desktop manager resize the desktop once this pane is shown
	 * inside a parent.
	 */
	private void checkDesktopSize() {

		if ((getParent() != null) && isVisible()) {
			manager.resizeDesktop();
		}
	}
}
