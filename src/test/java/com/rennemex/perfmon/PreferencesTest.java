/*
 * Drives File > Preferences and a dialog's Help button through the running main window. One test
 * fills both fields, ticks auto load and save, applies, then reads the written property file back.
 * Another checks that refused input leaves the dialog open and the properties unchanged. The Help
 * test points browserPath at a script that records its arguments, then follows the recorded page
 * link.
 */
package com.rennemex.perfmon;

import static com.rennemex.perfmon.PerfFabricTreeControl.getResource;
import static com.rennemex.perfmon.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.rennemex.util.UserPreferences;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** File > Preferences writes the preferences file; a dialog's Help button opens its page in that browser. */
class PreferencesTest {

	@AfterEach
	void tearDown() {
		cleanUp();
	}

	private static JDialog openPreferences() {
		menu("menu.file", "menu.file.preferences");
		return dialog(getResource("UserPreferences.title"));
	}

	@Test
	void applyCreatesTheWorkingFolderAndWritesThePreferences() throws Exception {
		startProgram();
		Path folder = HOME.resolve("views");
		// An existing file is accepted as a browser path, unlike the missing one in the refusal
		// test.
		Path browser = Files.createTempFile(HOME, "browser", "");
		JDialog dialog = openPreferences();
		type(dialog, 0, folder.toString());
		type(dialog, 1, browser.toString());
		click(dialog, getResource("UserPreferences.autoLoadSave"));
		click(dialog, getResource("UserPreferences.apply"));
		// The folder does not exist yet, so apply first asks to create it and only then reports
		// the update.
		click(message(getResource("UserPreferences.createDir")), "OK");
		click(message("Preferences have been updated."), "OK");
		waitFor(() -> !dialog.isShowing());
		assertTrue(Files.isDirectory(folder));
		Properties read = new Properties();
		// Read from disk rather than from memory, to prove that apply wrote the file.
		try (InputStream in = new FileInputStream(UserPreferences.getInstance().getPropertyFilename())) {
			read.load(in);
		}
		assertEquals(folder.toString(), read.getProperty("workingDir"));
		assertEquals(browser.toString(), read.getProperty("browserPath"));
		assertEquals("true", read.getProperty("graphAutoSaveLoad"));
	}

	@Test
	void emptyWorkingFolderAndBadBrowserPathAreRefused() {
		startProgram();
		// A copy taken before the dialog opens, compared entry by entry after both refusals are
		// answered.
		Properties before = (Properties) UserPreferences.getInstance().getUserProperties().clone();
		JDialog dialog = openPreferences();
		type(dialog, 0, "");
		click(dialog, getResource("UserPreferences.apply"));
		answer(message("Working directory is required."), "OK");
		type(dialog, 0, HOME.toString());
		type(dialog, 1, HOME.resolve("no-browser").toString());
		click(dialog, getResource("UserPreferences.apply"));
		answer(message(getResource("UserPreferences.invalidBrowserPath")), "OK");
		// Lets any follow-up of the refused apply run before checking that the dialog stayed open.
		onEdt(() -> null);
		assertTrue(dialog.isShowing());
		assertEquals(before, UserPreferences.getInstance().getUserProperties());
	}

	@Test
	void helpOpensTheDialogsPageInTheBrowser() throws Exception {
		startProgram();
		Path args = HOME.resolve("args");
		Path script = HOME.resolve("browser.sh");
		// The script writes to a temporary name and then renames it, so the args file appears only
		// when complete and the test never reads half a line.
		Files.writeString(script, "#!/bin/sh\necho \"$@\" > '" + args + ".tmp' && mv '" + args + ".tmp' '" + args + "'\n");
		assertTrue(script.toFile().setExecutable(true));
		UserPreferences.getInstance().getUserProperties().setProperty("browserPath", script.toString());
		menu("menu.fabric", "menu.fabric.add");
		click(dialog(getResource("NewFabricDialog.title")), "Help");
		waitFor(() -> Files.exists(args));
		// The recorded argument is expected to be the page URL, then '#', then the anchor.
		String[] location = Files.readString(args).trim().split("#");
		assertEquals("new-fabric", location[1]);
		try (InputStream page = new URL(location[0]).openStream()) {
			assertTrue(new String(page.readAllBytes()).contains("id=\"new-fabric\""));
		}
	}
}
