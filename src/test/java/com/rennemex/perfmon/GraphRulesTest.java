/*
 * Unit checks, without a main window, of GraphCanvas's y scale and axis labels and of the graph
 * options file. A canvas gets one option, item 1 for bytes or item 4 for frames, and a size of 400
 * by 200. drawGrid or drawLineGraph is then run into a DebugGraphics over a one-pixel image whose
 * drawString records the text instead of drawing it. The options test writes the file in the
 * temporary home and reads it back through GraphOptionsFile.
 */
package com.rennemex.perfmon;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DebugGraphics;

import org.junit.jupiter.api.Test;

/** The rules the graphs rest on: the canvas's scale steps and axis labels, and the graph options file. */
class GraphRulesTest {

	// The temporary home is set up first, so the options file is looked up there.
	private static final Path home = TestSupport.HOME;

	private static GraphCanvas canvas(boolean bytes) {
		Vector<GraphOption> options = new Vector<GraphOption>();
		options.add(new GraphOption(bytes ? 1 : 4, Color.yellow, true));
		GraphCanvas canvas = new GraphCanvas(options, Color.white, true, bytes, !bytes, null);
		canvas.setSize(400, 200);
		return canvas;
	}

	private static DebugGraphics blank() {
		return new DebugGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
	}

	/** The y axis labels drawGrid draws, from the top down. */
	private static List<String> labels(GraphCanvas canvas) {
		List<String> texts = new ArrayList<String>();
		// The anonymous subclass catches each drawString; everything else is drawn into the image,
		// which is never read.
		canvas.drawGrid(new DebugGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()) {
			public void drawString(String s, int x, int y) {
				texts.add(s);
			}
		});
		return texts;
	}

	private static String top(GraphCanvas canvas) {
		// Labels are padded to six characters, so trim leaves only the value.
		return labels(canvas).get(0).trim();
	}

	@Test
	void scaleRisesToTheFirstStepHoldingAValueAndRescaleDropsIt() {
		GraphCanvas canvas = canvas(true);
		// With no data the top step is 5K.
		assertEquals("5K", top(canvas));
		// Item 1 values are in K, so 6 raises the top to the 10K step, 250 to 250K, 760 to 1M, and
		// 1250000 to a top drawn as 1.3G.
		canvas.plotPoint(1, 6);
		assertEquals("10K", top(canvas));
		canvas.plotPoint(1, 250);
		assertEquals("250K", top(canvas));
		canvas.plotPoint(1, 760);
		assertEquals("1M", top(canvas));
		canvas.plotPoint(1, 1250000);
		assertEquals("1.3G", top(canvas));
		// 50000000 K (50G) tops out at the 10G step, and the 3 after it does not lower the scale,
		// which only rises as points arrive.
		canvas.plotPoint(1, 50000000);
		assertEquals("10G", top(canvas));
		canvas.plotPoint(1, 3);
		assertEquals("10G", top(canvas));

		// A visible value past the top step leaves the scale alone.
		canvas.drawLineGraph(blank());
		canvas.rescaleGraph();
		assertEquals("10G", top(canvas));
		// Once enough samples push the peak out of sight, the scale drops to fit what is left.
		for (int i = 0; i < 400; i++)
			canvas.plotPoint(1, 1200);
		canvas.drawLineGraph(blank());
		canvas.rescaleGraph();
		// After 400 samples of 1200 K on a 400 wide canvas, the first step above 1.2M is 2M.
		assertEquals("2M", top(canvas));
	}

	@Test
	void axisLabelsShowBytesInKMAndGAndFramesPlainKAndM() {
		GraphCanvas bytes = canvas(true);
		// For bytes the top value 2500 is in K and reads 2.5M; the five labels step down by a
		// fifth each, from 2500 to 500.
		bytes.setScale(GraphCanvas.XSCALE_180SEC, 2500);
		assertEquals(List.of("  2.5M", "    2M", "  1.5M", "    1M", "  500K"), labels(bytes));
		bytes.setScale(GraphCanvas.XSCALE_180SEC, 2500000);
		assertEquals(List.of("  2.5G", "    2G", "  1.5G", "    1G", "  500M"), labels(bytes));

		GraphCanvas frames = canvas(false);
		// For frames the same number is a plain count, so 2500 reads 2.5K and 500 has no suffix.
		frames.setScale(GraphCanvas.XSCALE_180SEC, 2500);
		assertEquals(List.of("  2.5K", "    2K", "  1.5K", "    1K", "   500"), labels(frames));
		frames.setScale(GraphCanvas.XSCALE_180SEC, 2500000);
		assertEquals(List.of("  2.5M", "    2M", "  1.5M", "    1M", "  500K"), labels(frames));
	}

	@Test
	void optionsFileReadsOpaqueColoursAndKeepsDefaultsForMissingKeys() throws Exception {
		GraphOptionsFile file = GraphOptionsFile.getInstance();
		assertTrue(Path.of(file.getPropertyFilename()).startsWith(home));
		// Colours are eight hex digits; the test expects ffffff00 to read as opaque yellow, with
		// the leading ff as alpha.
		Files.writeString(Path.of(file.getPropertyFilename()), "showTotalBytesColor=ffffff00\nshowErrorsCheck=true\n");
		assertEquals(Color.yellow.getRGB(), file.getGraphOptionsColor("showTotalBytesColor"));
		assertEquals("true", file.getGraphOptionsString("showErrorsCheck"));
		// Keys missing from the file keep their defaults: red for errors, black background, grid
		// on, frames off.
		assertEquals(Color.red.getRGB(), file.getGraphOptionsColor("showErrorsColor"));
		assertEquals(Color.black.getRGB(), file.getGraphOptionsColor("gridBackgroundColor"));
		assertEquals("true", file.getGraphOptionsString("showGridCheck"));
		assertEquals("false", file.getGraphOptionsString("showFramesCheck"));
	}
}
