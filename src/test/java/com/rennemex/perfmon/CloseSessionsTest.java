package com.rennemex.perfmon;

import static com.rennemex.perfmon.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.rennemex.device.fcfabric.Fabric;

import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Fabric > Close Sessions logs the selected fabric, or every fabric, out of its switch. */
class CloseSessionsTest {

	@AfterEach
	void tearDown() {
		cleanUp();
	}

	/** Picks Fabric > Close Sessions and waits for its dialog to show and then hide by itself. */
	private void closeSessions() {
		menu("menu.fabric", "menu.fabric.closeSessions");
		JDialog dialog = dialog(PerfFabricTreeControl.getResource("CloseSessionsDialog.title"));
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	void closesTheSelectedFabricsSessionThenAllOfThem() {
		startProgram();
		Fabric selected = addFabric("first");
		addFabric("second");
		assertEquals(2, standIn.getSessionCount());
		onEdt(() -> {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree().getModel().getChild(tree().getModel().getRoot(), 0);
			tree().setSelectionPath(new TreePath(node.getPath()));
			return null;
		});
		closeSessions();
		assertEquals(1, standIn.getSessionCount());
		assertNull(selected.getSessionNumber());

		onEdt(() -> {
			tree().clearSelection();
			return null;
		});
		closeSessions();
		assertEquals(0, standIn.getSessionCount());
	}
}
