/*
 * Tests the view file through the main window's File menu and, for bad files, through
 * FcFabricsFile.parse directly. A saved view holds the fabric, its switches and links, any open
 * graph and an encrypted login. Opening it logs in again and restores the links and the graph at
 * its old place. Helpers open a graph by double-clicking a port in the tree, save a view and then
 * clear the program, or fill in the Open View dialog. Each test ends only when the switch server
 * shows no sessions, since several tests count them.
 */
package com.rennemex.perfmon;

import static com.rennemex.perfmon.PerfFabricTreeControl.getResource;
import static com.rennemex.perfmon.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.rennemex.device.fcfabric.Fabric;
import com.rennemex.device.fcfabric.FabricList;
import com.rennemex.device.fcfabric.SanboxChassis;
import com.rennemex.device.fcfabric.event.FabricEventListener;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** File > Save View As / Save View write the view file, File > Open View brings it back. */
class ViewFileTest {

	@AfterEach
	void tearDown() {
		cleanUp();
		// Sessions close some time after the fabrics are removed; waiting keeps one test's logins
		// out of the next test's counts.
		waitFor(() -> standIn.getSessionCount() == 0);
	}

	private static String read(Path file) {
		try {
			return Files.readString(file);
		} catch (IOException e) {
			// A missing or unreadable file reads as empty, so waitFor can poll before the save has
			// written anything.
			return "";
		}
	}

	private static void addLinkedFabric() {
		Fabric fabric = addFabric("lab");
		// Three switches give two links, and the saved view must hold both, so wait until the
		// second is known.
		waitFor(() -> fabric.getFirstLink() != null && fabric.getNextLink(fabric.getFirstLink()) != null);
	}

	/** Saves the view as a file of an earlier run and removes the fabrics. */
	private static Path savedView(String name) {
		Path file = HOME.resolve(name);
		onEdt(() -> {
			FcFabricsFile.save(file.toFile(), "filepw");
			return null;
		});
		// Clearing the program and waiting for zero sessions means whatever comes back later was
		// brought by opening the file.
		cleanUp();
		waitFor(() -> standIn.getSessionCount() == 0);
		return file;
	}

	/** Double-clicks port 0 of the first switch in the tree, as the user opens a graph. */
	private static GraphInternalFrame openGraph() {
		JTree tree = tree();
		onEdt(() -> {
			Object fabric = tree.getModel().getChild(tree.getModel().getRoot(), 0);
			Object port = tree.getModel().getChild(tree.getModel().getChild(fabric, 0), 0);
			TreePath path = new TreePath(((DefaultMutableTreeNode) port).getPath());
			tree.makeVisible(path);
			Rectangle r = tree.getPathBounds(path);
			// dispatchEvent delivers this click, with a count of 2, synchronously, so the graph is
			// in the graph list once onEdt returns.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false));
			return null;
		});
		return (GraphInternalFrame) PerfFabricTreeControl.instance().getGraphList().get(0);
	}

	private static void openView(Path file, String password) {
		menu("menu.file", "menu.file.openView");
		JDialog dialog = dialog(getResource("FcFabricFileDialog.openView"));
		type(dialog, 0, file.toString());
		type(dialog, 1, password);
		click(dialog, "Ok");
	}

	@Test
	void saveViewAsWritesFabricLinksAndGraphWithEncryptedLogin() throws Exception {
		startProgram();
		addLinkedFabric();
		GraphInternalFrame graph = openGraph();
		Path file = HOME.resolve("lab.fab");
		menu("menu.file", "menu.file.saveViewAs");
		JDialog dialog = dialog(getResource("FcFabricFileDialog.saveView"));
		type(dialog, 0, file.toString());
		type(dialog, 1, "filepw");
		click(dialog, "Ok");
		// The Ok click is queued, so poll until the closing tag shows the whole file has been
		// written.
		waitFor(() -> read(file).contains("</View>"));
		String xml = read(file);
		assertTrue(xml.contains("<Name>lab</Name>"));
		// n occurrences split the text into n + 1 parts, here three switches and two links.
		assertEquals(3, xml.split("<FcSwitch>").length - 1);
		assertEquals(2, xml.split("<Link>").length - 1);
		assertTrue(xml.contains("<GraphPort>0</GraphPort>"));
		// The login must be stored encrypted under the file password, never as the plain user or
		// password.
		assertFalse(xml.contains("admin") || xml.contains("password"));
		assertFalse(heldOpen(file));

		// Declining to replace another file keeps the saved one for Save View.
		Path other = Files.writeString(HOME.resolve("other.fab"), "keep");
		menu("menu.file", "menu.file.saveViewAs");
		JDialog again = dialog(getResource("FcFabricFileDialog.saveView"));
		type(again, 0, other.toString());
		type(again, 1, "otherpw");
		click(again, "Ok");
		answer(message(getResource("menu.file.saveViewAs.alreadyExists")), "Cancel");

		onEdt(() -> {
			graph.doDefaultCloseAction();
			return null;
		});
		menu("menu.file", "menu.file.save");
		// Save View writes to lab.fab again; with the graph closed it now has no GraphList, while
		// other.fab keeps its text.
		waitFor(() -> read(file).contains("</View>") && !read(file).contains("<GraphList>"));
		assertEquals("keep", read(other));
	}

	/** True while the program still has the file open. */
	private static boolean heldOpen(Path file) throws IOException {
		Path real = file.toRealPath();
		// Each entry is a link to something this process holds open; toRealPath lets the
		// comparison survive symbolic links in the temporary folder, and an entry that closes
		// mid-scan counts as no match.
		try (Stream<Path> descriptors = Files.list(Path.of("/proc/self/fd"))) {
			return descriptors.anyMatch(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(real);
				} catch (IOException e) {
					return false;
				}
			});
		}
	}

	@Test
	void openViewLogsInAndBringsBackLinksAndGraph() {
		startProgram();
		addLinkedFabric();
		GraphInternalFrame graph = openGraph();
		onEdt(() -> {
			graph.setLocation(60, 40);
			return null;
		});
		openView(savedView("open.fab"), "filepw");
		// Waits until the fabric exists, has logged in and has read the states of port 0.
		waitFor(() -> FabricList.getFabric("lab") != null && FabricList.getFabric("lab").getSessionNumber() != null
				&& ((SanboxChassis) FabricList.getFabric("lab").getFirstSwitch()).getPort(0).getPortStates() != null);
		Fabric fabric = FabricList.getFabric("lab");
		assertTrue(standIn.getSessionCount() > 0);
		assertNotNull(fabric.getNextLink(fabric.getFirstLink()));
		GraphInternalFrame back = (GraphInternalFrame) PerfFabricTreeControl.instance().getGraphList().get(0);
		assertEquals(new Point(60, 40), back.getLocation());
		assertTrue(SwingUtilities.isDescendingFrom(back, desktop()));
	}

	@Test
	void wrongFilePasswordGivesNoLoginAndAChangedViewAsksFirst() throws Exception {
		startProgram();
		addFabric("lab");
		Path file = savedView("rules.fab");
		AtomicBoolean refused = new AtomicBoolean();
		// compareAndSet from false lets the first event of type 2017 set the flag, and later
		// events can't clear it.
		FabricEventListener listener = e -> refused.compareAndSet(false, e.getEventType() == 2017);
		FabricList.getInstance().addEventListener(listener);
		openView(file, "wrong");
		waitFor(refused::get);
		FabricList.getInstance().removeEventListener(listener);
		// With the wrong password the stored login can't be used, so no session is opened.
		assertNull(FabricList.getFabric("lab").getSessionNumber());
		assertEquals(0, standIn.getSessionCount());

		// Adding a fabric directly changes what a view would hold, so Open View must ask first.
		FabricList.getInstance().addFabric(InetAddress.getLoopbackAddress(), "extra", "admin", "password");
		menu("menu.file", "menu.file.openView");
		JDialog ask = dialog(getResource("menu.file.open.fabricChanged"));
		click(ask, "Cancel");
		waitFor(() -> !ask.isShowing());
		onEdt(() -> null);
		assertTrue(FcFabricsFile.fabricsHaveChanged);
		menu("menu.file", "menu.file.openView");
		// No discards the changes: the flag is cleared and the Open View dialog follows.
		click(dialog(getResource("menu.file.open.fabricChanged")), "No");
		JDialog open = dialog(getResource("FcFabricFileDialog.openView"));
		assertFalse(FcFabricsFile.fabricsHaveChanged);
		click(open, "Cancel");
		waitFor(() -> !open.isShowing());
	}

	@Test
	void parseRefusesBadViewFiles() throws Exception {
		String badWwn = "<FcFabric><Name>x</Name><Proxy IpAddress=\"127.0.0.1\"/><FcSwitch><WWN>zz</WWN></FcSwitch></FcFabric>";
		// Each pair is a file's text and a word that its IOException message must contain.
		String[][] cases = {
				{ "<View><FcFabricList><Version>2</Version></FcFabricList></View>", "version" },
				{ "<View/>", "FcFabricList" },
				{ "<View><FcFabricList><Version>1</Version><FcFabric/></FcFabricList></View>", "<Name>" },
				{ "<View><FcFabricList><Version>1</Version>" + badWwn + "</FcFabricList></View>", "<WWN>" } };
		for (String[] c : cases) {
			Path file = Files.writeString(HOME.resolve("bad.fab"), c[0]);
			IOException e = assertThrows(IOException.class, () -> FcFabricsFile.parse(file.toFile(), "pw"), c[0]);
			assertTrue(e.getMessage().contains(c[1]), e.getMessage());
		}
	}
}
