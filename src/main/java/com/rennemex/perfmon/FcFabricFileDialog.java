/*
 * Lets the user pick a fabric file path and enter its password, either to open or to save
 * depending on a JFileChooser dialog constant. Browse opens a single file chooser kept in a static
 * field, so later dialogs reuse it, and copies the approved selection into the text field. OK and
 * Cancel set the state and password and hide the dialog. The caller then reads getState,
 * getFabricFileName, which puts the working directory in front of a bare file name, and
 * getPassword, which returns the password only once.
 */
package com.rennemex.perfmon;

import com.rennemex.ui.GenericFileFilter;
import com.rennemex.ui.QDialog;
import com.rennemex.ui.QFileChooser;
import com.rennemex.ui.QPasswordField;
import com.rennemex.util.QHelpUtilities;
import com.rennemex.util.StringUtilities;
import com.rennemex.util.UserPreferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FcFabricFileDialog extends QDialog {
	
	JPanel displayPanel = new JPanel();
		
	GridBagLayout displayPanelLayout = new GridBagLayout();
	
	JLabel fileNameLabel = new JLabel("File name:");
	JLabel passwordLabel = new JLabel("File password:");
	
	JTextField fileNameTextField = new JTextField();
	QPasswordField passwordField = new QPasswordField();
	
	JButton browseButton = new JButton("Browse");

	JLabel fabricListLabel = new JLabel("Save Fabric List");
	
	JPanel buttonPanel = new JPanel();
	GridLayout buttonPanelLayout = new GridLayout();
	JButton okButton = new JButton("Ok");
	JButton cancelButton = new JButton("Cancel");	
	
	private static QFileChooser fileChooser;//For users to browse for a file
	
	/**
	 * OPEN_DIALOG selects open mode; any other value is treated as save mode.
	 */
	private int option;
	
	private String shortTitle;

	/**
	 * Starts at 2, the cancel value, and only OK changes it to 0, so closing the window without a
	 * button reads as cancel.
	 */
	private int state = 2;

	private File fabricsFile;
	
	/**
	 * Null until OK is pressed; getPassword clears it again after returning it.
	 */
	private String password;
		
	public FcFabricFileDialog(Frame parent, int option) {
		
		super(parent, true);

		this.option = option;
		
		if (option == JFileChooser.OPEN_DIALOG)
			shortTitle = PerfFabricTreeControl.getResource("FcFabricFileDialog.openView");
		else
			shortTitle = PerfFabricTreeControl.getResource("FcFabricFileDialog.saveView");

		try {
			jbInit();
			pack();
			// Doubles the packed width so the path field has room; a packed width of 300 becomes
			// 600. The centering below then uses the doubled width.
			setSize(2*getWidth(), getHeight());
			
			Dimension screenSize = 
				Toolkit.getDefaultToolkit().getScreenSize();
			setLocation((screenSize.width - this.getWidth()) / 2,
						(screenSize.height - getHeight()) / 2);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception {
	
		setTitle(shortTitle + " - " + 
			VendorProperties.getFrameTitle());
		
		buttonPanelLayout.setColumns(2);
		
		fileNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		
		this.getContentPane().add(displayPanel, BorderLayout.CENTER);
		
		displayPanel.setLayout(displayPanelLayout);
		
		fabricListLabel.setText(shortTitle);
        fabricListLabel.setFont(PerfFabricTreeControl.titleFont);
		
		ButtonListener listener = new ButtonListener();
		browseButton.addActionListener(listener);
		okButton.addActionListener(listener);
		cancelButton.addActionListener(listener);

		buttonPanel.setLayout(buttonPanelLayout);
		buttonPanelLayout.setHgap(8);
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		buttonPanel.add(helpContextButton, null);			
		if (option == JFileChooser.OPEN_DIALOG)
			setContextHelpFile(QHelpUtilities.getResource("QDialog.openFabricFileDialogHelp"));
		else
			setContextHelpFile(QHelpUtilities.getResource("QDialog.saveFabricFileDialogHelp"));

		// The title row spans all three columns above the name, password and browse columns.
		displayPanel.add(fabricListLabel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 8, 8), 0, 0));
		
		displayPanel.add(fileNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 24, 4, 4), 0, 0));
		displayPanel.add(passwordLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 24, 4, 4), 0, 0));
		
		// Only the two text fields have a horizontal weight, so they take all the extra width.
		displayPanel.add(fileNameTextField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 8), 0, 0));
		displayPanel.add(passwordField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 8), 0, 0));
		displayPanel.add(browseButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,8), 0, 0));

		displayPanel.add(buttonPanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
		
		getRootPane().setDefaultButton(okButton);
	}
	

	class ButtonListener implements ActionListener {
		
		public ButtonListener() {}
		
		public void actionPerformed(ActionEvent event) {
			
			Object source = event.getSource();
			
			if (source == browseButton) {
				// Passes the current text so the chooser opens at that file; a null result, such
				// as after a cancel, leaves the text unchanged.
				String selectedFile = selectFabricFile(option, fileNameTextField.getText());
				if (selectedFile != null) {
					fileNameTextField.setText(selectedFile);
				}
			}
			else if (source == okButton) {
				state = 0;
				// Read even when empty, so OK always yields a string (possibly empty) and never
				// null.
				password = new String(passwordField.getPassword());

				setVisible(false);
			}
			else if (source == cancelButton) {
				state = 2;
				password = null;
				setVisible(false);
			}
			else
				System.out.println("FcFabricFileDialog.ButtonListener - unknown source " +
					source.toString());
		}
	}
	

	public String selectFabricFile(int option, String path) {

		QFileChooser fc = getFileChooser();

		if (path.length() > 0) {
			File preselectedFile = new File(path);	
			fc.setSelectedFile(preselectedFile);
			// JFileChooser uses the parent folder when it is given a file, so the chooser opens in
			// the file's folder with the file selected.
			fc.setCurrentDirectory(preselectedFile);
		}

		int returnVal;
		
		if (option == JFileChooser.OPEN_DIALOG)
			returnVal = fc.showOpenDialog(this);
		else
			returnVal = fc.showSaveDialog(this);
		
		// The selection is read even on cancel, but it is returned only when the user approved.
		File selectedFile = fc.getSelectedFile();
		
		if ((returnVal == JFileChooser.APPROVE_OPTION)
			&& (selectedFile != null)) {
			return selectedFile.toString();
		}
		
		return null;
	}

	public static QFileChooser getFileChooser() {

		// Created on the first call only; later calls get the same chooser with its last folder
		// and selection, and the working directory is read only at this first creation.
		if (fileChooser == null) {
			String workingDirectoryPath = UserPreferences.getInstance().getWorkingDirectory();

			fileChooser = new QFileChooser(workingDirectoryPath);
			fileChooser.setSelectedFile(new File("default.fab"));

			Object [] args = new Object[1];
			args[0] = VendorProperties.getApplicationName();
			// The resource text is formatted with the application name as its single argument.
			String description = StringUtilities.formatString(PerfFabricTreeControl.getResource("PerfFabricTreeControl.fabricFileDescription"), args);
			GenericFileFilter filter = new GenericFileFilter("fab", description);
			fileChooser.addChoosableFileFilter(filter);
		}

		return fileChooser;
	}

	public String getFabricFileName() {
		String name = fileNameTextField.getText();
		if (name != null) {
			// Treated as a full path when it starts with a slash or backslash, or has a colon as
			// its second character, such as C:\net.fab. A bare net.fab with working directory
			// /data becomes /data/net.fab.
			if ( (name.startsWith("/")) ||
				 (name.startsWith("\\")) ||
				 ((name.length() > 1) && (name.charAt(1) == ':')) ) {
				//Something like a file separator at the beginning means that the
				//full path was provided. Assume it is good.
			}
			else {
				//The filename was returned as just a filename and not the entire path.
				//Must prepend working directory for now.
		        UserPreferences userPreferences = UserPreferences.getInstance();
		        String workingDirectory = userPreferences.getWorkingDirectory();
		        name = workingDirectory + File.separator + name;
			}
			return name;
		}
		else
			return "";
	}
	
	
	public void setFabricFile(String filePath) {
		try {
			// Only fills the text field; the path is not checked, and getFabricFileName resolves
			// it later.
			fileNameTextField.setText(filePath);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getState() {return state;}
	public String getPassword() {
		// Hands the password out once: a second call returns null until OK is pressed again.
		String pw = password;
		password = null;
		return pw;
	}	
	
}
