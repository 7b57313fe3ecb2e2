/*
 * Asks for a default file password in one of two modes chosen by the flag. Auto-load shows a
 * single password field with OK and Cancel. Auto-save adds a confirmation field and a third
 * opt-out button, and accepts OK only when both entries match. Each button and the window-close
 * handler sets state and password and then hides the dialog, so the caller reads getState and
 * getPassword after it is hidden.
 */
package com.rennemex.perfmon;

import com.rennemex.ui.QDialog;
import com.rennemex.ui.QPasswordField;
import com.rennemex.util.QHelpUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DefaultFilePasswordDialog extends QDialog {

    JPanel displayPanel = new JPanel();
    GridBagLayout displayPanelLayout = new GridBagLayout();
    JLabel passwordLabel = new JLabel(PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.defaultFilePassword"));
    QPasswordField passwordField = new QPasswordField();
    JLabel confirmPasswordLabel = new JLabel(PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.confirmFilePassword"));
    QPasswordField confirmPasswordField = new QPasswordField();
    JPanel buttonPanel = new JPanel();
    GridLayout buttonPanelLayout = new GridLayout();
    /**
     * optOutButton is created only in save mode; in load mode it stays null and the listener's
     * opt-out branch can never match an event source.
     */
    JButton okButton, cancelButton, optOutButton;
	JLabel autoLoadLabel = null;
	JLabel autoSaveLabel = null;

	/**
	 * Only these two flag values build buttons; with any other value okButton stays null, jbInit
	 * throws on addActionListener, and the constructor just prints the stack trace.
	 */
	public static final int AUTO_LOAD_FLAG = 1;
	public static final int AUTO_SAVE_FLAG = 2;

	Frame frame;
	/**
	 * Stays -1 until a button is pressed or the window is closed; closing in load mode sets it
	 * back to -1.
	 */
	private int state = -1;

	//0 is "ok"
	//1 is "no, I don't want to set a default file password"
	//2 is "cancel: leave the dialog and don't save the fabric file"
	//-1 is a special state

	private int loadOrSaveFlag;

	/**
	 * Null until the user acts; cancel, opt-out, closing and a confirmation mismatch all leave it
	 * as an empty string.
	 */
	private String password;

	public DefaultFilePasswordDialog(Frame parent, int flag) {

		super(parent, true);
		loadOrSaveFlag = flag;
		frame = parent;

		try {
			jbInit();
			pack();

			Dimension screenSize =
				Toolkit.getDefaultToolkit().getScreenSize();
			// Centers the packed dialog: a 1920-pixel-wide screen and a 400-pixel-wide dialog give
			// x = (1920 - 400) / 2 = 760.
			setLocation((screenSize.width - this.getWidth()) / 2,
						(screenSize.height - getHeight()) / 2);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {

		String titleBarText = "QDialog";

		if (loadOrSaveFlag == AUTO_LOAD_FLAG) {
			titleBarText = PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.load.titleBarText");
			titleBarText += " - " + VendorProperties.getFrameTitle();
			setTitle(titleBarText);

			okButton = new JButton(PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.autoLoad.okButton"));
			cancelButton = new JButton(PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.autoLoad.cancelButton"));

			buttonPanelLayout.setColumns(2);
		}
		else if (loadOrSaveFlag == AUTO_SAVE_FLAG) {
			titleBarText = PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.save.titleBarText");
			titleBarText += " - " + VendorProperties.getFrameTitle();
			setTitle(titleBarText);

			okButton = new JButton(PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.autoSave.okButton"));
			cancelButton = new JButton(PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.autoSave.cancelButton"));
			optOutButton = new JButton(PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.autoSave.optOutButton"));

			// Save mode has room for OK, Cancel, opt-out and the help button.
			buttonPanelLayout.setColumns(3);
		}

		ButtonListener listener = new ButtonListener();
		okButton.addActionListener(listener);
		cancelButton.addActionListener(listener);

		buttonPanel.setLayout(buttonPanelLayout);
		buttonPanelLayout.setHgap(8);
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);

		// The opt-out button gets its listener only here, because it exists only in save mode.
		if (loadOrSaveFlag == AUTO_SAVE_FLAG) {
			optOutButton.addActionListener(listener);
			buttonPanel.add(optOutButton);

			buttonPanel.add(helpContextButton, null);
			setContextHelpFile(QHelpUtilities.getResource("QDialog.exitSaveDialogHelp"));
		}
		else {
			buttonPanel.add(helpContextButton, null);
			setContextHelpFile(QHelpUtilities.getResource("QDialog.defaultFilePasswordDialogHelp"));
		}

		passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		////////////////////////////////////////////////////////////

		this.getContentPane().add(displayPanel, BorderLayout.CENTER);

		displayPanel.setLayout(displayPanelLayout);


		////////////////////////////////////////////////////////////

		JPanel panel = new JPanel();
		// One constraint object is reused for both message lines; the gridy++ between the two adds
		// puts the second line directly below the first.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 2;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(2,2,2,2);
		panel.setLayout(new GridBagLayout());

		if (loadOrSaveFlag == AUTO_LOAD_FLAG) {
			JLabel l1 = new JLabel(PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.autoLoad.1"));
			JLabel l2 = new JLabel(PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.autoLoad.2"));

			int ptSize = l1.getFont().getSize();
			// Keeps each label's default point size but switches it to a plain Dialog font.
			Font font = new Font("Dialog", Font.PLAIN, ptSize);
			l1.setFont(font);
			l2.setFont(font);
			l1.setForeground(Color.black );
			l2.setForeground(Color.black );
			panel.add(l1, constraints);
			constraints.gridy++;
			panel.add(l2, constraints);
		}
		else if (loadOrSaveFlag == AUTO_SAVE_FLAG) {
			JLabel l1 = new JLabel(PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.autoSave.1"));
			JLabel l2 = new JLabel(PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.autoSave.2"));
			int ptSize = l1.getFont().getSize();
			Font font = new Font("Dialog", Font.PLAIN, ptSize);
			l1.setFont(font);
			l2.setFont(font);
			l1.setForeground(Color.black );
			l2.setForeground(Color.black );
			panel.add(l1, constraints);
			constraints.gridy++;
			panel.add(l2, constraints);
		}

		panel.setBackground(Color.white );
		panel.setBorder(BorderFactory.createEtchedBorder());
		// The message panel takes row 0 and spans two columns; the password rows and the buttons
		// follow in rows 1 and 2.
		displayPanel.add(panel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 12, 12, 12), 0, 0));

		////////////////////////////////////////////////////////////

		passwordField.setColumns(12);
		confirmPasswordField.setColumns(12);

		JPanel panel2 = new JPanel();
		panel2.setLayout(new GridBagLayout());

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 2;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0,24,4,4);

		panel2.add(passwordLabel, constraints);

		constraints.gridx = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0,0,0,12);
		panel2.add(passwordField, constraints);

		// The confirmation row exists only in save mode and sits in row 1 of the inner panel,
		// under the password row.
		if (loadOrSaveFlag == AUTO_SAVE_FLAG) {

			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 2;
			constraints.weighty = 1;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(0,24,4,4);

			panel2.add(confirmPasswordLabel, constraints);

			constraints.gridx = 1;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new Insets(0,0,0,12);
			panel2.add(confirmPasswordField, constraints);
		}

		displayPanel.add(panel2, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 12, 8, 12), 0, 0));

		////////////////////////////////////////////////////////////


		displayPanel.add(buttonPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 8, 8, 8), 0, 0));

		// Pressing Enter triggers OK, which runs the same match check as clicking it.
		getRootPane().setDefaultButton(okButton);
	}


	class ButtonListener implements ActionListener {

		public ButtonListener() {}

		public void actionPerformed(ActionEvent event) {

			Object source = event.getSource();
			if (source == okButton) {

				//Get Password
				password = new String(passwordField.getPassword());

				if (loadOrSaveFlag == AUTO_SAVE_FLAG) {

					//Get (Confirm) Password
					String confirmedPassword = new String(confirmPasswordField.getPassword());

					//If mismatch, clear the password and tell user
					//else set OK state and hide
					if (!password.equals(confirmedPassword)) {
						password = "";
						PopupDialog.showDialog(frame, PopupDialog.ERROR_DIALOG,
							PerfFabricTreeControl.getResource("DefaultFilePasswordDialog.inconsistent"));
						return;
					}
					else {
						state = 0;
						setVisible(false);
					}
				}
				else {
					// Load mode accepts whatever was typed, including an empty password.
					state = 0;
					setVisible(false);
				}
			}
			else if (source == cancelButton) {
				// Cancel maps to state 2.
				state = 2;
				password = "";
				setVisible(false);
			}
			else if (source == optOutButton) {
				// Opt-out maps to state 1.
				state = 1;
				password = "";
				setVisible(false);
			}
		}
	}

	/**
	 * Returns null only if it is read before any button press or close.
	 */
	public String getPassword() {return password;}

	public int getState() {return state;}

	//Closing the window behaves like opting out for AutoSave
	//and leaves the special state for AutoLoad.
    protected void processWindowEvent(WindowEvent event) {
		// Only the closing event is handled, and the superclass method is not called, so window
		// events are not passed on to registered window listeners.
		if (event.getID() == WindowEvent.WINDOW_CLOSING) {
			if (loadOrSaveFlag == AUTO_SAVE_FLAG) {
				state = 1;
				password = "";
				setVisible(false);
			}
			else if (loadOrSaveFlag == AUTO_LOAD_FLAG) {
				state = -1;
				password = "";
				setVisible(false);
			}
		}
    }

}
