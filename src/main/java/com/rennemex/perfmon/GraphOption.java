package com.rennemex.perfmon;

import java.awt.Color;

/**
 * One entry of a graph's options: an item code (1 total bytes, 2 tx bytes, 3 rx bytes, 4 total
 * frames, 5 tx frames, 6 rx frames, 7 errors; 101 bytes group, 102 frames group, 103 grid, 104
 * background), its colour and whether it is selected.
 */
public class GraphOption {
	private final int item;
	private final Color color;
	private final boolean selected;

	public GraphOption(int item, Color color, boolean selected) {
		this.item = item;
		this.color = color;
		this.selected = selected;
	}

	public int getGraphItem() {
		return item;
	}

	public Color getGraphColor() {
		return color;
	}

	public boolean getGraphItemSelected() {
		return selected;
	}
}
