package com.rennemex.ui;

import javax.swing.JFrame;

/**
 * The program's main window, the parent of its dialogs.
 */
public class MainFrame extends JFrame {

	private static MainFrame instance;

	public static synchronized MainFrame instance() {
		if (instance == null)
			instance = new MainFrame();
		return instance;
	}
}
