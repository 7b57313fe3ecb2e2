package com.rennemex.perfmon;

import com.rennemex.device.fcfabric.FCPort;
import com.rennemex.device.fcfabric.PortStatistics;
import com.rennemex.device.fcfabric.SanboxChassis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Grapher polls one port's statistics and feeds the per-second rates to its GraphCanvas: items 1-3
 * are bytes in K per second (total, transmitted, received), 4-6 frames per second and 7 errors
 * per second.
 *
 * @see GraphCanvas
 */
public class Grapher {
	// getStatus values: before the first answer, while answers come, while reads fail (the canvas
	// then shows its waiting message).
	private static final int STATUS_STARTING = 0;
	private static final int STATUS_GRAPHING = 1;
	static final int STATUS_FAILED = 2;

	// Resource keys of the options dialog's check boxes, indexed by item - 1.
	private static final String[] SERIES_KEYS = { "GraphOptionsDialog.totalBytes", "GraphOptionsDialog.totalTxBytes",
			"GraphOptionsDialog.totalRxBytes", "GraphOptionsDialog.totalFrames", "GraphOptionsDialog.totalTxFrames",
			"GraphOptionsDialog.totalRxFrames", "GraphOptionsDialog.totalErrors" };

	private final SanboxChassis chassis;
	private final FCPort fcPort;
	private final GraphCanvas canvas;
	private final JPanel graphPanel = new JPanel(new BorderLayout());
	private JPanel legendPanel;
	private Color background;
	private Timer timer;
	private volatile int status = STATUS_STARTING;

	// Counters of the last answer and when it came; touched only by the timer thread.
	private long[] lastCounters;
	private long lastTime;

	public Grapher(GraphInternalFrame frame, SanboxChassis chassis, FCPort fcPort, Vector graphOnlyOpts, Color background,
			Color grid, boolean gridFlag, boolean bytes, boolean frames) {
		this.chassis = chassis;
		this.fcPort = fcPort;
		this.background = background;
		canvas = new GraphCanvas(graphOnlyOpts, grid, gridFlag, bytes, frames, this);
		graphPanel.add(canvas, BorderLayout.CENTER);
		graphPanel.setBackground(background);
		legendPanel = buildLegend();
	}

	public JPanel getGraphPanel() {
		return graphPanel;
	}

	/**
	 * The legend for the current options; resetGraphOptions builds a new one.
	 */
	public JPanel getLegendPanel() {
		return legendPanel;
	}

	public GraphCanvas getGraphCanvas() {
		return canvas;
	}

	/**
	 * @return 0 before the first answer from the switch, 1 while answers come, 2 while reads fail
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Reads the port's counters every polling interval on a timer thread until stopGraphing,
	 * which the owner of the frame calls when the frame closes.
	 */
	public void startGraphing() {
		long period = PerfFabricTreeControl.instance().getPerfMonPollingInterval() * 1000L;
		timer = new Timer("Graph " + chassis + " port " + fcPort.getPortNumber(), true);
		timer.schedule(new TimerTask() {
			public void run() {
				poll();
			}
		}, 0, period);
	}

	public void stopGraphing() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public void resetGraphOptions(Vector options, Color background, boolean gridFlag, Color grid, boolean bytes,
			boolean frames) {
		canvas.resetGraph(options, grid, gridFlag, bytes, frames);
		this.background = background;
		graphPanel.setBackground(background);
		legendPanel = buildLegend();
		graphPanel.repaint();
	}

	public void rescaleGraph() {
		canvas.rescaleGraph();
		canvas.repaint();
	}

	/**
	 * @param item a series item, 1 to 7
	 * @return the series' name as the options dialog labels its check box
	 */
	public static String getSeriesName(int item) {
		return PerfFabricTreeControl.getResource(SERIES_KEYS[item - 1]);
	}

	private void poll() {
		PortStatistics stats;
		try {
			stats = fcPort.getPortStatistics();
		} catch (IOException e) {
			// The next answer starts a new baseline, since the counters may have moved on or been
			// reset meanwhile.
			lastCounters = null;
			setStatus(STATUS_FAILED);
			return;
		}
		long now = System.currentTimeMillis();
		long[] counters = { stats.getTxBytes(), stats.getRxBytes(), stats.getTxFrames(), stats.getRxFrames(),
				stats.getErrors() };
		if (lastCounters != null) {
			double seconds = (now - lastTime) / 1000.0;
			long txBytes = counters[0] - lastCounters[0];
			long rxBytes = counters[1] - lastCounters[1];
			long txFrames = counters[2] - lastCounters[2];
			long rxFrames = counters[3] - lastCounters[3];
			long errors = counters[4] - lastCounters[4];
			final long[] rates = { rate(txBytes + rxBytes, seconds * 1000), rate(txBytes, seconds * 1000),
					rate(rxBytes, seconds * 1000), rate(txFrames + rxFrames, seconds), rate(txFrames, seconds),
					rate(rxFrames, seconds), rate(errors, seconds) };
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					plot(rates);
				}
			});
		}
		lastCounters = counters;
		lastTime = now;
		setStatus(STATUS_GRAPHING);
	}

	private static long rate(long delta, double divisor) {
		return Math.round(delta / divisor);
	}

	private void setStatus(int newStatus) {
		if (status != newStatus) {
			status = newStatus;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					canvas.repaint();
				}
			});
		}
	}

	// plotPoint repaints once it has counted as many points as the canvas draws lines, so only
	// those series are fed.
	private void plot(long[] rates) {
		for (int item = 1; item <= rates.length; item++) {
			if (drawnOption(item) != null) {
				canvas.plotPoint(item, rates[item - 1]);
			}
		}
	}

	/**
	 * Returns the canvas's option for the item when the canvas draws it, otherwise null.
	 */
	GraphOption drawnOption(int item) {
		GraphCanvas.GraphTableEntry entry = (GraphCanvas.GraphTableEntry) canvas.getGraphingTable().get(Integer.valueOf(item));
		return ((entry != null) && entry.getIsGraphing()) ? entry.getGraphOption() : null;
	}

	private JPanel buildLegend() {
		JPanel legend = new JPanel(new GridLayout(0, 2, 8, 0));
		legend.setBackground(background);
		legend.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		for (int item = 1; item <= SERIES_KEYS.length; item++) {
			GraphOption option = drawnOption(item);
			if (option != null) {
				JLabel label = new JLabel(getSeriesName(item));
				label.setForeground(option.getGraphColor());
				legend.add(label);
			}
		}
		return legend;
	}
}
