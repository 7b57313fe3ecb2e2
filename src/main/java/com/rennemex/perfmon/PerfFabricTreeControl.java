/*
 * Builds the single panel holding a tree of fabrics, their switches and ports, rebuilt step by
 * step from FabricList events that are replayed on the Swing thread. A double-click on a port node
 * opens a GraphInternalFrame on the desktop given to setDesktop, placed just past the last open
 * frame. graphList holds the open frames in the order they were added, and closing a frame stops
 * its Grapher and drops it from the list. As the options dialog's GraphUpdater, graphOptions
 * remembers which frame's options are being edited and applyGraphOptions applies the result to it
 * or to every frame.
 */
package com.rennemex.perfmon;

import com.rennemex.device.fcfabric.Chassis;
import com.rennemex.device.fcfabric.FCPort;
import com.rennemex.device.fcfabric.Fabric;
import com.rennemex.device.fcfabric.FabricList;
import com.rennemex.device.fcfabric.SanboxChassis;
import com.rennemex.device.fcfabric.event.FabricEvent;
import com.rennemex.ui.MainFrame;
import com.rennemex.ui.tools.TreeControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The fabric tree of the main window: fabrics, their switches and ports, kept in step with the
 * FabricList. A double-click on a port opens its graph; this class keeps the open graph frames.
 */
public class PerfFabricTreeControl extends TreeControl implements GraphUpdater {

	private static final ResourceBundle resources = ResourceBundle.getBundle("com.rennemex.perfmon.PerfMon");
	public static Font titleFont = new Font("Dialog", Font.BOLD, 14);
	/**
	 * Created on the first call to instance() and shared from then on.
	 */
	private static PerfFabricTreeControl instance;

	/**
	 * The root is hidden, so fabric nodes are its children and every port path is root, fabric,
	 * switch, port; path component 1 is therefore always the fabric node.
	 */
	private final SanSurferTreeNode root = new SanSurferTreeNode("", SanSurferTreeNode.ROOT_NODE);
	private final DefaultTreeModel model = new DefaultTreeModel(root);
	private final JTree tree = new JTree(model);
	private final JPanel progressPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final ComActivityDisplay activity;
	/**
	 * The last element sets where the next graph frame is placed.
	 */
	private final Vector<GraphInternalFrame> graphList = new Vector<GraphInternalFrame>();
	private MDIDesktopPane desktop;
	/**
	 * Set by graphOptions and read by applyGraphOptions when the current graph is chosen.
	 */
	private GraphInternalFrame optionsFrame;
	private TreePath removeFabricNodePath;

	/**
	 * Synchronized so that two first calls on different threads still create only one instance.
	 */
	public static synchronized PerfFabricTreeControl instance() {
		if (instance == null)
			instance = new PerfFabricTreeControl();
		return instance;
	}

	public static String getResource(String key) {
		return resources.getString(key);
	}

	public static String getPortNodeText(FCPort port) {
		return "Port " + port.getPortNumber();
	}

	private PerfFabricTreeControl() {
		setLayout(new BorderLayout());
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new SanSurferTreeNodeRenderer());
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (e.getClickCount() == 2 && path != null && ((SanSurferTreeNode) path.getLastPathComponent()).getNodeType() == SanSurferTreeNode.PORT_NODE)
					openGraph(path);
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
		add(progressPanel, BorderLayout.SOUTH);
		activity = new ComActivityDisplay(this, VendorProperties.getApplicationName());
		// Events may come from threads other than the Swing thread, which is why receiveEvent
		// defers tree changes with invokeLater.
		FabricList.getInstance().addEventListener(this::receiveEvent);
	}

	public void setDesktop(MDIDesktopPane desktop) {
		this.desktop = desktop;
	}

	public void addProgressBar(JLabel label, JLabel display) {
		progressPanel.add(label);
		progressPanel.add(display);
	}

	/**
	 * In seconds; Grapher multiplies it by 1000 to get its timer period.
	 */
	public int getPerfMonPollingInterval() {
		return 1;
	}

	/** The fabric of the selected node, or null when nothing is selected. */
	Fabric getSelectedFabric() {
		TreePath path = tree.getSelectionPath();
		return path == null ? null : (Fabric) ((SanSurferTreeNode) path.getPathComponent(1)).getUserObject();
	}

	private void receiveEvent(FabricEvent e) {
		int type = e.getEventType();
		// Set here rather than on the Swing thread, so a view being opened clears it after its own fabrics.
		if (type == 2000 || type == 2001)
			FcFabricsFile.fabricsHaveChanged = true;
		// Other event types are ignored; 2000 and 2001 add and remove a fabric node, while 2002
		// and 2005 refresh a switch node, and only 2002 inserts one that is missing.
		if (type == 2000 || type == 2001 || type == 2002 || type == 2005)
			SwingUtilities.invokeLater(() -> applyEvent(e));
	}

	private void applyEvent(FabricEvent e) {
		int type = e.getEventType();
		if (type == 2000) {
			final Fabric fabric = (Fabric) e.getValue();
			// The agent is dropped again when type 2001 removes the fabric.
			activity.addComAgent(fabric.getComAgent());
			// toString is overridden so that the tree shows the fabric's name.
			insert(new SanSurferTreeNode(fabric, SanSurferTreeNode.FABRIC_NODE) {
				public String toString() {
					return fabric.getFabricName();
				}
			}, root);
		} else if (type == 2001) {
			Fabric fabric = (Fabric) e.getValue();
			activity.removeComAgent(fabric.getComAgent());
			// If the fabric has no node, the event changes nothing.
			SanSurferTreeNode node = findNode(fabric);
			if (node != null)
				model.removeNodeFromParent(node);
		} else {
			Chassis chassis = (Chassis) e.getValue();
			SanSurferTreeNode node = findNode(chassis);
			SanSurferTreeNode fabricNode = findNode(e.getFabric());
			// A status change can lengthen the switch's text (its reason), so its size is measured again.
			if (node != null)
				model.nodeChanged(node);
			else if (type == 2002 && fabricNode != null)
				insert(switchNode(chassis), fabricNode);
			tree.repaint();
		}
	}

	/**
	 * A chassis that is not a SanboxChassis gets a node with no port children, so it cannot open
	 * graphs; a Sanbox gets one child for each port from 0 to getPortCount() - 1.
	 */
	private SanSurferTreeNode switchNode(Chassis chassis) {
		if (!(chassis instanceof SanboxChassis))
			return new SanSurferTreeNode(chassis, SanSurferTreeNode.NON_RENNEMEX_PORT_NODE);
		SanboxChassis sanbox = (SanboxChassis) chassis;
		SanSurferTreeNode node = new SanSurferTreeNode(chassis, sanbox.getChassisType());
		for (int i = 0; i < sanbox.getPortCount(); i++)
			node.add(new SanSurferTreeNode(sanbox.getPort(i), SanSurferTreeNode.PORT_NODE));
		return node;
	}

	private void insert(SanSurferTreeNode node, SanSurferTreeNode parent) {
		// Appends the node as the parent's last child; makeVisible then expands its ancestors so
		// the new node shows.
		model.insertNodeInto(node, parent, parent.getChildCount());
		tree.makeVisible(new TreePath(node.getPath()));
	}

	private SanSurferTreeNode findNode(Object userObject) {
		// Compares user objects by identity rather than equals, and the breadth-first walk returns
		// the first match, so fabrics are reached before their switches and ports.
		for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
			SanSurferTreeNode node = (SanSurferTreeNode) e.nextElement();
			if (node.getUserObject() == userObject)
				return node;
		}
		return null;
	}

	private void openGraph(TreePath path) {
		FCPort port = (FCPort) ((SanSurferTreeNode) path.getLastPathComponent()).getUserObject();
		SanboxChassis chassis = port.getChassis();
		String fabricName = ((Fabric) ((SanSurferTreeNode) path.getPathComponent(1)).getUserObject()).getFabricName();
		// The first graph opens at the origin; each later one opens at the last listed frame's
		// location moved by xOffset and yOffset, even if that frame has since been moved.
		Point location = new Point(0, 0);
		if (!graphList.isEmpty()) {
			location = graphList.lastElement().getLocation();
			location.translate(GraphInternalFrame.xOffset, GraphInternalFrame.yOffset);
		}
		// The title reads, for example, "Port 3 : <switch name> (<fabric name>)".
		GraphInternalFrame frame = new GraphInternalFrame(getPortNodeText(port) + " : " + chassis.getChassisName() + " (" + fabricName + ")",
				chassis, port, location, newGraphOptions(), fabricName, true);
		frame.setSavedSelectState(true);
		addGraph(frame);
	}

	private void addGraph(final GraphInternalFrame frame) {
		frame.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosed(InternalFrameEvent e) {
				frame.getGrapher().stopGraphing();
				graphList.remove(frame);
			}
		});
		graphList.add(frame);
		// setDesktop must have been called first; with no desktop set this throws
		// NullPointerException.
		desktop.add(frame);
	}

	/** Options for new graphs, from the graph properties. */
	private static Vector<GraphOption> newGraphOptions() {
		GraphOptionsFile gof = GraphOptionsFile.getInstance();
		Vector<GraphOption> options = new Vector<GraphOption>();
		// Items 101 to 104 carry the byte group, frame group, grid and background settings, and
		// items 1 to 7 are the series.
		options.add(option(gof, 101, "showBytesCheck", null));
		options.add(option(gof, 1, "showTotalBytesCheck", "showTotalBytesColor"));
		options.add(option(gof, 2, "showTotalTxBytesCheck", "showTotalTxBytesColor"));
		options.add(option(gof, 3, "showTotalRxBytesCheck", "showTotalRxBytesColor"));
		options.add(option(gof, 102, "showFramesCheck", null));
		options.add(option(gof, 4, "showTotalFramesCheck", "showTotalFramesColor"));
		options.add(option(gof, 5, "showTotalTxFramesCheck", "showTotalTxFramesColor"));
		options.add(option(gof, 6, "showTotalRxFramesCheck", "showTotalRxFramesColor"));
		options.add(option(gof, 7, "showErrorsCheck", "showErrorsColor"));
		options.add(option(gof, 103, "showGridCheck", "showGridColor"));
		options.add(option(gof, 104, null, "gridBackgroundColor"));
		return options;
	}

	private static GraphOption option(GraphOptionsFile gof, int item, String checkKey, String colorKey) {
		// A null colour key gives black, and a null check key makes the option always on, as for
		// item 104. Otherwise the option is on only when the stored string is exactly "true".
		return new GraphOption(item, colorKey == null ? Color.black : new Color(gof.getGraphOptionsColor(colorKey)),
				checkKey == null || "true".equals(gof.getGraphOptionsString(checkKey)));
	}

	/**
	 * Returns the live list rather than a copy, the same object as getAllGraphFrames.
	 */
	public Vector getGraphList() {
		return graphList;
	}

	public Vector<GraphInternalFrame> getAllGraphFrames() {
		return graphList;
	}

	/**
	 * Each frame is started before being registered and shown, and frames are added in list order,
	 * so the last one in the list places the next new graph.
	 */
	public void setGraphList(Vector<GraphInternalFrame> list) {
		for (GraphInternalFrame frame : list) {
			frame.graphStartup();
			addGraph(frame);
			frame.setVisible(true);
		}
	}

	/**
	 * Matches by identity, and the loop does not stop, so the last matching frame wins; if nothing
	 * matches, optionsFrame keeps its earlier value.
	 */
	public void graphOptions(Vector options) {
		for (GraphInternalFrame frame : graphList)
			if (frame.getGraphOptions() == options)
				optionsFrame = frame;
		GraphOptionsDialog dialog = new GraphOptionsDialog(MainFrame.instance(), this);
		dialog.initOptions(options);
		dialog.setVisible(true);
	}

	public void applyGraphOptions(Vector options, boolean allGraphs, boolean currentGraph) {
		// The current graph takes precedence over all graphs; when both flags are false nothing is
		// applied.
		if (currentGraph) {
			optionsFrame.applyGraphOptions(options);
		} else if (allGraphs) {
			// Every frame receives the same Vector, built from the graph properties rather than
			// from the dialog's vector.
			Vector<GraphOption> newOptions = newGraphOptions();
			for (GraphInternalFrame frame : graphList)
				frame.applyGraphOptions(newOptions);
		}
	}

	public void saveStatistics(GraphInternalFrame frame) {
		GraphCanvas canvas = frame.getGrapher().getGraphCanvas();
		List<ArrayList> columns = new ArrayList<ArrayList>();
		StringBuilder text = new StringBuilder();
		int rows = 0;
		// Columns follow item order and include only the series the canvas draws, so the header
		// matches the legend.
		for (int item = 1; item <= 7; item++) {
			if (frame.getGrapher().drawnOption(item) != null) {
				text.append(columns.isEmpty() ? "" : ",").append(Grapher.getSeriesName(item));
				ArrayList data = canvas.getGraphData(item);
				columns.add(data == null ? new ArrayList() : data);
				// The row count is the longest column; for columns of 3 and 1 values, rows 1 and 2
				// end in an empty field, such as "12,".
				rows = Math.max(rows, columns.get(columns.size() - 1).size());
			}
		}
		text.append('\n');
		for (int i = 0; i < rows; i++) {
			for (int c = 0; c < columns.size(); c++) {
				if (c > 0)
					text.append(',');
				if (i < columns.get(c).size())
					text.append(canvas.getGraphValue(columns.get(c), i));
			}
			text.append('\n');
		}
		SbmUtilities.export(MainFrame.instance(), frame.getTitle(), text.toString(), ".csv");
	}

	public void setRemoveFabricNodePath() {
		removeFabricNodePath = tree.getSelectionPath();
	}

	public void resetRemoveFabricNodePath() {
		// Restores the selection only while its node still belongs to this tree, that is, while
		// the fabric was not removed; the saved path is cleared either way.
		if (removeFabricNodePath != null && ((SanSurferTreeNode) removeFabricNodePath.getLastPathComponent()).getRoot() == root)
			tree.setSelectionPath(removeFabricNodePath);
		removeFabricNodePath = null;
	}
}
