/*
 * Animates an activity icon while any registered communication agent has messages queued or has
 * sent new ones since the last check. A daemon timer fires about every 166 ms and hands each tick
 * to the Swing event thread. There, showProgress sums the queue sizes and sent counts over every
 * agent in the list and advances the frame only when something changed. The icon frames are kept
 * in a static array that every constructor call fills again, and the list of agents is shared
 * between the register methods and the timer ticks.
 */
package com.rennemex.perfmon;

import com.rennemex.device.fcfabric.ComAgent;
import com.rennemex.ui.tools.TreeControl;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class ComActivityDisplay {

	private boolean threadDone = false;

	private TreeControl treeControl;
	private String appName;

	// A daemon, so the icon's timer never keeps the program from ending.
	private Timer timer = new Timer(true);
	private static final int STEP = 1;

	private int progress = 0;
	private JLabel progressDisplay;
	private JLabel progressLabel = new JLabel("");
	private static boolean movingUp = true;

	/**
	 * Static, so every instance shares these ten frames and each new instance reloads them;
	 * setProgress picks a frame by taking the counter modulo this length.
	 */
	private static final ImageIcon[]  bothIcon = new ImageIcon[10];

	private Vector list = new Vector();

	/**
	 * Total messages sent, summed over all agents, at the last time the icon advanced;
	 * showProgress compares against it to see whether new sends happened.
	 */
	private int lastSent = 0;

	public ComActivityDisplay(TreeControl tc,  String appName) {

		bothIcon[0] = new ImageIcon(SbmUtilities.getImage("DataSentBoth1.gif"));
		bothIcon[1] = new ImageIcon(SbmUtilities.getImage("DataSentBoth2.gif"));
		bothIcon[2] = new ImageIcon(SbmUtilities.getImage("DataSentBoth3.gif"));
		bothIcon[3] = new ImageIcon(SbmUtilities.getImage("DataSentBoth4.gif"));
		bothIcon[4] = new ImageIcon(SbmUtilities.getImage("DataSentBoth5.gif"));
		bothIcon[5] = new ImageIcon(SbmUtilities.getImage("DataSentBoth6.gif"));
		bothIcon[6] = new ImageIcon(SbmUtilities.getImage("DataSentBoth7.gif"));
		bothIcon[7] = new ImageIcon(SbmUtilities.getImage("DataSentBoth8.gif"));
		bothIcon[8] = new ImageIcon(SbmUtilities.getImage("DataSentBoth9.gif"));
		bothIcon[9] = new ImageIcon(SbmUtilities.getImage("DataSentBoth10.gif"));
		// The first tick comes after 100 ms and then every 166 ms. Each tick is handed to the Swing
		// event thread, where agents are added and removed and the icon's label is changed.
		timer.schedule(new ActivityWheel(this), 100, 166);

		treeControl = tc;
		this.appName = appName;
		progressDisplay = new JLabel("");
		// Shows frame 0 before the label is handed to the tree control, so the label has an icon
		// from the start.
		setProgress(0);
		if (treeControl instanceof PerfFabricTreeControl) {
			((PerfFabricTreeControl)treeControl).addProgressBar(progressLabel, progressDisplay);
		}
	}

	public void addComAgent(ComAgent agent) {
		// Duplicates are skipped, so each agent's counts are added only once per tick.
		if (!list.contains(agent))
			list.add(agent);
	}

	public void removeComAgent(ComAgent agent) {
		if (list.contains(agent))
			list.remove(agent);
	}

	static class ActivityWheel extends TimerTask {

		private final ComActivityDisplay display;

		ActivityWheel(ComActivityDisplay display) {
			this.display = display;
		}

		public void run() {
			SwingUtilities.invokeLater(display::showProgress);
		}
	}

	/**
	* Advances the activity icon while messages are queued or new messages have been sent.
	*/
	public void showProgress() {
		int totalSent = 0;
		int qsize = 0;
		boolean sendsPending = false;
		ComAgent agent;
		for (int i=0; i<list.size(); i++) {
			agent = (ComAgent)list.elementAt(i);
			qsize = agent.getMessagesInSendQueue();
			if (qsize > 0)
				sendsPending = true;
			totalSent += agent.getMessagesSent();
		}

		// Idle case: for example, lastSent 40, a new total of 40 and no queued messages leaves the
		// icon still. Removing an agent can drop the total below lastSent, and that difference
		// also counts as activity for one step.
		if ((!sendsPending) && (totalSent == lastSent)) {
			return;
		}

		lastSent = totalSent;
		progress++;
        setProgress(progress);
	}

	private void setProgress(int progress) {
		int possibleEntries = bothIcon.length;
		// Wraps the running counter onto the frames: progress 23 with ten frames gives frame 3.
		int iconId = progress % possibleEntries;

        progressDisplay.setIcon(bothIcon[iconId]);
	}

}
