package com.rennemex.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one extension.
 */
public class GenericFileFilter extends FileFilter {

	private final String suffix;
	private final String description;

	/**
	 * @param extension the extension without its dot, e.g. "fab".
	 * @param description the text the chooser shows for this filter.
	 */
	public GenericFileFilter(String extension, String description) {
		this.suffix = "." + extension;
		this.description = description;
	}

	public boolean accept(File f) {
		// Folders pass so the user can still move through them.
		return f.isDirectory() || f.getName().endsWith(suffix);
	}

	public String getDescription() {
		return description;
	}
}
