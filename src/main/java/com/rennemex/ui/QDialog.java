package com.rennemex.ui;

import com.rennemex.util.UserPreferences;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Dialog with a Help button that opens the dialog's help page in the browser named by the user
 * preference browserPath. Subclasses place helpContextButton in their button panel and name the
 * page with setContextHelpFile.
 */
public class QDialog extends JDialog {

	protected JButton helpContextButton = new JButton("Help");

	private String contextHelpFile;

	public QDialog(Frame owner) {
		this(owner, false);
	}

	public QDialog(Frame owner, boolean modal) {
		super(owner, modal);
		helpContextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showContextHelp();
			}
		});
	}

	/**
	 * Sets the location (a URL a browser can open) that the Help button shows.
	 */
	public void setContextHelpFile(String location) {
		contextHelpFile = location;
	}

	private void showContextHelp() {
		if (contextHelpFile == null) {
			showHelpError("No help page is available for this dialog.");
			return;
		}
		String browser = UserPreferences.getInstance().getUserProperties().getProperty("browserPath").trim();
		if (browser.length() == 0) {
			showHelpError("No browser path is set. Set one under File > Preferences.");
			return;
		}
		ProcessBuilder builder = new ProcessBuilder(browser, contextHelpFile);
		// Nobody reads the browser's output; a full pipe would stall it.
		builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		builder.redirectError(ProcessBuilder.Redirect.DISCARD);
		try {
			builder.start();
		} catch (IOException e) {
			showHelpError("The browser " + browser + " could not be started:\n" + e.getMessage());
		}
	}

	private void showHelpError(String message) {
		JOptionPane.showMessageDialog(this, message, "Help", JOptionPane.ERROR_MESSAGE);
	}
}
