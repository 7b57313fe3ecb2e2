/*
 * GUI tests of the default view file in the temporary home folder. They cover loading it at start
 * once its password is given, changing that password from the File menu, and refusing two
 * passwords that differ. @Order fixes the order of the tests. The second test checks that the
 * file, whatever the first test left, stays exactly the same after a refused change.
 */
package com.rennemex.perfmon;

import static com.rennemex.perfmon.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.rennemex.device.fcfabric.Fabric;
import com.rennemex.device.fcfabric.FabricList;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The default view loads at start after its password and is saved on demand with a new one. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DefaultViewTest {

	private static final Path DEFAULT = HOME.resolve(FcFabricsFile.DEFAULT_FAB_FILE_NAME);

	@AfterEach
	void tearDown() {
		cleanUp();
		// cleanUp ends the program, and waiting for zero sessions keeps this test's logins out of
		// the next test's session counts.
		waitFor(() -> standIn.getSessionCount() == 0);
	}

	private static boolean loggedIn(String name) {
		Fabric fabric = FabricList.getFabric(name);
		// Logged in here means the fabric is listed, holds a session number and has three
		// switches.
		return fabric != null && fabric.getSessionNumber() != null && switchCount(fabric) == 3;
	}

	private static String readOrNull(Path file) throws IOException {
		return Files.exists(file) ? Files.readString(file) : null;
	}

	@Test
	@Order(1)
	void loadsAtStartAfterItsPasswordAndSavesOnDemand() {
		// The default view of an earlier run, saved in the working folder (the home folder by default).
		addFabric("lab");
		onEdt(() -> {
			// The file is saved with the password secret, and cleanUp follows, so when the program
			// starts again only the file can bring lab back.
			FcFabricsFile.save(DEFAULT.toFile(), "secret");
			return null;
		});
		cleanUp();
		startProgram();
		JDialog ask = dialog(PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.load.titleBarText"));
		type(ask, 0, "secret");
		// The view loads and lab logs in only after the password is given.
		click(ask, "Open");
		waitFor(() -> loggedIn("lab"));

		menu("menu.file", "menu.file.defaultViewPassword");
		JDialog change = dialog(PerfFabricTreeControl.getResource("ChangePasswordDialog.titleBarText"));
		type(change, 0, "changed");
		type(change, 1, "changed");
		click(change, "OK");
		waitFor(() -> !change.isShowing());
		cleanUp();
		// Parsing the file with the new password after cleanUp shows the change was written to the
		// file, not only kept in memory; lab logs in again only if its login decrypts correctly.
		onEdt(() -> {
			FcFabricsFile.parse(DEFAULT.toFile(), "changed");
			return null;
		});
		waitFor(() -> loggedIn("lab"));
	}

	@Test
	@Order(2)
	void mismatchedPasswordsAreRefused() throws Exception {
		startProgram();
		String before = readOrNull(DEFAULT);
		menu("menu.file", "menu.file.defaultViewPassword");
		JDialog change = dialog(PerfFabricTreeControl.getResource("ChangePasswordDialog.titleBarText"));
		type(change, 0, "one");
		type(change, 1, "two");
		click(change, "OK");
		answer(message(PerfFabricTreeControl.getResource("ChangePasswordDialog.inconsistent")), "OK");
		// An empty task on the event thread waits until the events queued by the OK answer are
		// handled, before the dialog is checked.
		onEdt(() -> null);
		assertTrue(change.isShowing());
		assertEquals(before, readOrNull(DEFAULT));
	}
}
