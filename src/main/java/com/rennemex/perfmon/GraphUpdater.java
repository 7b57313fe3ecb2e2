package com.rennemex.perfmon;

import java.util.Vector;

/**
 * Receives the options chosen in the graph options dialog when its OK is pressed.
 */
public interface GraphUpdater {
	/**
	 * @param options the dialog's GraphOption vector
	 * @param allGraphs true to apply the options to every open graph
	 * @param currentGraph true to apply them to the graph the dialog was opened for
	 */
	void applyGraphOptions(Vector options, boolean allGraphs, boolean currentGraph);
}
