/*
 * Dialog for editing user preferences: the working directory, the browser path and the graph auto
 * load/save flag. The constructor takes the shared UserPreferences instance, builds the options
 * panel, fills it from the stored properties and centers itself on screen. Browse buttons open
 * choosers that only fill the text fields. Nothing is stored until Apply: applyOptions checks each
 * value and copies them into the in-memory Properties only if all checks pass, and the apply
 * listener then writes them to disk and hides the dialog. A layout panel with auto-save check
 * boxes can be built by createLayoutPanel, but the constructor adds only the options panel.
 */
package com.rennemex.perfmon;

import com.rennemex.ui.QDialog;
import com.rennemex.ui.QFileChooser;
import com.rennemex.util.QHelpUtilities;
import com.rennemex.util.UserPreferences;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class UserPreferencesDialog extends QDialog {

    //
    //  options
    //
    protected JLabel workingDirLabel = new JLabel(
	    PerfFabricTreeControl.getResource("UserPreferences.options." + "workingDir"));
    protected JButton fileChooserButton = new JButton(
	    PerfFabricTreeControl.getResource("UserPreferences.options." + "browse"));
    protected JTextField workingDirText = new JTextField(18);
    protected JLabel browserPathLabel = new JLabel(
	    PerfFabricTreeControl.getResource("UserPreferences.options." + "browserPath"));
    protected JButton pathChooserButton = new JButton(
	    PerfFabricTreeControl.getResource("UserPreferences.options." + "browse"));
    protected JTextField browserPathText = new JTextField(18);
    /**
     * The check box is built from an action so its label comes from the resource bundle. The
     * action receives this dialog before the constructor body has run, and at that point it only
     * stores the reference.
     */
    protected JCheckBox autoLoadSaveCheckBox = new JCheckBox(
	    new AutoLoadSaveBoxAction(this));

    protected JButton optionApplyButton =
            new JButton(PerfFabricTreeControl.getResource("UserPreferences.apply"));
    protected JButton optionCancelButton =
            new JButton(PerfFabricTreeControl.getResource("UserPreferences.cancel"));
    
    //
    // Layout
    //
    protected JCheckBox disableAllChBox = new JCheckBox(
	    PerfFabricTreeControl.getResource("UserPreferences.layout.disableAll"));
    protected JCheckBox windowSizeChBox =  new JCheckBox(
	    PerfFabricTreeControl.getResource("UserPreferences.layout.windowSize"));
    protected JCheckBox splitterBarChBox =  new JCheckBox(
	    PerfFabricTreeControl.getResource("UserPreferences.layout.splitterBarPosition"));

    protected JButton layoutApplyButton =
            new JButton(PerfFabricTreeControl.getResource("UserPreferences.apply"));
    protected JButton layoutCancelButton =
            new JButton(PerfFabricTreeControl.getResource("UserPreferences.cancel"));

    protected JTabbedPane tabbedPane;
    protected JPanel optionPanel;
    protected JPanel layoutPanel;

    protected JFrame frame = null;
    /**
     * Shared preferences instance. applyOptions edits its Properties in place, and the apply
     * listener saves them with write().
     */
    protected UserPreferences preferences;

    public UserPreferencesDialog(JFrame outer, boolean modalFlag) {
        super(outer, modalFlag);
        this.setTitle(PerfFabricTreeControl.getResource("UserPreferences.title") +
                " - " +
                VendorProperties.getFrameTitle());
        preferences = UserPreferences.getInstance();

        frame = outer;

        optionPanel = createOptionPanel();
        initOptionPanel();
        this.getContentPane().add(optionPanel);   // layout panel is not added

        // Pressing Enter in the dialog triggers Apply.
        this.getRootPane().setDefaultButton(optionApplyButton);

        pack();
        validate();

	Toolkit toolkit = Toolkit.getDefaultToolkit();
	Dimension screenSize = toolkit.getScreenSize();

	// Centers the packed dialog, then shifts it 12 pixels up and left. For example, a 400x300
	// dialog on a 1920x1080 screen lands at (748, 378). pack must run first so that getWidth and
	// getHeight are real.
	int x_dialog = (screenSize.width - getWidth()) / 2 -12;
	int y_dialog = (screenSize.height - getHeight()) / 2 -12;
	setLocation(x_dialog, y_dialog);

    }

/**
 *
 * createOptionPanel -- create the options panel
 *
 */

    public JPanel createOptionPanel() {
        JPanel holdPanel = new JPanel();
	GridBagConstraints constraints;

        holdPanel.setLayout(new GridBagLayout());

	//
	// panel for apply and cancel buttons
	//
        JPanel buttonPanel = new JPanel();
        // One row with room for four cells and 8-pixel gaps. GridLayout ignores the constraints
        // passed below, so the order of the add calls alone puts apply, cancel and help from left
        // to right.
        buttonPanel.setLayout(new GridLayout(1, 4, 8, 0));
	optionApplyButton.addActionListener(new ApplyButtonListener("option", this));
	optionApplyButton.setMnemonic('O');
	optionCancelButton.addActionListener(new CancelButtonListener(this));
	optionCancelButton.setMnemonic('C');

	constraints = new GridBagConstraints();

	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	constraints.weightx = 2.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.CENTER;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets = new Insets(2, 2, 2, 2);

	buttonPanel.add(optionApplyButton, constraints);

	constraints.gridx = 1;
	buttonPanel.add(optionCancelButton, constraints);

	buttonPanel.add(helpContextButton, null);
	// Registers the help topic for the help button added just above.
	setContextHelpFile(QHelpUtilities.getResource("QDialog.userPreferencesDialogHelp"));

	//
	//  directories
	//
	JPanel directoryPanel = new JPanel();
	directoryPanel.setLayout(new GridBagLayout());

	// The directory panel is a 3-column grid: a label, a text field that stretches and has a
	// 10-pixel left gap, and a browse button. Row 0 holds the working directory and row 1 the
	// browser path.
	constraints = new GridBagConstraints();

	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	constraints.weightx = 2.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets = new Insets(2, 2, 2, 2);

	directoryPanel.add(workingDirLabel, constraints);

	constraints.gridx = 1;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.insets = new Insets(2, 10, 2, 2);
	directoryPanel.add(workingDirText, constraints);

	constraints.gridx = 2;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets = new Insets(2, 2, 2, 2);
	directoryPanel.add(fileChooserButton, constraints);
	fileChooserButton.addActionListener(new FileChooserButtonListener(this));
	fileChooserButton.setMnemonic('B');

	constraints.gridx = 0;
	constraints.gridy = 1;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	constraints.weightx = 2.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets = new Insets(2, 2, 2, 2);

	directoryPanel.add(browserPathLabel, constraints);

	constraints.gridx = 1;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.insets = new Insets(2, 10, 2, 2);
	directoryPanel.add(browserPathText, constraints);

	constraints.gridx = 2;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets = new Insets(2, 2, 2, 2);
	directoryPanel.add(pathChooserButton, constraints);
	pathChooserButton.addActionListener(new PathChooserButtonListener(this));
	// The two browse buttons share the same label, so they get distinct mnemonics, 'B' and 'w'.
	pathChooserButton.setMnemonic('w');


	//
	// method of exit
	//
	JPanel exitPanel = new JPanel();
	exitPanel.setLayout(new GridBagLayout());

	// The constraints object is reused from the directory panel, so every field is reset before
	// the check box is placed.
	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	constraints.weightx = 2.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets = new Insets(4, 2, 2, 2);

	exitPanel.add(autoLoadSaveCheckBox, constraints);

	//
	//  put panels together
	//

	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.gridwidth = 1;
	constraints.gridheight = 2;
	constraints.weightx = 2.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.insets = new Insets(8, 8, 4, 8);

	holdPanel.add(directoryPanel, constraints);

	constraints.gridy = 2;
	constraints.gridheight = 4;
	constraints.fill = GridBagConstraints.BOTH;
	constraints.insets = new Insets(2, 8, 4, 8);

	holdPanel.add(exitPanel, constraints);

	constraints.gridy = 6;
        // The holder's default FlowLayout keeps the button row at its preferred size and centered,
        // instead of stretching it to the column width.
        JPanel buttonHoldPanel = new JPanel();
        buttonHoldPanel.add(buttonPanel);
	holdPanel.add(buttonHoldPanel, constraints);

	return holdPanel;
    }

    protected void initOptionPanel() {
        Properties userProperties = preferences.getUserProperties();
        // Fills the fields from the stored properties. Only the exact string "true" selects the
        // check box; any other value clears it.
        workingDirText.setText(userProperties.getProperty("workingDir"));
        browserPathText.setText(userProperties.getProperty("browserPath"));
        if (userProperties.getProperty("graphAutoSaveLoad").equals("true"))
            autoLoadSaveCheckBox.setSelected(true);
        else
            autoLoadSaveCheckBox.setSelected(false);
    }

    /**
     * Builds the layout panel: a titled group with the disable-all box, a titled group with the
     * window size and splitter bar boxes, and apply and cancel buttons. Its apply button runs the
     * same applyOptions as the options panel.
     */
    protected JPanel createLayoutPanel() {
	JPanel panel = new JPanel();

	panel.setLayout(new GridBagLayout());

	GridBagConstraints constraints;

	//
	//  panel for apply and cancel buttons
	//
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
	layoutApplyButton.addActionListener(new ApplyButtonListener("layout", this));
	layoutCancelButton.addActionListener(new CancelButtonListener(this));

	constraints = new GridBagConstraints();

	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	constraints.weightx = 2.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.CENTER;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets = new Insets(2, 2, 2, 2);

	buttonPanel.add(layoutApplyButton, constraints);

	constraints.gridx = 1;
	buttonPanel.add(layoutCancelButton);

	//
	//  disable all GUI saves
	//
	JPanel disableSaveGuiPanel = new JPanel();
	disableSaveGuiPanel.setLayout(new GridBagLayout());

        disableSaveGuiPanel.setBorder(BorderFactory.createTitledBorder("Disable Auto Save Upon Exit"));

	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	constraints.weightx = 2.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets = new Insets(2, 20, 2, 2);
        disableSaveGuiPanel.add(disableAllChBox, constraints);

	//
	//  enable save gui
	//
	JPanel enableSaveGuiPanel = new JPanel();
	enableSaveGuiPanel.setLayout(new GridBagLayout());

        enableSaveGuiPanel.setBorder(BorderFactory.createTitledBorder("Enable Auto Save Upon Exit"));

	constraints.gridy = 0;
	// Reuses the west-anchored, 20-pixel-indented constraints from the disable group and changes
	// only the row.
	enableSaveGuiPanel.add(windowSizeChBox, constraints);
	constraints.gridy = 1;
	enableSaveGuiPanel.add(splitterBarChBox, constraints);

	//
	// register listeners
	//
	disableAllChBox.addActionListener(new LayoutCheckBoxListener(this));
	windowSizeChBox.addActionListener(new LayoutCheckBoxListener(this));
	splitterBarChBox.addActionListener(new LayoutCheckBoxListener(this));

	//
	//  put panels together
	//

	constraints.gridx = 0;
	constraints.gridy = 0;
	constraints.gridwidth = 1;
	constraints.gridheight = 1;
	constraints.weightx = 2.0;
	constraints.weighty = 1.0;
	constraints.anchor = GridBagConstraints.CENTER;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	constraints.insets = new Insets(2, 2, 0, 2);

	panel.add(disableSaveGuiPanel, constraints);

	constraints.gridheight = 3;
	constraints.gridy = 1;
	constraints.insets = new Insets(0, 2, 2, 2);

	panel.add(enableSaveGuiPanel, constraints);

	constraints.gridy = 4;
	constraints.gridheight = 1;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets = new Insets(2, 2, 2, 2);

	constraints.gridy = 6;
	constraints.anchor = GridBagConstraints.CENTER;
	constraints.fill = GridBagConstraints.NONE;
	constraints.insets = new Insets(2, 8, 8, 8);

	panel.add(buttonPanel, constraints);
	return panel;
    }

    public void setEnabled(boolean enabledFlag) {
        super.setEnabled(enabledFlag);
    } // setEnabled

    protected void registerForEvents() {
    } // registerForEvents

    //
    //  processWindowEvent -- hide the dialog when its window is being closed;
    //                        other window events are ignored.
    //
    protected void processWindowEvent(WindowEvent e) {
        // Window.processWindowEvent is not called, so WindowListeners registered on this dialog
        // receive no events. The dialog is only hidden, not disposed, and can be shown again with
        // its fields as they were left.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            setVisible(false);
        }
    }

    protected void unregisterForEvents() {
    } // unregisterForEvents

    //
    //  selectWorkingDirectory -- show a directory chooser and return the
    //                            selected path, or null if none was chosen.
    //
    public String selectWorkingDirectory(String currentFilepath) {
	// Seeds the chooser with the stored path so it opens there. The approve button is labelled
	// "Select", and the method returns null on cancel or when nothing is selected.
	QFileChooser fc  = getDirectoryChooser(currentFilepath);

	// Initializing file chooser to current directory
	if (currentFilepath != null) {
	    File currentDirectory = new File(currentFilepath);
	    fc.setSelectedFile(currentDirectory);
	    fc.setCurrentDirectory(currentDirectory);
	}

        int returnVal = fc.showDialog(this, "Select");
	String filename = null;
        File file = fc.getSelectedFile();
	if (returnVal == JFileChooser.APPROVE_OPTION &&
            file != null ) {
	    filename = file.toString();
	}

	return filename;
    }

    /**
     *
     * getDirectoryChooser -- Return a JFileChooser for directory selection. If a path is 
     *                        provided, it will be selected.
     *
     */
    private static QFileChooser getDirectoryChooser( String curDir ) {

        // The chooser lists and accepts only directories. A typed name may still not exist, which
        // is why the callers check for existence afterwards.
        QFileChooser fileChooser = new QFileChooser(curDir);

	// Initializing file chooser to current directory
	File currentDirectory = new File(curDir);
	fileChooser.setSelectedFile(currentDirectory);
        fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );

        return fileChooser;
    } // getDirectoryChooser

    //
    //  selectBrowserPath -- show a file chooser and return the selected
    //                       path, or null if none was chosen.
    //
    public String selectBrowserPath(String currentFilepath) {
	QFileChooser fc  = getFileChooser(currentFilepath);

	// Initializing file chooser to current directory
	if (currentFilepath != null) {
	    File currentDirectory = new File(currentFilepath);
	    fc.setSelectedFile(currentDirectory);
	    fc.setCurrentDirectory(currentDirectory);
	}

        int returnVal = fc.showDialog(this, "Select");
	String filename = null;
        File file = fc.getSelectedFile();
	if (returnVal == JFileChooser.APPROVE_OPTION &&
            file != null ) {
	    filename = file.toString();
	}

	return filename;
    }

    /**
     *
     * getFileChooser -- Return a JFileChooser for file selection. If a path is
     *                        provided, it will be selected.
     *
     */
    private static QFileChooser getFileChooser( String curDir ) {

        // FILES_ONLY stops the chooser from setting the browser path to a directory.
        QFileChooser fileChooser = new QFileChooser(curDir);

	// Initializing file chooser to current directory
	File currentDirectory = new File(curDir);
	fileChooser.setSelectedFile(currentDirectory);
        fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );

        return fileChooser;
    } // getFileChooser

    //
    //  applyOptions -- store the values from the Options Section.
    //                  Returns 1 on success, -1 on failure.
    //
    protected int applyOptions() {
	// Checks run in order: working directory, browser path, then the check box. A failure that
	// only sets retval to -1 still lets later checks run, so one click can show several errors. An
	// empty field or a declined directory creation returns at once.
	int retval = 1; // assume success

	//
	//  Working directory must exist
	//
	String directory = workingDirText.getText().trim();
	if (directory.length() == 0) {
	    PopupDialog.showDialog(this, PopupDialog.ERROR_DIALOG, "Working directory is required.");
	    return -1;
	}

	// A missing directory is created only after the user confirms. mkdir makes only the last path
	// element, so if the parent is also missing it fails and the field is restored to the stored
	// directory.
	File file = new File(directory);
        if (!file.exists()) {
            if (PopupDialog.showDialog(this, PopupDialog.CONFIRM_DIALOG, PerfFabricTreeControl.getResource("UserPreferences.createDir"))) {
                try {
                    if (!file.mkdir()) {
                        // Attept to make the dir failed.
                        // Single error popup is displayed.
                        PopupDialog.showDialog(this, PopupDialog.ERROR_DIALOG, PerfFabricTreeControl.getResource("UserPreferences.createDirFailed"));
                        // Don't allow faulty dir to be saved to the config file. 
                        workingDirText.setText(UserPreferences.getInstance().getWorkingDirectory());
                        retval = -1;
                    }
                } catch (Exception e) {
                    PopupDialog.showDialog(this, PopupDialog.ERROR_DIALOG, PerfFabricTreeControl.getResource("UserPreferences.createDirFailed")); 
                    // Don't allow faulty dir to be saved to the config file. 
                    workingDirText.setText(UserPreferences.getInstance().getWorkingDirectory());
                    retval = -1;
                }
            } else { // don't make the dir. reset the field.
                workingDirText.setText(UserPreferences.getInstance().getWorkingDirectory());
                return -1;
            }
        }

	//
	//  Browser path must exist and be a file
	//
	String browserpath = browserPathText.getText().trim();
	if (browserpath.length() == 0) {
	    PopupDialog.showDialog(this, PopupDialog.ERROR_DIALOG, "Broswer path is required.");
	    return -1;
	}

	file = new File(browserpath);
        // The path must name an existing regular file; a directory or a missing path fails.
        if (!file.exists() || !file.isFile()) {
            PopupDialog.showDialog(this, PopupDialog.ERROR_DIALOG, PerfFabricTreeControl.getResource("UserPreferences.invalidBrowserPath"));
            retval = -1;
	}

	//
	//  graph auto load/save setting is next
	//
	String autoLoadSaveState;
	if (autoLoadSaveCheckBox.isSelected()) {
	    autoLoadSaveState = "true";
	} else {
	    autoLoadSaveState = "false";
	}

        // Properties change only when every check passed, so a failed apply leaves the stored
        // values untouched. This changes memory only; the apply listener saves to disk.
        if (retval == 1) {
            Properties userProperties = preferences.getUserProperties();
            userProperties.setProperty("workingDir", directory);
            userProperties.setProperty("browserPath", browserpath);
            userProperties.setProperty("graphAutoSaveLoad", autoLoadSaveState);
        }
        return retval;
    } // applyOptions

/**
 *
 * ApplyButtonListener -- listen for the action from the apply button
 *
 */

    class ApplyButtonListener implements ActionListener {
	UserPreferencesDialog theDialog = null;
	String theKey;

	public ApplyButtonListener(String key, UserPreferencesDialog uprefDialog) {
	    super();
	    theDialog = uprefDialog;
	    theKey = key;
	}

	/**
	 * The same handler serves both panels: it validates with applyOptions and writes the file only
	 * on success. The dialog hides only after both steps succeed. A failed write keeps it open and
	 * reports the property file name and the exception.
	 */
	public void actionPerformed(ActionEvent ev) {
	    if (preferences != null) {
		int retval = applyOptions();

		if (retval == 1) {
		    //
		    //  write out properties to file
		    //
		    try {
			preferences.write();

			PopupDialog.showDialog(theDialog, PopupDialog.INFO_DIALOG, "Preferences have been updated.");
			theDialog.setVisible(false);
		    } catch (Exception e) {
			PopupDialog.showDialog(theDialog, PopupDialog.ERROR_DIALOG,
				"Attempt to write preferences out to file failed.\n" +
				"Filename: " + preferences.getPropertyFilename() + "\n" +
				"[ " + e.toString() + " ]");
		    }
		}
	    }
	} // actionPerformed
    } // ApplyButtonListener


/**
 *
 * FileChooserButtonListener -- listen to the action from the fileChooser button
 *
 */

    class FileChooserButtonListener implements ActionListener {

	UserPreferencesDialog theDialog = null;

	public FileChooserButtonListener(UserPreferencesDialog uprefDialog) {
	    super();
	    theDialog = uprefDialog;
	}

	public void actionPerformed(ActionEvent ev) {

	    Properties userProperties = preferences.getUserProperties();
	    // The chooser starts at the stored directory, not at the text in the field, so unapplied
	    // edits to the field do not affect where it opens.
	    String filename = selectWorkingDirectory(userProperties.getProperty("workingDir"));

	    //
	    //  if a filename was selected, let's make sure it exists...
	    //
	    if (filename != null && filename.trim().length() > 0) {
		File file = new File(filename.trim());

		// If the user agrees, mkdir is attempted, and the field is set to the chosen path even
		// when mkdir reports failure, so applyOptions checks it again on Apply. Declining, or an
		// exception, leaves the field unchanged.
		if (!file.exists()) {
		    if (PopupDialog.showDialog(theDialog, PopupDialog.CONFIRM_DIALOG, PerfFabricTreeControl.getResource("UserPreferences.createDir"))) {
			try {
			    if (!file.mkdir()) {
                                PopupDialog.showDialog(theDialog, PopupDialog.ERROR_DIALOG, PerfFabricTreeControl.getResource("UserPreferences.createDirFailed"));
                            }
			    workingDirText.setText(filename);
			} catch (Exception e) {
                            PopupDialog.showDialog(theDialog, PopupDialog.ERROR_DIALOG, PerfFabricTreeControl.getResource("UserPreferences.createDirFailed"));
			}
		    }
		} else {
		    workingDirText.setText(filename);
		}
	    }
	} // actionPerformed
    } // FileChooserButtonListener

/**
 *
 * PathChooserButtonListener -- listen to the action from the pathChooser button
 *
 */
    class PathChooserButtonListener implements ActionListener {

	UserPreferencesDialog theDialog = null;

	public PathChooserButtonListener(UserPreferencesDialog uprefDialog) {
	    super();
	    theDialog = uprefDialog;
	}

	public void actionPerformed(ActionEvent ev) {

	    Properties userProperties = preferences.getUserProperties();
	    // No existence check is made here; applyOptions validates the path when Apply is pressed.
	    String filename = selectBrowserPath(userProperties.getProperty("browserPath"));

	    //
	    //  if a filename was selected, put it into the text field
	    //
	    if (filename != null && filename.trim().length() > 0) {
		browserPathText.setText(filename);
	    }
	} // actionPerformed
    } // PathChooserButtonListener

/**
 *
 * LayoutCheckBoxListener -- This listener handles all the check box
 *	 events for UserPreferencce Dialog.
 *
 */
    class LayoutCheckBoxListener implements ActionListener {

	UserPreferencesDialog theDialog = null;

	public LayoutCheckBoxListener(UserPreferencesDialog uprefDialog) {
	    super();
	    theDialog = uprefDialog;
	}

	public void actionPerformed(ActionEvent ev) {
	    // All three registrations are on check boxes, so the cast holds. Clicks on the other two
	    // boxes have no effect.
	    JCheckBox cbox = (JCheckBox)ev.getSource();

	    // Selecting disable-all greys out the individual choices, and clearing it enables them
	    // again.
	    if (cbox == disableAllChBox) {
		if (disableAllChBox.isSelected()) {
		    windowSizeChBox.setEnabled(false);
		    splitterBarChBox.setEnabled(false);
		} else {
		    windowSizeChBox.setEnabled(true);
		    splitterBarChBox.setEnabled(true);
		}
	    }
	}
    } // LayoutCheckBoxListener

    class CancelButtonListener implements ActionListener {
	UserPreferencesDialog theDialog = null;

	public CancelButtonListener(UserPreferencesDialog uprefDialog) {
	    super();
	    theDialog = uprefDialog;
	}

	public void actionPerformed(ActionEvent ev) {
	    // Hides the dialog without calling applyOptions, so the stored properties stay unchanged.
	    // The text fields keep any edits the next time this dialog instance is shown.
	    theDialog.setVisible(false);
	} // actionPerformed
    } // CancelButtonListener

    /**
     * Action behind the auto load/save check box: it supplies the box's label from the resource
     * bundle and keeps the owning dialog so the handler can read the box's state. The value itself
     * is stored by applyOptions.
     */
    static class AutoLoadSaveBoxAction extends AbstractAction {

	private final UserPreferencesDialog owner;

	public AutoLoadSaveBoxAction(UserPreferencesDialog owner) {
	    super(PerfFabricTreeControl.getResource("UserPreferences.autoLoadSave"));
	    this.owner = owner;
	}

	public void actionPerformed(ActionEvent ev) {
	    if (owner.autoLoadSaveCheckBox.isSelected()) {
	    }
	}
    }
}
