package com.rennemex.perfmon;

import static com.rennemex.perfmon.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.rennemex.device.fcfabric.FabricList;
import com.rennemex.ui.MainFrame;

import javax.swing.JDialog;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: the main window starts, and Fabric > Add Fabric fills the tree or gives its message. */
class AddFabricTest {

	@AfterEach
	void tearDown() {
		cleanUp();
	}

	private JDialog openAddFabric(String name, String password) {
		menu("menu.fabric", "menu.fabric.add");
		JDialog dialog = dialog(PerfFabricTreeControl.getResource("NewFabricDialog.title"));
		type(dialog, 0, name);
		type(dialog, 1, "127.0.0.1");
		type(dialog, 2, "admin");
		type(dialog, 3, password);
		click(dialog, PerfFabricTreeControl.getResource("NewFabricDialog.addFabricButton"));
		return dialog;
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
		JDialog dialog = openAddFabric("lab", "password");
		waitFor(() -> !dialog.isShowing());
		waitFor(() -> onEdt(() -> tree().getModel().getChildCount(tree().getModel().getRoot()) == 1));
		Object fabricNode = tree().getModel().getChild(tree().getModel().getRoot(), 0);
		waitFor(() -> onEdt(() -> tree().getModel().getChildCount(fabricNode) == 3));
		assertEquals("lab", fabricNode.toString());
		Object switchNode = tree().getModel().getChild(fabricNode, 0);
		assertEquals("Switch 1", switchNode.toString());
		assertEquals(16, tree().getModel().getChildCount(switchNode));
	}

	@Test
	void wrongPasswordGivesLoginFailureAndDropsTheFabric() {
		startProgram();
		JDialog dialog = openAddFabric("lab", "wrong");
		JDialog message = dialog(PerfFabricTreeControl.getResource("NewFabricDialog.loginFailure"));
		click(message, "OK");
		waitFor(() -> !message.isShowing());
		assertEquals(0, FabricList.getInstance().size());
		assertTrue(dialog.isShowing());
	}
}
