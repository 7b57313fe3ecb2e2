package com.rennemex.perfmon;

import com.rennemex.device.fcfabric.Fabric;
import com.rennemex.device.fcfabric.FabricList;
import com.rennemex.ui.MainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import standin.SwitchStandIn;

/**
 * Runs the program as its user does: a temporary home folder, the switch stand-in on a free port
 * that fcfabric.port points at, and the main window started by PerfMon.main. The helpers drive its
 * windows from the test thread; modal dialogs are opened with {@link #later} and answered here.
 */
final class TestSupport {

	static final Path HOME;
	static final int PORT;
	static SwitchStandIn standIn;

	static {
		try {
			HOME = Files.createTempDirectory("perfmon-home");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.setProperty("user.home", HOME.toString());
		System.setProperty("fcfabric.timeout", "2000");
		standIn = new SwitchStandIn(0, "admin", "password", 3, 16, 4, 4);
		PORT = standIn.start();
		System.setProperty("fcfabric.port", Integer.toString(PORT));
	}

	private TestSupport() {
	}

	/** Replaces the stand-in on the same port, e.g. to meet another switch type or session limit. */
	static void restartStandIn(int sessionLimit, int type) {
		standIn.stop();
		standIn = new SwitchStandIn(PORT, "admin", "password", 3, 16, sessionLimit, type);
		standIn.start();
	}

	/** Starts the program once, as the README's start command does, and waits for its window. */
	static MainFrame startProgram() {
		if (!MainFrame.instance().isShowing()) {
			PerfMon.main(new String[0]);
			waitFor(() -> MainFrame.instance().isShowing());
		}
		return MainFrame.instance();
	}

	/** Adds a fabric through the library, as FcFabricsFile does, and waits for its three switches. */
	static Fabric addFabric(String name) {
		Fabric fabric = FabricList.getInstance().addFabric(java.net.InetAddress.getLoopbackAddress(), name, "admin", "password");
		fabric.start();
		waitFor(() -> switchCount(fabric) == 3);
		return fabric;
	}

	static int switchCount(Fabric fabric) {
		int n = 0;
		for (Object s = fabric.getFirstSwitch(); s != null; s = fabric.getNextSwitch((com.rennemex.device.fcfabric.Chassis) s))
			n++;
		return n;
	}

	/** Removes every fabric and closes every graph window, so the next test starts clean. */
	static void cleanUp() {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog)
					w.dispose();
			for (Object f : new ArrayList<Object>(PerfFabricTreeControl.instance().getGraphList()))
				((GraphInternalFrame) f).doDefaultCloseAction();
			return null;
		});
		while (FabricList.getFirstFabric() != null)
			FabricList.getInstance().removeFabric(FabricList.getFirstFabric());
		onEdt(() -> null);
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			sleep(50);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs on the Swing thread and waits for the result. */
	static <T> T onEdt(Callable<T> call) {
		AtomicReference<T> result = new AtomicReference<T>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(call.call());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return result.get();
	}

	/** Queues an action that may block in a modal dialog, and returns at once. */
	static void later(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	/** Waits for a showing dialog whose title holds the text. */
	static JDialog dialog(String titlePart) {
		AtomicReference<JDialog> found = new AtomicReference<JDialog>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle() != null && ((JDialog) w).getTitle().contains(titlePart))
					found.set((JDialog) w);
			return found.get() != null;
		});
		return found.get();
	}

	/** Waits for a component of a showing dialog that passes the test. */
	static <T extends Component> T showing(Class<T> type, Predicate<T> test) {
		AtomicReference<T> found = new AtomicReference<T>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					all((JDialog) w, type, test).forEach(found::set);
			return found.get() != null;
		});
		return found.get();
	}

	/** Waits for the message box whose text holds the words. */
	static JOptionPane message(String text) {
		return showing(JOptionPane.class, p -> String.valueOf(p.getMessage()).contains(text));
	}

	/** Answers a message box with the button and waits for it to close. */
	static void answer(JOptionPane pane, String button) {
		click(pane, button);
		waitFor(() -> !pane.isShowing());
	}

	static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> test) {
		List<T> list = new ArrayList<T>();
		for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				list.add(type.cast(c));
			if (c instanceof Container)
				list.addAll(all((Container) c, type, test));
		}
		return list;
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		List<T> list = all(root, type, test);
		if (list.isEmpty())
			throw new AssertionError("no " + type.getSimpleName() + " found");
		return list.get(0);
	}

	/** Clicks the button with this text, later on the Swing thread, so a modal dialog it opens doesn't block the test. */
	static void click(Container root, String text) {
		AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
		later(button::doClick);
	}

	/** Types into the n-th text field (password fields included) of the container. */
	static void type(Container root, int n, String text) {
		onEdt(() -> {
			all(root, JTextComponent.class, t -> t.isEditable()).get(n).setText(text);
			return null;
		});
	}

	/** Picks a main-window menu item by its menu's and its own resource keys. */
	static void menu(String menuKey, String itemKey) {
		String menuText = PerfFabricTreeControl.getResource(menuKey);
		String itemText = PerfFabricTreeControl.getResource(itemKey);
		JMenuItem item = onEdt(() -> {
			for (int i = 0; i < MainFrame.instance().getJMenuBar().getMenuCount(); i++) {
				JMenu m = MainFrame.instance().getJMenuBar().getMenu(i);
				if (menuText.equals(m.getText()))
					for (Component c : m.getMenuComponents())
						if (c instanceof JMenuItem && itemText.equals(((JMenuItem) c).getText()))
							return (JMenuItem) c;
			}
			throw new AssertionError("no menu item " + itemKey);
		});
		later(item::doClick);
	}

	static JTree tree() {
		return find(PerfFabricTreeControl.instance(), JTree.class, t -> true);
	}

	static MDIDesktopPane desktop() {
		return find(MainFrame.instance().getContentPane(), MDIDesktopPane.class, d -> true);
	}
}
