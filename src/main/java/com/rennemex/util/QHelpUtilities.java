package com.rennemex.util;

import java.net.URL;
import java.util.Map;

/**
 * Finds the help page section of each dialog.
 */
public class QHelpUtilities {

	private static final String HELP_PAGE = "/help/PerfMonHelp.html";

	/**
	 * Help key of each dialog -> anchor of its section in the help page.
	 */
	private static final Map<String, String> SECTIONS = Map.of(
			"QDialog.newFabricDialogHelp", "new-fabric",
			"QDialog.graphOptionsDialogHelp", "graph-options",
			"QDialog.openFabricFileDialogHelp", "open-view",
			"QDialog.saveFabricFileDialogHelp", "save-view",
			"QDialog.defaultFilePasswordDialogHelp", "default-view-password",
			"QDialog.exitSaveDialogHelp", "exit-save",
			"QDialog.changePasswordDialogHelp", "change-default-password",
			"QDialog.userPreferencesDialogHelp", "preferences");

	private QHelpUtilities() {
	}

	/**
	 * The location of the help section for a QDialog.*Help key, as a URL a browser can open, or
	 * null for a key without a section.
	 */
	public static String getResource(String key) {
		String anchor = SECTIONS.get(key);
		URL page = QHelpUtilities.class.getResource(HELP_PAGE);
		if (anchor == null || page == null) {
			return null;
		}
		return page.toExternalForm() + "#" + anchor;
	}
}
