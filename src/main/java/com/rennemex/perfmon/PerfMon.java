/*
 * Schedules start on the Swing thread, which builds the main window: the fabric tree beside a
 * scrolling graph desktop, plus File, Fabric and Window menus. Closing the window and File > Exit
 * both go through exit, which saves the default view, can be cancelled, closes fabric sessions and
 * then ends the JVM. The default view is opened only after the window is shown.
 */
package com.rennemex.perfmon;

import com.rennemex.device.fcfabric.Fabric;
import com.rennemex.device.fcfabric.FabricList;
import com.rennemex.ui.MainFrame;
import com.rennemex.util.StringUtilities;

import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Starts PerfMon: the main window with the fabric tree, the graph desktop and the menus.
 */
public class PerfMon {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(PerfMon::start);
	}

	private static void start() {
		MainFrame frame = MainFrame.instance();
		PerfFabricTreeControl tree = PerfFabricTreeControl.instance();
		MDIDesktopPane desktop = new MDIDesktopPane();
		// Passed to the tree before anything can open a graph, since the tree adds graph frames to
		// this desktop.
		tree.setDesktop(desktop);
		frame.setTitle(VendorProperties.getFrameTitle());
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, new JScrollPane(desktop));
		split.setDividerLocation(250);
		frame.getContentPane().add(split);

		JMenuBar bar = new JMenuBar();
		JMenu file = menu(bar, "menu.file");
		item(file, "menu.file.openView", e -> FcFabricsFile.openFabrics());
		item(file, "menu.file.save", e -> FcFabricsFile.saveFabrics());
		item(file, "menu.file.saveViewAs", e -> FcFabricsFile.saveFabricsAs());
		item(file, "menu.file.defaultViewPassword", e -> new SaveDefaultFabricViewFileDialog(frame).setVisible(true));
		item(file, "menu.file.preferences", e -> new UserPreferencesDialog(frame, true).setVisible(true));
		item(file, "menu.file.exit", e -> exit());
		JMenu fabric = menu(bar, "menu.fabric");
		item(fabric, "menu.fabric.add", e -> new NewFabricDialog(frame, FabricList.getInstance()).setVisible(true));
		item(fabric, "menu.fabric.closeSessions", e -> {
			PerfCloseSessionsDialog dialog = new PerfCloseSessionsDialog(frame);
			// Closes the sessions of the selected node's fabric, or of every fabric when nothing
			// is selected.
			Fabric selected = tree.getSelectedFabric();
			if (selected != null)
				dialog.closeSessions(selected);
			else
				dialog.closeSessions(FabricList.getInstance());
		});
		bar.add(new WindowMenu(desktop));
		frame.setJMenuBar(bar);

		// Closing is left to exit, so the user can still cancel it there.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		frame.setSize(1000, 700);
		frame.setVisible(true);
		FcFabricsFile.openDefault();
	}

	private static JMenu menu(JMenuBar bar, String key) {
		// Labels come from the resource bundle, and a missing key makes getString throw
		// MissingResourceException.
		return bar.add(new JMenu(PerfFabricTreeControl.getResource(key)));
	}

	private static void item(JMenu menu, String key, ActionListener action) {
		menu.add(new JMenuItem(PerfFabricTreeControl.getResource(key))).addActionListener(action);
	}

	private static void exit() {
		MainFrame frame = MainFrame.instance();
		try {
			// -1 cancels the exit and leaves the window open.
			if (FcFabricsFile.saveDefaultOnExit() == -1)
				return;
		} catch (IOException e) {
			// A failed save is reported, but the program still exits.
			JOptionPane.showMessageDialog(frame, StringUtilities.formatString(PerfFabricTreeControl.getResource("menu.file.exit.saveFailed"),
					new Object[] { e.toString() }), frame.getTitle(), JOptionPane.ERROR_MESSAGE);
		}
		// Sessions are closed only when at least one fabric is listed.
		if (FabricList.getInstance().size() > 0)
			new PerfCloseSessionsDialog(frame).closeSessions(FabricList.getInstance());
		System.exit(0);
	}
}
