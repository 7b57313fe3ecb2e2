/*
 * GUI tests of ending the program through File > Exit and through closing the main window. Before
 * each test, a SecurityManager is installed that counts calls to System.exit and throws instead of
 * exiting, so the JVM running the tests stays up. tearDown removes it before cleanUp.
 */
package com.rennemex.perfmon;

import static com.rennemex.perfmon.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.rennemex.ui.MainFrame;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** File > Exit and the window's close save the default view, close the sessions and end the program. */
class ExitTest {

	private static final AtomicInteger exits = new AtomicInteger();

	@BeforeEach
	void catchExit() {
		exits.set(0);
		// The empty checkPermission grants every other permission, so only exit is stopped.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				exits.incrementAndGet();
				throw new SecurityException("exit " + status);
			}
		});
	}

	@AfterEach
	void tearDown() {
		System.setSecurityManager(null);
		cleanUp();
	}

	private static JDialog askToSave() {
		return dialog(PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.save.titleBarText"));
	}

	@Test
	void exitSavesTheDefaultViewClosesSessionsAndEnds() throws Exception {
		startProgram();
		addFabric("lab");
		assertTrue(standIn.getSessionCount() > 0);
		menu("menu.file", "menu.file.exit");
		JDialog ask = askToSave();
		type(ask, 0, "pw");
		type(ask, 1, "pw");
		click(ask, "Save");
		// One counted exit shows the program reached System.exit after the save.
		waitFor(() -> exits.get() == 1);
		assertEquals(0, standIn.getSessionCount());
		// The saved default view names the fabric in a Name element.
		assertTrue(Files.readString(HOME.resolve(FcFabricsFile.DEFAULT_FAB_FILE_NAME)).contains("<Name>lab</Name>"));
	}

	@Test
	void cancelOnWindowCloseKeepsTheProgramOpen() {
		MainFrame frame = startProgram();
		// The close is posted with later because it brings up a modal question that would
		// otherwise block the test thread.
		later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		JDialog ask = askToSave();
		click(ask, "Cancel");
		waitFor(() -> !ask.isShowing());
		// Draining the event queue lets any late exit be counted before the checks.
		onEdt(() -> null);
		assertEquals(0, exits.get());
		assertTrue(frame.isShowing());
	}
}
