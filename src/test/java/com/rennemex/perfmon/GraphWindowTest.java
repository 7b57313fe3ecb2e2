/*
 * GUI tests of the graph windows that a port opens on the desktop. They cover live plotting and
 * the wait while the switch is away, the options dialog applied to one, new or all graphs,
 * rescale, saving statistics as CSV, printing, and the Window menu. Each test starts the program
 * with a fabric named lab and opens graphs by double-clicking port nodes in the tree. tearDown
 * calls cleanUp, then restores the graphAutoSaveLoad preference and the live graph options saved
 * when the class loaded, since some tests change these shared singletons.
 */
package com.rennemex.perfmon;

import static com.rennemex.perfmon.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.rennemex.ui.MainFrame;
import com.rennemex.util.UserPreferences;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.IntStream;

import javax.swing.DebugGraphics;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A port's graph window, its popup menu and the Window menu. */
class GraphWindowTest {

	// The temporary home is set up first, so the options file is looked up there.
	private static final Path home = HOME;
	/**
	 * A copy is taken once, when the class loads; tearDown copies it back into the live Properties
	 * so each test starts from the same options.
	 */
	private static final Properties savedOptions = (Properties) GraphOptionsFile.getInstance().getUserGraphProperties().clone();

	@AfterEach
	void tearDown() {
		cleanUp();
		UserPreferences.getInstance().getUserProperties().setProperty("graphAutoSaveLoad", "false");
		Properties live = GraphOptionsFile.getInstance().getUserGraphProperties();
		// Clearing before putAll drops any keys a test added.
		live.clear();
		live.putAll(savedOptions);
	}

	/** Double-clicks port n of the first switch in the tree and returns the graph it opens. */
	private static GraphInternalFrame openGraph(int n) {
		// The count before the click lets the wait below know when the new graph has been added.
		int before = PerfFabricTreeControl.instance().getGraphList().size();
		onEdt(() -> {
			JTree t = tree();
			Object root = t.getModel().getRoot();
			Object fabric = t.getModel().getChild(root, 0);
			Object sw = t.getModel().getChild(fabric, 0);
			TreePath path = new TreePath(new Object[] { root, fabric, sw, t.getModel().getChild(sw, n) });
			// Expanding the switch lays out its ports; a path that is not shown has no bounds for
			// getPathBounds to give.
			t.expandPath(path.getParentPath());
			Rectangle r = t.getPathBounds(path);
			// A MOUSE_CLICKED with click count 2 and button 1 at the node's centre.
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + r.width / 2,
					r.y + r.height / 2, 2, false, MouseEvent.BUTTON1));
			return null;
		});
		waitFor(() -> PerfFabricTreeControl.instance().getGraphList().size() == before + 1);
		// The newest frame is taken as the last element of getAllGraphFrames.
		return PerfFabricTreeControl.instance().getAllGraphFrames().lastElement();
	}

	private static void startWithFabric() {
		startProgram();
		addFabric("lab");
		// Waits for the fabric and its three switches, so openGraph finds nodes at index 0.
		waitFor(() -> onEdt(() -> tree().getModel().getChildCount(tree().getModel().getRoot()) == 1
				&& tree().getModel().getChildCount(tree().getModel().getChild(tree().getModel().getRoot(), 0)) == 3));
	}

	private static void popup(GraphInternalFrame frame, String key) {
		String text = PerfFabricTreeControl.getResource(key);
		// The item is found in the frame's menu by its resource text.
		JMenuItem item = find(frame.menu, JMenuItem.class, i -> text.equals(i.getText()));
		// It is clicked with later so that a modal dialog it opens does not block the test thread.
		later(item::doClick);
	}

	private static List<String> legend(GraphInternalFrame frame) {
		return onEdt(() -> {
			List<String> texts = new ArrayList<String>();
			// The legend is the text of every JLabel in the content pane, in component order.
			for (JLabel l : all(frame.getContentPane(), JLabel.class, l -> true))
				texts.add(l.getText());
			return texts;
		});
	}

	private static List<String> drawnTexts(GraphCanvas canvas) {
		List<String> texts = new ArrayList<String>();
		onEdt(() -> {
			// paint, unlike drawGrid, records every text the canvas draws, including the waiting
			// message checked below.
			canvas.paint(new DebugGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()) {
				public void drawString(String s, int x, int y) {
					texts.add(s.trim());
				}
			});
			return null;
		});
		return texts;
	}

	private static List<Long> points(GraphInternalFrame frame, int item) {
		return onEdt(() -> {
			GraphCanvas canvas = frame.getGrapher().getGraphCanvas();
			List<Long> values = new ArrayList<Long>();
			// getGraphData can be null for an item that is not plotted, which gives an empty list.
			ArrayList data = canvas.getGraphData(item);
			for (int i = 0; data != null && i < data.size(); i++)
				values.add(canvas.getGraphValue(data, i));
			return values;
		});
	}

	@Test
	void portGraphPlotsRatesAndWaitsWhileTheSwitchIsAway() {
		startWithFabric();
		GraphInternalFrame frame = openGraph(0);
		assertTrue(onEdt(() -> frame.getDesktopPane() == desktop() && frame.isVisible()));
		// Waits for getStatus 1 and at least three points; only points 1 and 2 are checked against
		// the range.
		waitFor(() -> frame.getGrapher().getStatus() == 1 && points(frame, 1).size() >= 3);
		// The stand-in sends 100 K to 3 M bytes a second; item 1 is in K/s.
		for (long rate : points(frame, 1).subList(1, 3))
			assertTrue(rate > 0 && rate < 50000, "rate " + rate);
		assertEquals(List.of("Total bytes"), legend(frame));

		// Stopping standIn must bring status 2 and the waiting text; restarting it brings status 1
		// back.
		standIn.stop();
		waitFor(() -> frame.getGrapher().getStatus() == 2);
		assertTrue(drawnTexts(frame.getGrapher().getGraphCanvas()).contains("Waiting For Registration"));
		restartStandIn(4, 4);
		waitFor(() -> frame.getGrapher().getStatus() == 1);
	}

	@Test
	void optionsAppliedToThisGraphChangeOnlyIt() {
		startWithFabric();
		GraphInternalFrame first = openGraph(0);
		GraphInternalFrame second = openGraph(1);
		// With no target picked, ticking Errors changes only the first graph: the second keeps its
		// one-line legend and has no item 7 points.
		popup(first, "GraphInternalFrame.changeGraphOptions");
		JDialog dialog = dialog(PerfFabricTreeControl.getResource("GraphOptionsDialog.defaultTitle"));
		click(dialog, "Errors");
		click(dialog, "OK");
		waitFor(() -> legend(first).equals(List.of("Total bytes", "Errors")));
		waitFor(() -> points(first, 7).size() >= 2);
		assertEquals(List.of("Total bytes"), legend(second));
		assertTrue(points(second, 7).isEmpty());
	}

	@Test
	void aCancelledBackgroundIsNotAppliedWhenTheDialogIsUsedAgain() {
		startWithFabric();
		GraphInternalFrame frame = openGraph(0);
		popup(frame, "GraphInternalFrame.changeGraphOptions");
		JDialog dialog = dialog(PerfFabricTreeControl.getResource("GraphOptionsDialog.defaultTitle"));
		click(dialog, PerfFabricTreeControl.getResource("GraphOptionsDialog.setBackgroundColor"));
		JColorChooser chooser = showing(JColorChooser.class, c -> true);
		onEdt(() -> {
			chooser.setColor(Color.red);
			return null;
		});
		// OK in the chooser sets red in the options dialog, and Cancel then drops it.
		click(SwingUtilities.getWindowAncestor(chooser), "OK");
		waitFor(() -> !chooser.isShowing());
		click(dialog, "Cancel");
		waitFor(() -> !dialog.isShowing());

		// The dialog is shown again with later because it is modal; the red chosen before Cancel
		// must not return with this OK.
		later(() -> dialog.setVisible(true));
		waitFor(dialog::isShowing);
		click(dialog, "Apply to this graph");
		click(dialog, "Errors");
		click(dialog, "OK");
		waitFor(() -> legend(frame).equals(List.of("Total bytes", "Errors")));
		// The background is the options' last entry, item 104.
		assertEquals(Color.black, ((GraphOption) frame.getGraphOptions().lastElement()).getGraphColor());
	}

	@Test
	void optionsForNewGraphsThenAllGraphsAreSavedToTheFile() throws Exception {
		// This is set before the program starts, and each OK below brings a message box that is
		// answered with OK; tearDown sets it back to false.
		UserPreferences.getInstance().getUserProperties().setProperty("graphAutoSaveLoad", "true");
		startWithFabric();
		GraphInternalFrame first = openGraph(0);
		popup(first, "GraphInternalFrame.changeGraphOptions");
		JDialog dialog = dialog(PerfFabricTreeControl.getResource("GraphOptionsDialog.defaultTitle"));
		click(dialog, "Apply to new graphs");
		click(dialog, "Errors");
		click(dialog, "OK");
		answer(showing(JOptionPane.class, c -> true), "OK");
		GraphInternalFrame second = openGraph(1);
		assertEquals(List.of("Total bytes", "Errors"), legend(second));
		// Apply to new graphs leaves the open first graph unchanged and gives the second graph,
		// opened afterwards, Errors.
		assertEquals(List.of("Total bytes"), legend(first));

		popup(first, "GraphInternalFrame.changeGraphOptions");
		JDialog again = dialog(PerfFabricTreeControl.getResource("GraphOptionsDialog.defaultTitle"));
		// The dialog starts from the first graph's options, which lack Errors, so applying them to
		// all graphs removes Errors from the second graph and from the file.
		click(again, "Apply to all graphs");
		click(again, "Transmitted bytes");
		click(again, "OK");
		answer(showing(JOptionPane.class, c -> true), "OK");
		for (GraphInternalFrame frame : List.of(first, second))
			waitFor(() -> legend(frame).equals(List.of("Total bytes", "Transmitted bytes")));

		Properties written = new Properties();
		try (FileInputStream in = new FileInputStream(GraphOptionsFile.getInstance().getPropertyFilename())) {
			written.load(in);
		}
		assertEquals("true", written.getProperty("showTotalTxBytesCheck"));
		assertEquals("false", written.getProperty("showErrorsCheck"));
		// The whole file must equal the live options, not only the two keys checked above.
		assertEquals(GraphOptionsFile.getInstance().getUserGraphProperties(), written);
	}

	@Test
	void rescaleDropsToTheFirstStepAboveTheHighestVisibleValue() {
		startWithFabric();
		GraphInternalFrame frame = openGraph(0);
		GraphCanvas canvas = frame.getGrapher().getGraphCanvas();
		waitFor(() -> points(frame, 1).size() >= 2);
		// A peak of 700 M, then enough 40 M samples (above any live rate) to push it out of sight.
		onEdt(() -> {
			canvas.plotPoint(1, 700000);
			for (int i = 0; i < 400; i++)
				canvas.plotPoint(1, 40000);
			return null;
		});
		// 700000 K reads 700M at the top. After rescale the highest visible value is 40000 K
		// (40M), and the first step above it is 50M.
		assertEquals("700M", drawnTexts(canvas).get(0));
		popup(frame, "GraphInternalFrame.rescale");
		waitFor(() -> "50M".equals(drawnTexts(canvas).get(0)));
	}

	@Test
	void saveStatisticsWritesTheCsvAndAsksBeforeOverwriting() throws Exception {
		startWithFabric();
		GraphInternalFrame frame = openGraph(0);
		waitFor(() -> points(frame, 1).size() >= 3);
		popup(frame, "GraphInternalFrame.saveStatistics");
		JFileChooser chooser = showing(JFileChooser.class, c -> true);
		// The typed name stats is saved as stats.csv in home, the path read below.
		type(chooser, 0, "stats");
		click(chooser, "Save");
		answer(showing(JOptionPane.class, c -> true), "OK");
		Path csv = home.resolve("stats.csv");
		List<String> lines = Files.readAllLines(csv);
		// The CSV is a title line followed by one plotted item 1 value per line, in order.
		assertEquals("Total bytes", lines.get(0));
		List<Long> plotted = points(frame, 1);
		assertTrue(lines.size() >= 4);
		for (int i = 1; i < lines.size(); i++)
			assertEquals(plotted.get(i - 1), Long.valueOf(lines.get(i)));

		// Waiting for more points than there are lines makes a rewrite differ from the file, so
		// answering No must leave it unchanged.
		waitFor(() -> points(frame, 1).size() > lines.size());
		popup(frame, "GraphInternalFrame.saveStatistics");
		JFileChooser second = showing(JFileChooser.class, c -> true);
		type(second, 0, "stats");
		click(second, "Save");
		JOptionPane question = showing(JOptionPane.class, c -> true);
		// Saving over an existing file asks a yes/no question instead of writing at once.
		assertEquals(JOptionPane.YES_NO_OPTION, question.getOptionType());
		answer(question, "No");
		assertEquals(lines, Files.readAllLines(csv));
	}

	@Test
	void printCountsPagesDrawsThemAndSaysWhenThereIsNoPrinter() throws Exception {
		startWithFabric();
		GraphInternalFrame frame = openGraph(0);
		PageFormat page = new PageFormat();
		Paper paper = new Paper();
		paper.setImageableArea(0, 0, 150, 40);
		page.setPaper(paper);
		// The 300 by 200 frame is scaled to the 150 wide page, so its 100 high image takes three 40 high pages.
		assertEquals(3, onEdt(() -> frame.calculatePageCount(page)));
		// Pages 0 to 2 exist and page 3 does not; page 0 must have at least one pixel that is not
		// the black of a new image.
		for (int n = 0; n < 4; n++) {
			BufferedImage image = new BufferedImage(150, 40, BufferedImage.TYPE_INT_RGB);
			int pageIndex = n;
			int result = onEdt(() -> frame.print(image.createGraphics(), page, pageIndex));
			assertEquals(n < 3 ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE, result);
			if (n == 0)
				assertTrue(IntStream.range(0, 150 * 40).anyMatch(p -> image.getRGB(p % 150, p / 150) != 0xff000000));
		}

		// The no-printer message can be checked only where Java finds no print service; elsewhere
		// the rest of the test is skipped, not failed.
		assumeTrue(PrinterJob.getPrinterJob().getPrintService() == null, "a print service exists here");
		popup(frame, "GraphInternalFrame.printGraph");
		JOptionPane message = showing(JOptionPane.class, c -> true);
		assertEquals(PerfFabricTreeControl.getResource("GraphInternalFrame.noPrintService"), message.getMessage());
		answer(message, "OK");
	}

	@Test
	void windowMenuTilesCascadesPicksAndClosesGraphs() {
		startWithFabric();
		GraphInternalFrame first = openGraph(0);
		openGraph(1);
		openGraph(2);
		// The Window menu is the third menu in the bar, as the startup test's File Fabric Window
		// order shows.
		JMenu menu = MainFrame.instance().getJMenuBar().getMenu(2);
		windowItem(menu, "Tile");
		// Tile places the three 300 by 200 frames at these points, and Cascade offsets each frame
		// by 20 in both directions.
		waitFor(() -> locations().equals(Set.of(new Point(0, 0), new Point(300, 0), new Point(0, 200))));
		windowItem(menu, "Cascade");
		waitFor(() -> locations().equals(Set.of(new Point(0, 0), new Point(20, 20), new Point(40, 40))));
		// After Cascade the first graph is not selected; picking its title from the Window menu
		// selects it.
		assertFalse(first.isSelected());
		windowItem(menu, first.getTitle());
		waitFor(() -> first.isSelected());
		windowItem(menu, "Close All");
		// Close All must empty both the desktop and the graph list.
		waitFor(() -> desktop().getAllFrames().length == 0 && PerfFabricTreeControl.instance().getGraphList().isEmpty());
	}

	/** Opens the Window menu, as its user does, and picks the item with this text. */
	private static void windowItem(JMenu menu, String text) {
		JMenuItem item = onEdt(() -> {
			// The menu is selected, as opening it does, before the search, so the items searched
			// are those a user sees, such as graph titles; it is deselected before the click.
			menu.setSelected(true);
			JMenuItem found = find(menu, JMenuItem.class, i -> text.equals(i.getText()));
			menu.setSelected(false);
			return found;
		});
		later(item::doClick);
	}

	private static Set<Point> locations() {
		return onEdt(() -> {
			Set<Point> set = new HashSet<Point>();
			// A set, because getAllFrames gives the frames in no fixed order.
			for (JInternalFrame f : desktop().getAllFrames())
				set.add(f.getLocation());
			return set;
		});
	}
}
