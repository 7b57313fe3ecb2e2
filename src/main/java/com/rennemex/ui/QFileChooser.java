package com.rennemex.ui;

import javax.swing.JFileChooser;

/**
 * File chooser that opens in a given folder.
 */
public class QFileChooser extends JFileChooser {

	public QFileChooser(String directory) {
		super(directory);
	}
}
