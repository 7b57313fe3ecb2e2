/*
 * Collects a fabric name, address, login and password, then adds a fabric to the shared FabricList
 * and waits for its events to decide whether to close. Pressing Add queues AddFabric on the Swing
 * event thread, which validates and resolves the address, picks a name, adds and starts the fabric
 * with this dialog as listener, and disables the inputs. Fabric events arrive through receiveEvent
 * and are replayed on the event thread by ReceiveFabricEventRunnable: the listed error types
 * remove the fabric and re-enable the inputs, while a chassis event either reports a failure or
 * closes the dialog. The fabric field holds the pending fabric and fieldsEnabled records whether
 * the inputs are enabled; cancel, window close and shutdownDialog all detach from it.
 */
package com.rennemex.perfmon;

import com.rennemex.device.fcfabric.Chassis;
import com.rennemex.device.fcfabric.Fabric;
import com.rennemex.device.fcfabric.FabricList;
import com.rennemex.device.fcfabric.FabricUtilities;
import com.rennemex.device.fcfabric.ForeignSwitch;
import com.rennemex.device.fcfabric.event.FabricEvent;
import com.rennemex.device.fcfabric.event.FabricEventListener;
import com.rennemex.ui.QDialog;
import com.rennemex.ui.QPasswordField;
import com.rennemex.util.IpAddress;
import com.rennemex.util.QHelpUtilities;
import com.rennemex.util.StringUtilities;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class NewFabricDialog extends QDialog implements FabricEventListener {

	/**
	 * Carries one fabric event to the Swing event thread so that the dialog and message boxes are
	 * only touched there.
	 */
	public class ReceiveFabricEventRunnable implements Runnable {

		FabricEvent evt;

		ReceiveFabricEventRunnable(FabricEvent evt) {
			this.evt = evt;
		}

		public void run() {

			int eventType = evt.getEventType();
			String title;
			String message;

			// Each listed error type shows its own localized title and message through
			// handleError, which removes the fabric and re-enables the inputs; unlisted types are
			// ignored.
			switch (eventType) {

			case 2017:
				title = PerfFabricTreeControl.getResource("NewFabricDialog.loginFailure");
				message = PerfFabricTreeControl.getResource("NewFabricDialog.loginFailureMsg");
				handleError(title, message, evt.getFabric());
				// Only this case moves focus, to the password when a login is filled in and to the
				// login otherwise, so the user can retype credentials.
				setPasswordFocus();
				break;

			case 2015:
				title = PerfFabricTreeControl.getResource("NewFabricDialog.unsupportedSwitchType");
				message = PerfFabricTreeControl.getResource("NewFabricDialog.unsupportedSwitchTypeMsg");
				handleError(title, message, evt.getFabric());
				break;

			case 2016:
				title = PerfFabricTreeControl.getResource("NewFabricDialog.tooManySessions");
				message = PerfFabricTreeControl.getResource("NewFabricDialog.tooManySessionsMsg");
				handleError(title, message, evt.getFabric());
				break;

			case 2021:
				title = PerfFabricTreeControl.getResource("NewFabricDialog.connectionFailure");
				message = PerfFabricTreeControl.getResource("NewFabricDialog.unableToEstablishConnectionMsg");
				handleError(title, message, evt.getFabric());
				break;

			case 2022:
				title = PerfFabricTreeControl.getResource("NewFabricDialog.noResponse");
				message = PerfFabricTreeControl.getResource("NewFabricDialog.noResponseMsg");
				handleError(title, message, evt.getFabric());
				break;

			case 2002:

				Chassis chassis = (Chassis) evt.getValue();

				// A ForeignSwitch discovered by address gets its fabric removed and the reason
				// shown after the login-failure text, with the inputs re-enabled; every other
				// chassis closes the dialog.
				if (chassis.getDiscoveredByIpAddress() && (chassis instanceof ForeignSwitch)) {

					fabricList.removeFabric(evt.getFabric());

					String reason = FabricUtilities.reasonToMsg(chassis.getReasonForStatus());

					JOptionPane.showMessageDialog(NewFabricDialog.this, PerfFabricTreeControl.getResource("NewFabricDialog.loginFailure") + reason);
					setControlsEnable(true);

				} else
					shutdownDialog();

				break;

			default:
				break;

			}

		}

	}

	JPanel dataPanel = new JPanel();
	GridBagLayout dataLayout = new GridBagLayout();
	JLabel newFabricLabel = new JLabel(PerfFabricTreeControl.getResource("NewFabricDialog.newFabricLabel"));
	JLabel fabricNameLabel = new JLabel(PerfFabricTreeControl.getResource("NewFabricDialog.fabricNameLabel"));
	JLabel ipAddressLabel = new JLabel(PerfFabricTreeControl.getResource("NewFabricDialog.ipAddressLabel"));
	JLabel loginLabel = new JLabel(PerfFabricTreeControl.getResource("NewFabricDialog.loginLabel"));
	JLabel passwordLabel = new JLabel(PerfFabricTreeControl.getResource("NewFabricDialog.passwordLabel"));

	JTextField fabricNameTextField = new JTextField();
	JTextField ipAddressTextField = new JTextField();
	JTextField loginTextField = new JTextField();
	QPasswordField passwordTextField = new QPasswordField();
	JLabel statusInfoLabel = new JLabel();

	JPanel buttonPanel = new JPanel();
	GridLayout buttonLayout = new GridLayout(1, 2, 8, 0);
	JButton addFabricButton = new JButton(new AddFabricAction(this));
	JButton cancelButton = new JButton(new CancelAction(this));

	GridBagLayout newFabricLayout = new GridBagLayout();

	/**
	 * Last name and address accepted by AddFabric, read back through getFabricName and
	 * getInetAddress when the fabric is added.
	 */
	private String fabricName;
	private InetAddress inetAddress;
	private FabricList fabricList;
	/**
	 * Fabric currently being added, or null; it is replaced on each Add and cleared by
	 * shutdownDialog.
	 */
	private Fabric fabric;
	/**
	 * Mirrors the last setControlsEnable call; CancelAction uses it to choose between closing and
	 * stopping a connection attempt.
	 */
	private boolean fieldsEnabled = true;

	public NewFabricDialog(Frame parent, FabricList fabricList) {
		super(parent);
		this.fabricList = fabricList;

		try {

			// jbInit packs the dialog first, so the size used for centering is real; on a 1920 by
			// 1080 screen a 400 by 300 dialog lands at (760, 390).
			jbInit();

			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

			setLocation((d.width - this.getWidth()) / 2, (d.height - this.getHeight()) / 2);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {

		setTitle(PerfFabricTreeControl.getResource("NewFabricDialog.title") + " - " + VendorProperties.getFrameTitle());
		this.getContentPane().setLayout(newFabricLayout);

		newFabricLabel.setFont(PerfFabricTreeControl.titleFont);

		fabricNameTextField.setPreferredSize(new Dimension(160, 21));
		ipAddressTextField.setPreferredSize(new Dimension(160, 21));
		loginTextField.setPreferredSize(new Dimension(160, 21));
		passwordTextField.setPreferredSize(new Dimension(160, 21));
		statusInfoLabel.setPreferredSize(new Dimension(160, 21));

		dataPanel.setLayout(dataLayout);

		// Labels fill column 0, right-aligned, and inputs fill column 1 and stretch; the top inset
		// of 12 on row 3 separates the credential rows from the name and address rows.
		dataPanel.add(newFabricLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(8, 0, 8, 8), 0, 0));

		dataPanel.add(fabricNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
				24, 4, 4), 0, 0));
		dataPanel.add(ipAddressLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 24,
				4, 4), 0, 0));
		dataPanel.add(loginLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 24, 4,
				4), 0, 0));

		dataPanel.add(passwordLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 24,
				4, 4), 0, 0));

		dataPanel.add(fabricNameTextField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 8), 0, 0));
		dataPanel.add(ipAddressTextField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 8), 0, 0));
		dataPanel.add(loginTextField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(12, 0, 0, 8), 0, 0));

		dataPanel.add(passwordTextField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 8), 0, 0));

		dataPanel.add(statusInfoLabel, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 8), 0, 0));

		this.getContentPane().add(dataPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(8, 8, 8, 8), 0, 0));

		buttonPanel.setLayout(buttonLayout);
		buttonPanel.add(addFabricButton, null);
		buttonPanel.add(cancelButton, null);
		// The help button comes from the QDialog superclass and opens the help file set on the
		// next line.
		buttonPanel.add(helpContextButton, null);
		setContextHelpFile(QHelpUtilities.getResource("QDialog.newFabricDialogHelp"));

		this.getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(8, 8, 8, 8), 0, 0));

		// Pressing Enter in any field triggers the Add action.
		getRootPane().setDefaultButton(addFabricButton);

		pack();

		fabricNameTextField.requestFocus();

	}

	class ButtonListener implements ActionListener {

		/**
		 * Every source ends in shutdownDialog; only an unrecognized source is logged first.
		 */
		public void actionPerformed(ActionEvent e) {

			Object obj = e.getSource();

			if (obj == addFabricButton) {

			} else if (obj == cancelButton)
				/* Exit */
				;
			else
				System.out.println("NewFabricDialog:  unrecognized " + e.toString());

			shutdownDialog();

		}

	}

	public void setPasswordFocus() {

		String userName = getUserName();

		if ((userName != null) && !userName.equals(""))
			passwordTextField.requestFocus();
		else
			loginTextField.requestFocus();

	}

	/**
	 * False marks a connection in progress: inputs and Add are disabled, the close button reads
	 * cancel and the status line says connecting; true restores the close label and clears the
	 * status.
	 */
	public void setControlsEnable(boolean enable) {

		addFabricButton.setEnabled(enable);
		fabricNameTextField.setEnabled(enable);
		ipAddressTextField.setEnabled(enable);
		loginTextField.setEnabled(enable);
		passwordTextField.setEnabled(enable);

		fieldsEnabled = enable;

		if (enable) {
			cancelButton.setText(PerfFabricTreeControl.getResource("NewFabricDialog.closeButton"));
			statusInfoLabel.setText("");
		} else {
			cancelButton.setText(PerfFabricTreeControl.getResource("NewFabricDialog.cancelButton"));
			statusInfoLabel.setText(PerfFabricTreeControl.getResource("NewFabricDialog.statusInfoLabelConnecting"));
		}

	}

	private void shutdownDialog() {

		// Undoes the setRemoveFabricNodePath call made in AddFabric before the fabric was added.
		PerfFabricTreeControl.instance().resetRemoveFabricNodePath();
		setControlsEnable(true);

		// Detaching stops further events from reaching this dialog, but the fabric itself stays in
		// the fabric list.
		if (fabric != null) {
			fabric.removeEventListener(this);
			fabric = null;
		}

		// Hiding rather than disposing lets the same dialog be shown again.
		this.setVisible(false);

	}

	static class AddFabricAction extends AbstractAction {
		private final NewFabricDialog dialog;

		public AddFabricAction(NewFabricDialog dialog) {
			super(PerfFabricTreeControl.getResource("NewFabricDialog.addFabricButton"));
			this.dialog = dialog;
		}

		public void actionPerformed(ActionEvent e) {
			// Defers the add to a later turn of the event thread instead of running it inside the
			// button callback.
			SwingUtilities.invokeLater(dialog.new AddFabric());

		}
	}

	class AddFabric implements Runnable {

		private void showUnknownHostWarning(String hostName) {

			Object[] parms = new Object[1];

			parms[0] = hostName;

			String text = PerfFabricTreeControl.getResource("menu.fabric.add.unknownHost");

			// The host name is the single parameter formatted into the unknown-host message.
			JOptionPane.showMessageDialog(NewFabricDialog.this, StringUtilities.formatString(text, parms), PerfFabricTreeControl.getResource("menu.fabric.add"),
					JOptionPane.ERROR_MESSAGE);

		}

		public void run() {

			// Drops any fabric left from an earlier attempt so that a repeated Add does not leave
			// it in the list.
			if (fabric != null) {
				fabric.removeEventListener(NewFabricDialog.this);
				fabricList.removeFabric(fabric);
				fabric = null;
			}

			String ipAddressText = ipAddressTextField.getText();

			// An empty address is reported as an unknown host with an empty name.
			if (ipAddressText.length() == 0) {

				showUnknownHostWarning(ipAddressText);
				return;

			}

			// Text that looks numeric but is not a valid numeric address is rejected before any
			// lookup.
			if (IpAddress.isNumeric(ipAddressText) && !IpAddress.isValidNumeric(ipAddressText)) {

				PopupDialog.showDialog(NewFabricDialog.this, PopupDialog.ERROR_DIALOG, PerfFabricTreeControl.getResource("NewFabricDialog.error.badIpAddr"));

				return;

			}

			try {

				// Resolves either a host name or a literal address; this can block the event
				// thread during a name lookup.
				inetAddress = InetAddress.getByName(ipAddressText);

			} catch (UnknownHostException uhe) {

				showUnknownHostWarning(ipAddressText);
				return;

			}

			fabricName = fabricNameTextField.getText().trim();

			// A blank name falls back to the text form of the resolved address.
			if ((fabricName == null) || fabricName.equals(""))
				fabricName = inetAddress.getHostAddress();

			// A duplicate name leaves the inputs enabled so the user can change it.
			if ((fabricList != null) && fabricList.fabricNameExists(fabricName)) {

				PopupDialog.showDialog(NewFabricDialog.this, PopupDialog.ERROR_DIALOG, PerfFabricTreeControl
						.getResource("NewFabricDialog.fabricNameInUse"));

			} else {

				try {

					PerfFabricTreeControl.instance().setRemoveFabricNodePath();

					// getPassword clears the password field here, so a retry needs the password
					// typed again; the listener is added before start so that events raised once
					// the fabric starts reach this dialog.
					fabric = fabricList.addFabric(getInetAddress(), getFabricName(), getUserName(), getPassword());
					fabric.addEventListener(NewFabricDialog.this);
					fabric.start();
					setControlsEnable(false);
				} catch (IllegalArgumentException e) {
					JOptionPane.showMessageDialog(NewFabricDialog.this, "Fabric already exists");
				}

			}

		}

	}

	/**
	 * May be called off the event thread, so it only queues the work.
	 */
	public void receiveEvent(final FabricEvent evt) {
		SwingUtilities.invokeLater(new ReceiveFabricEventRunnable(evt));
	}

	private void handleError(String title, String message, Fabric fabric) {

		fabricList.removeFabric(fabric);
		// The title gets the vendor frame title appended, matching the dialog's own title.
		JOptionPane.showMessageDialog(NewFabricDialog.this, message, title + " - " + VendorProperties.getFrameTitle(), JOptionPane.ERROR_MESSAGE);
		setControlsEnable(true);

	}

	/**
	 * Returns the entered password and clears the password field.
	 */
	public String getPassword() {

		char[] password = passwordTextField.getPassword();
		String rval = new String(password);
		passwordTextField.setText("");
		return rval;

	}

	public String getUserName() {

		// Returned untrimmed; setPasswordFocus treats an empty string as no login.
		return loginTextField.getText();
	}

	/**
	 * While idle it detaches from and removes any pending fabric and closes the dialog; during a
	 * connection it does the same removal but only re-enables the inputs, leaving the dialog open.
	 */
	static class CancelAction extends AbstractAction {
		private final NewFabricDialog dialog;

		public CancelAction(NewFabricDialog dialog) {
			super(PerfFabricTreeControl.getResource("NewFabricDialog.closeButton"));
			this.dialog = dialog;
		}

		public void actionPerformed(ActionEvent e) {
			if (dialog.fabric != null) {
				dialog.fabric.removeEventListener(dialog);
				dialog.fabricList.removeFabric(dialog.fabric);
			}
			if (dialog.fieldsEnabled)
				dialog.shutdownDialog();
			else
				dialog.setControlsEnable(true);
		}
	}

	public String getFabricName() {

		return fabricName;
	}

	public InetAddress getInetAddress() {

		return inetAddress;
	}

	protected void processWindowEvent(WindowEvent evt) {

		// Closing the window removes the pending fabric from the list before the usual shutdown.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			if (fabric != null)
				fabricList.removeFabric(fabric);
			shutdownDialog();
		}

	}

}
