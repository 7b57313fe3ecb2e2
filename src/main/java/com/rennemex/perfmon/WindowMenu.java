/*
 * Builds a Swing Window menu for an MDI desktop. The cascade, tile and close-all items pass their
 * actions to MDIDesktopPane. A menu listener empties the menu when it is deselected and rebuilds
 * it on selection from the graph list held by PerfFabricTreeControl. Each graph frame gets a
 * check-box entry that restores, raises and selects it, and frames past the first twenty spill
 * into chained "more" submenus.
 */
package com.rennemex.perfmon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * 
 * Window menu offering cascade, tile and close-all actions plus one entry
 * per open graph frame, rebuilt each time the menu is opened
 * 
 */

public class WindowMenu extends JMenu {
	/**
	 * Receives the cascade, tile and close-all actions.
	 */
	private MDIDesktopPane desktop;
	private JMenuItem cascade = new JMenuItem(PerfFabricTreeControl
			.getResource("menu.window.cascade"));
	private JMenuItem tile = new JMenuItem(PerfFabricTreeControl
			.getResource("menu.window.tile"));
	private JMenuItem closeAll = new JMenuItem(PerfFabricTreeControl
			.getResource("menu.window.closeAll"));

	public WindowMenu(MDIDesktopPane desktop) {
		this.desktop = desktop;
		this.setText(PerfFabricTreeControl.getResource("menu.window"));
		this.setMnemonic('w');
		cascade.setMnemonic('c');
		cascade.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WindowMenu.this.desktop.cascadeFrames();
			}
		});

		tile.setMnemonic('t');
		tile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WindowMenu.this.desktop.tileFrames();
			}
		});

		
		closeAll.setMnemonic('a');
		closeAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WindowMenu.this.desktop.closeAllFrames();
			}
		});



		// Clearing on deselect and rebuilding on select keeps the entries matched to the current
		// graph list; without removeAll each opening would append another copy of every item.
		this.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent e) {
			}

			public void menuDeselected(MenuEvent e) {
				WindowMenu.this.removeAll();
			}

			public void menuSelected(MenuEvent e) {
				WindowMenu.this.buildChildMenus();
			}
		});
	}

	private void buildChildMenus() {
		// have at most maxPerMenu entries in your main menu list
		int maxPerMenu = 20;

		Vector graphList = PerfFabricTreeControl.instance().getGraphList();

		this.add(cascade);
		this.add(tile);
		this.addSeparator();
		this.add(closeAll);
		if (graphList.size() > 0)
			this.addSeparator();

		// With no graph frames the three actions are disabled and only the fixed items are shown.
		cascade.setEnabled(graphList.size() > 0);
		tile.setEnabled(graphList.size() > 0);
		closeAll.setEnabled(graphList.size() > 0);
		// For example, 45 frames give 45 / 20 + 1 = 3 submenus; any submenu that is never reached
		// is never added to the menu.
		int menuCount = 1; 
		if (graphList.size() > 0)
			menuCount = graphList.size() / maxPerMenu + 1;
		JMenu[] menus = new JMenu[menuCount];
		for (int i = 0; i < menus.length; i++)
			menus[i] = new JMenu(PerfFabricTreeControl
					.getResource("WindowMenu.more"));

		int itemsInCurrentMenu = 0;
		int menuIndex = -1;
		for (int i = 0; i < graphList.size(); i++) {
			JInternalFrame frame = (JInternalFrame) graphList.get(i);
			ChildMenuItem menuItem = new ChildMenuItem(this, frame);
			// The check mark shows which frame is currently selected.
			menuItem.setState(frame.isSelected());
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JInternalFrame frame = ((ChildMenuItem) e.getSource())
							.getFrame();
					// An iconified frame is restored before it is raised and selected; if a
					// listener vetoes, the stack trace is printed and the remaining steps are
					// skipped.
					try {
						if (frame.isIcon()) {
							frame.setIcon(false);
						}
						frame.moveToFront();
						frame.setSelected(true);
					} catch (PropertyVetoException e2) {
						e2.printStackTrace();
					}
				}
			});

			menuItem.setIcon(frame.getFrameIcon());

			// The first twenty frames, with indices 0–19, go straight onto the main menu.
			if (itemsInCurrentMenu < maxPerMenu && i < maxPerMenu) {
				this.add(menuItem);
				itemsInCurrentMenu++;
			} else if (itemsInCurrentMenu == maxPerMenu && i == maxPerMenu) {
				itemsInCurrentMenu = 0;
				menuIndex++;
				this.add(menus[menuIndex]);
				menus[menuIndex].add(menuItem);
				itemsInCurrentMenu++;
			} else if (itemsInCurrentMenu == maxPerMenu) {
				// current submenu is full: nest the next one inside it
				itemsInCurrentMenu = 0;
				menuIndex++;
				menus[menuIndex - 1].add(menus[menuIndex]);
				menus[menuIndex].add(menuItem);
				itemsInCurrentMenu++;
			} else if (itemsInCurrentMenu < maxPerMenu && i > maxPerMenu) {
				menus[menuIndex].add(menuItem);
				itemsInCurrentMenu++;
			}
		}
	}

	/**
	 * Carries its frame so that the listener can recover the frame from the event source.
	 */
	static class ChildMenuItem extends JCheckBoxMenuItem {
		private JInternalFrame frame;
		private final WindowMenu windowMenu;

		public ChildMenuItem(WindowMenu windowMenu, JInternalFrame frame) {
			super(frame.getTitle());
			this.windowMenu = windowMenu;
			this.frame = frame;
		}

		public JInternalFrame getFrame() {
			return frame;
		}
	}
}
