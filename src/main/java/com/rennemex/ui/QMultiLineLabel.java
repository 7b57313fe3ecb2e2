package com.rennemex.ui;

import java.awt.Frame;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Read-only text wrapped at word boundaries to a given number of columns, looking like a label.
 * Its height is known only once it has a width: size it with QUIUtils.setSizeOfComponents before
 * packing the window that holds it.
 */
public class QMultiLineLabel extends JTextArea {

	/**
	 * @param owner the frame the label is shown over.
	 * @param text the text to show.
	 * @param columns the width of the label in columns.
	 */
	public QMultiLineLabel(Frame owner, String text, int columns) {
		super(text);
		setColumns(columns);
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setBorder(null);
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
	}
}
