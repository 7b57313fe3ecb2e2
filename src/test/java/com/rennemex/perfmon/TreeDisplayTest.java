package com.rennemex.perfmon;

import static com.rennemex.perfmon.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.rennemex.device.fcfabric.Fabric;
import com.rennemex.device.fcfabric.Sanbox2;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The activity icon under the tree, and the tree's text and icons. */
// By name, so the activity test meets the display before any fabric has come and gone.
@TestMethodOrder(MethodOrderer.MethodName.class)
class TreeDisplayTest {

	@AfterEach
	void tearDown() {
		cleanUp();
	}

	/** Asserts the text the tree draws for the node and that its icon is the named image. */
	private static void assertRendered(String text, String image, Object node) {
		// Read on the Swing thread: the tree paints its other rows with the same renderer.
		Object[] drawn = onEdt(() -> {
			JTree tree = tree();
			JLabel label = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, true, false, 0, false);
			return new Object[] { label.getText(), ((ImageIcon) label.getIcon()).getImage() };
		});
		assertEquals(text, drawn[0]);
		assertSame(SbmUtilities.getImage(image), drawn[1], text);
	}

	@Test
	void activityIconMovesOnlyWhileRequestsAreSent() {
		startProgram();
		Container progress = (Container) ((BorderLayout) PerfFabricTreeControl.instance().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
		JLabel display = find(progress, JLabel.class, l -> l.getIcon() != null);
		// Ticks come every 166 ms; with no fabric none of them may move the icon.
		Icon still = display.getIcon();
		sleep(1000);
		assertSame(still, display.getIcon());
		// The icon's timer doesn't keep the program from ending.
		assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).allMatch(Thread::isDaemon));

		Sanbox2 sw = (Sanbox2) addFabric("lab").getFirstSwitch();
		for (int i = 0; i < 3; i++) {
			Icon before = display.getIcon();
			sw.getPerfMonInterval();
			waitFor(() -> display.getIcon() != before);
		}
	}

	@Test
	void nodesShowTextAndIconByTypeAndAnUnreachableSwitchItsReason() {
		startProgram();
		Fabric fabric = addFabric("lab");
		TreeModel model = onEdt(() -> tree().getModel());
		Object fabricNode = model.getChild(model.getRoot(), 0);
		Object switchNode = model.getChild(fabricNode, 0);
		Object portNode = model.getChild(switchNode, 0);
		assertRendered("lab", "fabgreen.gif", fabricNode);
		assertRendered("Switch 1", "switch2green.gif", switchNode);
		assertRendered("Switch 3", "switch4green.gif", model.getChild(fabricNode, 2));
		assertRendered("Port 0", "gbicSanbox2OptOnline.gif", portNode);
		try {
			standIn.stop();
			((Sanbox2) fabric.getFirstSwitch()).getPerfMonInterval();
			assertRendered("Switch 1 - switch not answering", "switch2blue.gif", switchNode);
			assertRendered("lab", "faborange.gif", fabricNode);
			assertRendered("Port 0", "gbicSanbox2OptOnlineUnreachable.gif", portNode);
		} finally {
			restartStandIn(4, 4);
		}
	}
}
