/*
 * Checks four library classes without starting the main window: ReportPanel's heading labels for a
 * switch port, PortGraphPanel's gray threshold rows, SbmUtilities' image and frame lookup and its
 * export with a replace question, and PopupDialog's answer to Cancel. Calls that block in a modal
 * dialog are queued with later, while the test thread waits for that dialog and answers it.
 */
package com.rennemex.perfmon;

import static com.rennemex.perfmon.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.rennemex.device.fcfabric.Sanbox2;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** ReportPanel, PortGraphPanel, SbmUtilities and PopupDialog as their callers use them. */
class LibraryClassesTest {

	private final JFrame frame = new JFrame();

	@AfterEach
	void tearDown() {
		cleanUp();
		frame.dispose();
	}

	/** Exports to the file through the save dialog and answers the question about replacing it. */
	private void exportOver(Path file, String button) {
		// Queued because export blocks in its modal file chooser until the test thread answers it.
		later(() -> SbmUtilities.export(frame, "Port 1", "new", ".csv"));
		JFileChooser chooser = showing(JFileChooser.class, c -> true);
		onEdt(() -> {
			chooser.setSelectedFile(file.toFile());
			chooser.approveSelection();
			return null;
		});
		// The file already exists, so export asks yes or no before writing; answer waits for the
		// box to close.
		answer(showing(JOptionPane.class, p -> p.getOptionType() == JOptionPane.YES_NO_OPTION), button);
	}

	@Test
	void reportPanelHeadsASanbox2PortWithSwitchNameAddressAndPortNumber() {
		Sanbox2 sw = (Sanbox2) addFabric("lab").getFirstSwitch();
		List<String> texts = new ArrayList<String>();
		all(new ReportPanel(sw, sw.getPort(5), null, null), JLabel.class, l -> true).forEach(l -> texts.add(l.getText()));
		assertEquals("Switch: Switch 1", texts.get(1));
		// Switch i gets address 127.0.0.(i + 1), so the first switch has 127.0.0.1.
		assertEquals("Address: 127.0.0.1", texts.get(2));
		assertEquals("Port: 5", texts.get(3));
	}

	@Test
	void portGraphPanelDrawsItsThresholdLinesAtTheirShareOfTheScale() {
		PortGraphPanel panel = new PortGraphPanel(null);
		panel.setSize(40, 200);
		BufferedImage image = new BufferedImage(40, 200, BufferedImage.TYPE_INT_RGB);
		panel.paintBackground(image.getGraphics());
		List<Integer> rows = new ArrayList<Integer>();
		for (int y = 0; y < 200; y++)
			if (image.getRGB(20, y) == Color.gray.getRGB())
				rows.add(y);
		// Bottom row 199; 200 * 350 / 500 = 140 and 200 * 100 / 500 = 40 rows above it.
		assertEquals(List.of(59, 159), rows);
	}

	@Test
	void sbmUtilitiesFindImagesAndFramesAndAskBeforeOverwriting() throws Exception {
		// AWT reports -1 for a width not yet known, so a width above zero means the image was
		// found and loaded.
		assertTrue(SbmUtilities.getImage("fabgreen.gif").getWidth(null) > 0);
		JButton nested = new JButton();
		JPanel panel = new JPanel();
		panel.add(nested);
		frame.getContentPane().add(panel);
		// The button sits two containers below the content pane, so getFrame must reach past its
		// direct parent.
		assertSame(frame, SbmUtilities.getFrame(nested));

		Path file = HOME.resolve("stats.csv");
		Files.writeString(file, "old");
		exportOver(file, "No");
		// Lets the Swing thread run everything queued so far, so export has finished after the No
		// before the file is read.
		onEdt(() -> null);
		assertEquals("old", Files.readString(file));
		exportOver(file, "Yes");
		answer(showing(JOptionPane.class, p -> PerfFabricTreeControl.getResource("SbmUtilities.export.done").equals(p.getMessage())), "OK");
		assertEquals("new", Files.readString(file));
	}

	@Test
	void popupConfirmIsFalseOnCancel() {
		// Stays null until showDialog returns, which is how waitFor knows the answer has arrived.
		AtomicReference<Boolean> confirmed = new AtomicReference<Boolean>();
		later(() -> confirmed.set(PopupDialog.showDialog(frame, PopupDialog.CONFIRM_DIALOG, "Replace it?")));
		answer(showing(JOptionPane.class, p -> "Replace it?".equals(p.getMessage())), "Cancel");
		waitFor(() -> confirmed.get() != null);
		assertFalse(confirmed.get());
	}
}
