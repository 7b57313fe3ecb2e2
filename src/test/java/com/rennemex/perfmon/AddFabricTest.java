/*
 * GUI tests of the main window's menus and of the Add Fabric dialog, driven by the TestSupport
 * helpers that start the program, click, type and answer message boxes. Each test starts the
 * program itself, and tearDown calls cleanUp after it. The dialog is found by its title text from
 * PerfFabricTreeControl.getResource and is filled field by field. The tests then read the tree
 * model on the event thread, or check the FabricList count after each refused or failed attempt.
 */
package com.rennemex.perfmon;

import static com.rennemex.perfmon.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.rennemex.device.fcfabric.FabricList;
import com.rennemex.ui.MainFrame;
import com.rennemex.util.StringUtilities;

import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.JDialog;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The main window starts, and Fabric > Add Fabric fills the tree or gives its message. */
class AddFabricTest {

	@AfterEach
	void tearDown() {
		cleanUp();
	}

	private JDialog openAddFabric() {
		menu("menu.fabric", "menu.fabric.add");
		return dialog(PerfFabricTreeControl.getResource("NewFabricDialog.title"));
	}

	private void add(JDialog dialog, String name, String address, String password) {
		// Field indexes 0 to 3 in order: name, address, login admin, password.
		type(dialog, 0, name);
		type(dialog, 1, address);
		type(dialog, 2, "admin");
		type(dialog, 3, password);
		click(dialog, PerfFabricTreeControl.getResource("NewFabricDialog.addFabricButton"));
	}

	private static String text(String key) {
		return PerfFabricTreeControl.getResource(key);
	}

	@Test
	void startsWithTreeDesktopAndMenus() {
		MainFrame frame = startProgram();
		JMenuBar bar = frame.getJMenuBar();
		assertEquals("File Fabric Window", bar.getMenu(0).getText() + " " + bar.getMenu(1).getText() + " " + bar.getMenu(2).getText());
		assertNotNull(tree());
		assertNotNull(desktop());
	}

	@Test
	void addedFabricShowsItsSwitchesAndPorts() {
		startProgram();
		JDialog dialog = openAddFabric();
		add(dialog, "lab", "127.0.0.1", "password");
		waitFor(() -> !dialog.isShowing());
		// The tree fills in the background, so the test polls, and it reads the model on the event
		// thread, where Swing changes it.
		waitFor(() -> onEdt(() -> tree().getModel().getChildCount(tree().getModel().getRoot()) == 1));
		Object fabricNode = tree().getModel().getChild(tree().getModel().getRoot(), 0);
		// The test expects three switches under the fabric and sixteen ports under the first
		// switch.
		waitFor(() -> onEdt(() -> tree().getModel().getChildCount(fabricNode) == 3));
		assertEquals("lab", fabricNode.toString());
		Object switchNode = tree().getModel().getChild(fabricNode, 0);
		assertEquals("Switch 1", switchNode.toString());
		assertEquals(16, tree().getModel().getChildCount(switchNode));
	}

	@Test
	void badAddressOrNameInUseIsRefusedBeforeConnecting() {
		startProgram();
		addFabric("lab");
		JDialog dialog = openAddFabric();
		String[][] cases = { { "", text("menu.fabric.add.unknownHost") }, { "no-such-host.invalid", text("menu.fabric.add.unknownHost") },
				{ "300.1.2.3", text("NewFabricDialog.error.badIpAddr") }, { "127.0.0.1", text("NewFabricDialog.fabricNameInUse") } };
		for (String[] c : cases) {
			add(dialog, "lab", c[0], "password");
			// The expected text is the message pattern with any {0} filled in with the address
			// that was tried.
			answer(message(StringUtilities.formatString(c[1], new Object[] { c[0] })), "OK");
		}
		// Only the fabric from addFabric is listed, and the dialog stays open for another try.
		assertEquals(1, FabricList.getInstance().size());
		assertTrue(dialog.isShowing());
	}

	@Test
	void switchAnswersGiveTheirMessageAndDropTheFabric() throws Exception {
		startProgram();
		JDialog dialog = openAddFabric();
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			// The setups match the messages by index. They are: a wrong password, standIn stopped,
			// two restarts with other arguments, and last a port that accepts connections but is
			// never read, so it never answers.
			Runnable[] setups = { () -> {}, standIn::stop, () -> restartStandIn(0, 4), () -> restartStandIn(4, 50), () -> restartStandIn(4, 99),
					() -> System.setProperty("fcfabric.port", Integer.toString(silent.getLocalPort())) };
			String[] messages = { text("NewFabricDialog.loginFailureMsg"), text("NewFabricDialog.unableToEstablishConnectionMsg"),
					text("NewFabricDialog.tooManySessionsMsg"), text("NewFabricDialog.unsupportedSwitchTypeMsg"),
					text("NewFabricDialog.loginFailure") + "switch of another maker", text("NewFabricDialog.noResponseMsg") };
			for (int i = 0; i < setups.length; i++) {
				setups[i].run();
				// Only the first case sends a wrong password; the others use the right one.
				add(dialog, "lab", "127.0.0.1", i == 0 ? "wrong" : "password");
				answer(message(messages[i]), "OK");
				assertEquals(0, FabricList.getInstance().size());
				assertTrue(dialog.isShowing());
			}
		} finally {
			// Whichever case failed, fcfabric.port goes back to PORT and standIn restarts with (4,
			// 4), so the next test starts from these settings.
			System.setProperty("fcfabric.port", Integer.toString(PORT));
			restartStandIn(4, 4);
		}
	}
}
