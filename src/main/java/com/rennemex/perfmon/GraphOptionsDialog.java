package com.rennemex.perfmon;

import com.rennemex.device.fcfabric.Fabric;
import com.rennemex.device.fcfabric.event.FabricEvent;
import com.rennemex.device.fcfabric.event.FabricEventListener;
import com.rennemex.ui.QDialog;
import com.rennemex.util.QHelpUtilities;
import com.rennemex.util.UserPreferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * This class displays the configurable options for the graph display. The user
 * is allowed to change the colors and selection status for various output
 * fields. However, at no time are these changes applied until the user selects
 * the OK button. Selecting the Cancel button has the immediate effect of
 * reverting the display back to its prior state.
 * 
 */
@SuppressWarnings("serial")
public class GraphOptionsDialog extends QDialog implements FabricEventListener  {

	/** The panel holding all data graph config controls. */
	JPanel dataPanel = new JPanel();

	/** The layout of the data panel. */
	GridBagLayout dataLayout = new GridBagLayout();

	/** The label for the <code>selectData</code> label. */
	JLabel selectDataLabel = new JLabel(PerfFabricTreeControl.getResource("GraphOptionsDialog.selectData"));

	/** The label for the <code>bytesWarning</code> label. */
	JLabel bytesWarningLabel = new JLabel(PerfFabricTreeControl.getResource("GraphOptionsDialog.bytesWarning"));

	/** True if the <code>selectBytes</code> check box is selected. */
	private boolean selectBytesCheck = true;

	/** True if the <code>totalBytes</code> check box is selected. */
	private boolean bytesCheck = true;

	/** True if the <code>grid</code> check box is selected. */
	private boolean displayGridCheck = true;

	/** True if the <code>selectFrames</code> check box is selected. */
	private boolean selectFramesCheck = false;

	/** True if the <code>totalFrames</code> check box is selected. */
	private boolean framesCheck = false;

	/** True if the <code>totalErrors</code> check box is selected. */
	private boolean errorsCheck = false;

	/** True if the <code>totalRxBytes</code> check box is selected. */
	private boolean rxBytesCheck = false;

	/** True if the <code>totalTxBytes</code> check box is selected. */
	private boolean txBytesCheck = false;

	/** True if the <code>totalRxFrames</code> check box is selected. */
	private boolean rxFramesCheck = false;

	/** True if the <code>totalTxFrames</code> check box is selected. */
	private boolean txFramesCheck = false;

	/** True if the <code>retroAll</code> radio button is selected. */
	private boolean retroAll;

	/** True if the <code>retroCurr</code> radio button is selected. */
	private boolean retroCurr;

	/** True if the <code>retroNew</code> radio button is selected; it is until the first OK. */
	private boolean retroNew = true;

	/** The current total bytes color. */
	private Color totalBytesColor = Color.yellow;

	/** The current total frames color. */
	private Color totalFramesColor = Color.blue;

	/** The current total errors color. */
	private Color totalErrorsColor = Color.red;

	/** The current total receive bytes color. */
	private Color totalRxBytesColor = Color.green;

	/** The current total transmit bytes color. */
	private Color totalTxBytesColor = Color.magenta;

	/** The current total receive frames color. */
	private Color totalRxFramesColor = Color.white;

	/** The current total transmit frames color. */
	private Color totalTxFramesColor = Color.pink;

	/** The current grid color. */
	private Color gridColor = Color.white;

	/** The current background color. */
	private Color backgroundColor = Color.black;

	/** The temporary value of the background color prior to application. */
	private Color tmpbackgroundColor = Color.black;

	/** The <code>selectBytes</code> check box. */
	private JCheckBox selectBytesCheckBox = new JCheckBox(new SelectBytesBoxAction(this));

	/** The <code>selectFrames</code> check box. */
	private JCheckBox selectFramesCheckBox = new JCheckBox(new SelectFramesBoxAction(this));

	/** The <code>totalBytes</code> check box. */
	private JCheckBox totalBytesCheckBox = new JCheckBox(PerfFabricTreeControl.getResource("GraphOptionsDialog.totalBytes"), false);

	/** The <code>totalFrames</code> check box. */
	private JCheckBox totalFramesCheckBox = new JCheckBox(PerfFabricTreeControl.getResource("GraphOptionsDialog.totalFrames"), false);

	/** The <code>totalErrors</code> check box. */
	private JCheckBox totalErrorsCheckBox = new JCheckBox(new DisplayTotalErrorsAction(this));

	/** The <code>totalRxBytes</code> check box. */
	private JCheckBox totalRxBytesCheckBox = new JCheckBox(PerfFabricTreeControl.getResource("GraphOptionsDialog.totalRxBytes"), false);

	/** The <code>totalTxBytes</code> check box. */
	private JCheckBox totalTxBytesCheckBox = new JCheckBox(PerfFabricTreeControl.getResource("GraphOptionsDialog.totalTxBytes"), false);

	/** The <code>totalRxFrames</code> check box. */
	private JCheckBox totalRxFramesCheckBox = new JCheckBox(PerfFabricTreeControl.getResource("GraphOptionsDialog.totalRxFrames"), false);

	/** The <code>totalTxFrames</code> check box. */
	private JCheckBox totalTxFramesCheckBox = new JCheckBox(PerfFabricTreeControl.getResource("GraphOptionsDialog.totalTxFrames"), false);

	/** The <code>grid</code> check box. */
	private JCheckBox displayGridCheckBox = new JCheckBox(new DisplayGridAction(this));

	/** The <code>totalBytes</code> button. */
	private JButton totalBytesButton = new JButton(new ChangeTotalBytesAction(this));

	/** The <code>totalFrames</code> button. */
	private JButton totalFramesButton = new JButton(new ChangeTotalFramesAction(this));

	/** The <code>totalErrors</code> button. */
	private JButton totalErrorsButton = new JButton(new ChangeTotalErrorsAction(this));

	/** The <code>totalRxBytes</code> button. */
	private JButton totalRxBytesButton = new JButton(new ChangeTotalRxBytesAction(this));

	/** The <code>totalTxBytes</code> button. */
	private JButton totalTxBytesButton = new JButton(new ChangeTotalTxBytesAction(this));

	/** The <code>totalRxFrames</code> button. */
	private JButton totalRxFramesButton = new JButton(new ChangeTotalRxFramesAction(this));

	/** The <code>totalTxFrames</code> button. */
	private JButton totalTxFramesButton = new JButton(new ChangeTotalTxFramesAction(this));

	/** The <code>grid</code> button. */
	private JButton graphGridButton = new JButton(new ChangeGridAction(this));

	/** The graph background button. */
	private JButton graphBkgdButton = new JButton(new ChangeBackgroundAction(this));

	/** The <code>retroAllGraphs</code> selection radio button. */
	private JRadioButton retroAllGraphs = new JRadioButton(PerfFabricTreeControl.getResource("GraphOptionsDialog.applyRetroToAll"));

	/** The <code>retroCurrentGraph</code> selection radio button. */
	private JRadioButton retroCurrentGraph = new JRadioButton(PerfFabricTreeControl.getResource("GraphOptionsDialog.applyRetroToCurrent"));

	/** The <code>retroNewGraphs</code> selection radio button. */
	private JRadioButton retroNewGraphs = new JRadioButton(PerfFabricTreeControl.getResource("GraphOptionsDialog.applyRetroToNew"));

	/** The <code>retroButtonGroup</code> radio button group. */
	private ButtonGroup retroButtonGroup = new ButtonGroup();

	/** The vector for storing a GraphOption object for each graph option. */
	private Vector graphOptions = new Vector();

	/** The selection panel. */
	JPanel selectPanel = new JPanel();

	/** The bytes panel. */
	JPanel bytesPanel = new JPanel();

	/** The frames panel. */
	JPanel framesPanel = new JPanel();

	/** The errors panel. */
	JPanel errorsPanel = new JPanel();

	/** The grid panel. */
	JPanel gridPanel = new JPanel();

	// buttonpanel info
	/** The button panel onto which buttons are placed. */
	JPanel buttonPanel = new JPanel();

	/** The layout of the button panel. */
	GridLayout buttonLayout = new GridLayout(1, 2, 8, 0);

	/** The button labeled <code>OK</code>. */
	JButton okButton = new JButton(new OkAction(this));

	/** The button labeled <code>Cancel</code>. */
	JButton cancelButton = new JButton(new CancelAction(this));

	/** The graph options layout. */
	GridBagLayout graphOptionsLayout = new GridBagLayout();

	/** The graph updater. */
	protected GraphUpdater gOptionsUpdater;

	/** The fabric upon which various device functions are driven. */
	private Fabric fabric;

	/** Indicates whether the controls in this dialog are enabled. */
	private boolean fieldsEnabled = true;

	/**
	 * Instantiate the dialog.
	 * 
	 * @param parent
	 *            frame the parent frame
	 * @param updater
	 *            the graph updater
	 */
	public GraphOptionsDialog(Frame parent, GraphUpdater updater) {
		super(parent);
		try {
			// jbInit() ends with pack(), so getWidth() and getHeight() below are real sizes and
			// the dialog is centered on the screen. For example, a 400x600 dialog on a 1280x1024
			// screen is placed at (440, 212).
			jbInit();
			setGraphUpdater(updater);
			Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
			this.setLocation((screenSize.width - this.getWidth()) / 2, (screenSize.height - this.getHeight()) / 2);
		} catch (Exception e) {
			// A half-built dialog, possibly without an updater, is not handed out.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Initialize all of the UI elements in the dialog box.
	 * 
	 * @throws Exception
	 *             if initialization fails
	 */
	private void jbInit() throws Exception {
		this.setTitle(PerfFabricTreeControl.getResource("GraphOptionsDialog.defaultTitle") + " - " + VendorProperties.getFrameTitle());
		this.getContentPane().setLayout(graphOptionsLayout);
		selectDataLabel.setFont(PerfFabricTreeControl.titleFont);
		bytesWarningLabel.setEnabled(false);
		dataPanel.setLayout(dataLayout);

		dataPanel.add(selectDataLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(8, 0, 8, 8), 0, 0));

		dataPanel.add(selectBytesCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 8, 4, 4), 0, 0));

		dataPanel.add(totalBytesCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 16, 4, 4), 0, 0));
		dataPanel.add(totalTxBytesCheckBox, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 16, 4, 4), 0, 0));
		dataPanel.add(totalRxBytesCheckBox, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 16, 4, 4), 0, 0));

		dataPanel.add(selectFramesCheckBox, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 8, 4, 4), 0, 0));
		dataPanel.add(totalFramesCheckBox, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 16, 4, 4), 0, 0));
		dataPanel.add(totalTxFramesCheckBox, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 16, 4, 4), 0, 0));
		dataPanel.add(totalRxFramesCheckBox, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 16, 4, 4), 0, 0));

		dataPanel.add(totalErrorsCheckBox, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 8, 4, 4), 0, 0));
		dataPanel.add(displayGridCheckBox, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 8, 4, 4), 0, 0));

		// The background button spans both columns and is placed below the series rows with extra
		// top spacing.
		dataPanel.add(graphBkgdButton, new GridBagConstraints(0, 12, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(16, 8, 4, 8), 0, 0));

		dataPanel.add(totalBytesButton, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(0, 0, 4, 8), 0, 0));
		dataPanel.add(totalTxBytesButton, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(0, 0, 4, 8), 0, 0));
		dataPanel.add(totalRxBytesButton, new GridBagConstraints(1, 5, 1, 1, 1.4, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));

		dataPanel.add(totalFramesButton, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(0, 0, 4, 8), 0, 0));
		dataPanel.add(totalTxFramesButton, new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(0, 0, 4, 8), 0, 0));
		dataPanel.add(totalRxFramesButton, new GridBagConstraints(1, 9, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(0, 0, 4, 8), 0, 0));

		dataPanel.add(totalErrorsButton, new GridBagConstraints(1, 10, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(0, 0, 4, 8), 0, 0));
		dataPanel.add(graphGridButton, new GridBagConstraints(1, 11, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.BOTH, new Insets(0, 0, 4, 8), 0, 0));

		retroButtonGroup.add(retroAllGraphs);
		retroButtonGroup.add(retroCurrentGraph);
		retroButtonGroup.add(retroNewGraphs);
		// The three scope buttons share one group, so at most one is selected. The new-graphs
		// scope is selected initially.
		retroButtonGroup.setSelected(retroNewGraphs.getModel(), true);

		dataPanel.add(retroAllGraphs, new GridBagConstraints(0, 13, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(16, 8, 4, 8), 0, 0));
		dataPanel.add(retroCurrentGraph, new GridBagConstraints(0, 14, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 8, 4, 8), 0, 0));
		dataPanel.add(retroNewGraphs, new GridBagConstraints(0, 15, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 8, 4, 8), 0, 0));

		this.getContentPane().add(dataPanel,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
						new Insets(8, 8, 8, 8), 0, 0));

		// With auto save-load on, the controls come from the graph options file. Otherwise they
		// come from the field defaults, where bytes is on and frames is off, so the frames group
		// is disabled.
		String autosaveloadProp = UserPreferences.getInstance().getUserProperties().getProperty("graphAutoSaveLoad");
		if ((autosaveloadProp != null) && (autosaveloadProp.equals("true"))) {
			initOptions();
		} else {
			this.selectBytesCheckBox.setSelected(selectBytesCheck);
			this.totalBytesCheckBox.setSelected(bytesCheck);
			this.displayGridCheckBox.setSelected(displayGridCheck);
			setButtonBackgroundColor();
			setButtonForegroundColor();			
			enableFrames(false);
		}

		buttonPanel.setLayout(buttonLayout);
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		// With one row given, GridLayout ignores the column count of 2 and lays out all three
		// buttons side by side.
		buttonPanel.add(helpContextButton, null);
		setContextHelpFile(QHelpUtilities.getResource("QDialog.graphOptionsDialogHelp"));
		this.getContentPane().add(buttonPanel,
				new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(8, 8, 8, 8), 0, 0));
		// Pressing Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
		// The frames button is sized to match the bytes button both before and after pack(), since
		// pack() lets the layout manager resize the buttons.
		Dimension d1 = totalBytesButton.getSize();
		totalFramesButton.setSize(d1);
		pack();
		// resyncing button size to layout manager
		d1 = totalBytesButton.getSize();
		totalFramesButton.setSize(d1);
		validate();
	}

	/**
	 * Sets all button backgrounds to the current background color value.
	 * 
	 */
	private void setButtonBackgroundColor() {
		totalBytesButton.setBackground(backgroundColor);
		totalFramesButton.setBackground(backgroundColor);
		totalErrorsButton.setBackground(backgroundColor);
		totalRxBytesButton.setBackground(backgroundColor);
		totalTxBytesButton.setBackground(backgroundColor);
		totalRxFramesButton.setBackground(backgroundColor);
		totalTxFramesButton.setBackground(backgroundColor);
		graphGridButton.setBackground(backgroundColor);
	}

	/**
	 * Sets all button foregrounds to show the current color value.
	 * 
	 */
	private void setButtonForegroundColor() {
		totalBytesButton.setForeground(totalBytesColor);
		totalFramesButton.setForeground(totalFramesColor);
		totalErrorsButton.setForeground(totalErrorsColor);
		totalRxBytesButton.setForeground(totalRxBytesColor);
		totalTxBytesButton.setForeground(totalTxBytesColor);
		totalRxFramesButton.setForeground(totalRxFramesColor);
		totalTxFramesButton.setForeground(totalTxFramesColor);
		graphGridButton.setForeground(gridColor);
	}

	/**
	 * Store the button colors, or restore the buttons from the stored colors
	 * on a cancel.
	 * 
	 * @param toSave
	 *            if the setting is to be saved
	 * 
	 */
	private void setButtonColors(boolean toSave) {

		if (toSave) {
			// Pending colors live only in the button foregrounds until OK, so the saved color
			// fields are read back from the buttons. The background comes from tmpbackgroundColor
			// instead, because buttons in a disabled group show the neutral background, not the
			// chosen one.
			setTotalBytesColor(totalBytesButton.getForeground());
			setTotalFramesColor(totalFramesButton.getForeground());
			setTotalErrorsColor(totalErrorsButton.getForeground());
			setTotalRxBytesColor(totalRxBytesButton.getForeground());
			setTotalTxBytesColor(totalTxBytesButton.getForeground());
			setTotalRxFramesColor(totalRxFramesButton.getForeground());
			setTotalTxFramesColor(totalTxFramesButton.getForeground());
			setGridColor(graphGridButton.getForeground());
			setBackgroundColor(tmpbackgroundColor);
		} else {
			// Cancel discards pending colors, the background included, by repainting the buttons
			// from the saved color fields.
			tmpbackgroundColor = backgroundColor;
			setButtonBackgroundColor();
			setButtonForegroundColor();
		}
	}

	/**
	 * Set the check boxes or store the settings, depending on the value of the
	 * flag.
	 * 
	 * @param toSave
	 *            if the check box flag settings are to be saved
	 * 
	 */
	private void setCheckBoxes(boolean toSave) {
		if (toSave) {
			selectBytesCheck = selectBytesCheckBox.isSelected();
			bytesCheck = totalBytesCheckBox.isSelected();
			txBytesCheck = totalTxBytesCheckBox.isSelected();
			rxBytesCheck = totalRxBytesCheckBox.isSelected();
			selectFramesCheck = selectFramesCheckBox.isSelected();
			framesCheck = totalFramesCheckBox.isSelected();
			txFramesCheck = totalTxFramesCheckBox.isSelected();
			rxFramesCheck = totalRxFramesCheckBox.isSelected();
			errorsCheck = totalErrorsCheckBox.isSelected();
			displayGridCheck = displayGridCheckBox.isSelected();
		} else {
			// Set the canceled values
			selectBytesCheckBox.setSelected(selectBytesCheck);
			totalBytesCheckBox.setSelected(bytesCheck);
			totalTxBytesCheckBox.setSelected(txBytesCheck);
			totalRxBytesCheckBox.setSelected(rxBytesCheck);
			selectFramesCheckBox.setSelected(selectFramesCheck);
			totalFramesCheckBox.setSelected(framesCheck);
			totalTxFramesCheckBox.setSelected(txFramesCheck);
			totalRxFramesCheckBox.setSelected(rxFramesCheck);
			totalErrorsCheckBox.setSelected(errorsCheck);
			displayGridCheckBox.setSelected(displayGridCheck);

			// setSelected() on a check box changes its state without firing its Action, so the
			// select actions never run here. The enable state of each group, and of the errors and
			// grid buttons, has to be recomputed explicitly.
			enableBytes(selectBytesCheckBox.isSelected());
			enableFrames(selectFramesCheckBox.isSelected());
			totalErrorsButton.setEnabled(totalErrorsCheckBox.isSelected());
			totalErrorsButton.setBackground(totalErrorsCheckBox.isSelected() ? tmpbackgroundColor : graphBkgdButton.getBackground());
			graphGridButton.setEnabled(displayGridCheckBox.isSelected());
			graphGridButton.setBackground(displayGridCheckBox.isSelected() ? tmpbackgroundColor : graphBkgdButton.getBackground());
		}
	}

	/**
	 * Set the radio buttons or store the settings, depending on the value of
	 * the flag.
	 * 
	 * @param toSave
	 *            if the radio button flag settings are to be saved
	 * 
	 */
	private void setRadioButtons(boolean toSave) {
		// Saving records the state of all three scope buttons. Cancel restores them from these
		// fields.
		if (toSave) {
			retroAll = retroAllGraphs.isSelected();
			retroCurr = retroCurrentGraph.isSelected();
			retroNew = retroNewGraphs.isSelected();
		} else {
			// Set the canceled values
			retroAllGraphs.setSelected(retroAll);
			retroCurrentGraph.setSelected(retroCurr);
			retroNewGraphs.setSelected(retroNew);
		}
	}

	/**
	 * Change the enable status of all <code>bytes</code> items.
	 * 
	 * @param enable
	 *            true to enable; false otherwise
	 */
	private void enableBytes(boolean enable) {
		if (enable) {
			// Enabled buttons preview each series color, the foreground, against the pending graph
			// background. Disabled buttons take the background of the background-color button so
			// they read as inactive.
			totalBytesButton.setBackground(tmpbackgroundColor);
			totalTxBytesButton.setBackground(tmpbackgroundColor);
			totalRxBytesButton.setBackground(tmpbackgroundColor);
		} else {
			totalBytesButton.setBackground(graphBkgdButton.getBackground());
			totalTxBytesButton.setBackground(graphBkgdButton.getBackground());
			totalRxBytesButton.setBackground(graphBkgdButton.getBackground());
		}
		totalBytesButton.setEnabled(enable);
		totalTxBytesButton.setEnabled(enable);
		totalRxBytesButton.setEnabled(enable);
		totalBytesCheckBox.setEnabled(enable);
		totalTxBytesCheckBox.setEnabled(enable);
		totalRxBytesCheckBox.setEnabled(enable);
	}

	/**
	 * Change the enable status of all <code>frames</code> items.
	 * 
	 * @param enable
	 *            true to enable; false otherwise
	 */
	private void enableFrames(boolean enable) {
		if (enable) {
			totalFramesButton.setBackground(tmpbackgroundColor);
			totalTxFramesButton.setBackground(tmpbackgroundColor);
			totalRxFramesButton.setBackground(tmpbackgroundColor);
		} else {
			totalFramesButton.setBackground(graphBkgdButton.getBackground());
			totalTxFramesButton.setBackground(graphBkgdButton.getBackground());
			totalRxFramesButton.setBackground(graphBkgdButton.getBackground());
		}
		totalFramesButton.setEnabled(enable);
		totalTxFramesButton.setEnabled(enable);
		totalRxFramesButton.setEnabled(enable);
		totalFramesCheckBox.setEnabled(enable);
		totalTxFramesCheckBox.setEnabled(enable);
		totalRxFramesCheckBox.setEnabled(enable);
	}

	/**
	 * Return the complete list of graph options (one vector item for each
	 * option).
	 * 
	 * @return the vector of graph options
	 * 
	 */
	public Vector getGraphOptions() {
		// This is the live vector, not a copy. Changes made by the caller are seen by the dialog,
		// and a later OK in current-graph mode clears and refills it.
		return graphOptions;
	}

	/**
	 * Set the graph updater used by this dialog for update functions.
	 * 
	 * @param gOptionsUpdater
	 *            the updater to set
	 * 
	 */
	public void setGraphUpdater(GraphUpdater gOptionsUpdater) {
		this.gOptionsUpdater = gOptionsUpdater;
	}

	/**
	 * Stores the present Graph Options settings.
	 * <p>
	 * If the settings are to be applied to the current graph window, the vector
	 * of GraphOption objects is rebuilt from the current settings of this
	 * dialog box. Otherwise the settings are stored in the user graph
	 * properties, which are written out to the Graph Properties file when auto
	 * save-load is enabled.
	 */
	private void setGraphOptions() {
		// item codes: 1-7 data series, 101 bytes group, 102 frames group,
		// 103 grid, 104 background
		if (retroCurrentGraph.isSelected()) {
			// In current-graph mode the vector is rebuilt from scratch on every OK. In the other
			// modes it is left as it was, and OkAction still passes it to the updater.
			graphOptions.removeAllElements();
			// Group entries (101, 102) carry only a selection flag. Their color is a fixed black
			// that initOptions(Vector) never reads.
			GraphOption bytesOption = new GraphOption(101, Color.black, selectBytesCheckBox.isSelected());
			graphOptions.add(bytesOption);
			GraphOption totalBytesOption = new GraphOption(1, totalBytesColor, totalBytesCheckBox.isSelected());
			graphOptions.add(totalBytesOption);
			GraphOption totalTxBytesOption = new GraphOption(2, totalTxBytesColor, totalTxBytesCheckBox.isSelected());
			graphOptions.add(totalTxBytesOption);
			GraphOption totalRxBytesOption = new GraphOption(3, totalRxBytesColor, totalRxBytesCheckBox.isSelected());
			graphOptions.add(totalRxBytesOption);
			GraphOption framesOption = new GraphOption(102, Color.black, selectFramesCheckBox.isSelected());
			graphOptions.add(framesOption);
			GraphOption totalFramesOption = new GraphOption(4, totalFramesColor, totalFramesCheckBox.isSelected());
			graphOptions.add(totalFramesOption);
			GraphOption totalTxFramesOption = new GraphOption(5, totalTxFramesColor,
					totalTxFramesCheckBox.isSelected());
			graphOptions.add(totalTxFramesOption);
			GraphOption totalRxFramesOption = new GraphOption(6, totalRxFramesColor,
					totalRxFramesCheckBox.isSelected());
			graphOptions.add(totalRxFramesOption);
			GraphOption totalErrorsOption = new GraphOption(7, totalErrorsColor, totalErrorsCheckBox.isSelected());
			graphOptions.add(totalErrorsOption);
			GraphOption displayGridOption = new GraphOption(103, gridColor, displayGridCheckBox.isSelected());
			graphOptions.add(displayGridOption);
			// The 104 entry carries the background color and is always flagged as selected, since
			// the background has no check box.
			GraphOption backgroundOption = new GraphOption(104, backgroundColor, true);
			graphOptions.add(backgroundOption);
		} else {

			// Outside current-graph mode the settings go to the user graph properties instead of
			// the vector. The file is written only when applyOptions() reports that auto save-load
			// is on.
			int writeToDisk = applyOptions();

			if (writeToDisk == 1) {
				// then we apply settings to the Xml Graph options File
				GraphOptionsFile gof = GraphOptionsFile.getInstance();

				try {
					gof.write();
					PopupDialog.showDialog(this, PopupDialog.INFO_DIALOG, "Graph preferences have been updated.");
					// The dialog is hidden here only on a successful write. OkAction hides it
					// right after this method returns in either case, so the error popup still
					// shows first.
					this.setVisible(false);
				} catch (Exception exc) {

					PopupDialog.showDialog(this, PopupDialog.ERROR_DIALOG, "Attempt to write preferences out to file failed.\nFilename: "
							+ gof.getPropertyFilename() + "\n" + "[ " + exc.toString() + " ]");

				}
			}
		}
	}

	/**
	 * Initialize the dialog controls from the stored graph options file.
	 */
	protected void initOptions() {
		GraphOptionsFile gof = GraphOptionsFile.getInstance();
		gof.getUserGraphProperties();

		// Each key must yield a non-null string, since equals() is called on the result. Any value
		// other than exactly "true" leaves the box unchecked.
		selectBytesCheckBox.setSelected(gof.getGraphOptionsString("showBytesCheck").equals("true") ? true : false);
		totalBytesCheckBox.setSelected(gof.getGraphOptionsString("showTotalBytesCheck").equals("true") ? true : false);
		totalTxBytesCheckBox.setSelected(gof.getGraphOptionsString("showTotalTxBytesCheck").equals("true") ? true : false);
		totalRxBytesCheckBox.setSelected(gof.getGraphOptionsString("showTotalRxBytesCheck").equals("true") ? true : false);
		selectFramesCheckBox.setSelected(gof.getGraphOptionsString("showFramesCheck").equals("true") ? true : false);
		totalFramesCheckBox.setSelected(gof.getGraphOptionsString("showTotalFramesCheck").equals("true") ? true : false);
		totalTxFramesCheckBox.setSelected(gof.getGraphOptionsString("showTotalTxFramesCheck").equals("true") ? true : false);
		totalRxFramesCheckBox.setSelected(gof.getGraphOptionsString("showTotalRxFramesCheck").equals("true") ? true : false);
		totalErrorsCheckBox.setSelected(gof.getGraphOptionsString("showErrorsCheck").equals("true") ? true : false);
		displayGridCheckBox.setSelected(gof.getGraphOptionsString("showGridCheck").equals("true") ? true : false);

		// new Color(int) treats the value as RGB and ignores any alpha bits, so every loaded color
		// is opaque.
		totalBytesColor = new Color(gof.getGraphOptionsColor("showTotalBytesColor"));
		totalTxBytesColor = new Color(gof.getGraphOptionsColor("showTotalTxBytesColor"));
		totalRxBytesColor = new Color(gof.getGraphOptionsColor("showTotalRxBytesColor"));
		totalFramesColor = new Color(gof.getGraphOptionsColor("showTotalFramesColor"));
		totalTxFramesColor = new Color(gof.getGraphOptionsColor("showTotalTxFramesColor"));
		totalRxFramesColor = new Color(gof.getGraphOptionsColor("showTotalRxFramesColor"));
		totalErrorsColor = new Color(gof.getGraphOptionsColor("showErrorsColor"));
		gridColor = new Color(gof.getGraphOptionsColor("showGridColor"));
		backgroundColor = new Color(gof.getGraphOptionsColor("gridBackgroundColor"));

		// The pending background starts equal to the loaded one. This keeps the enable and preview
		// logic below in step with the stored colors.
		tmpbackgroundColor = backgroundColor;
		setButtonBackgroundColor();
		setButtonForegroundColor();

		// If the file has both groups selected, bytes wins and frames stays disabled. This keeps
		// the two groups mutually exclusive, as the select actions do.
		if (selectBytesCheckBox.isSelected()) {
			enableBytes(true);
			enableFrames(false);
		} else {
			if (selectFramesCheckBox.isSelected()) {
				enableBytes(false);
				enableFrames(true);
			} else {
				enableBytes(false);
				enableFrames(false);
			}
		}

		// The errors and grid buttons are outside both groups. Their enable state and background
		// follow their own check boxes, because setSelected() above fired no actions.
		totalErrorsButton.setEnabled(totalErrorsCheckBox.isSelected());
		totalErrorsButton.setBackground(totalErrorsCheckBox.isSelected() ? tmpbackgroundColor : graphBkgdButton.getBackground());
		graphGridButton.setEnabled(displayGridCheckBox.isSelected());
		graphGridButton.setBackground(displayGridCheckBox.isSelected() ? tmpbackgroundColor : graphBkgdButton.getBackground());
	}

	/**
	 * Copies the given graph options into the in memory options vector and
	 * initializes the dialog controls from them, then selects the current graph
	 * radio button and refreshes the display.
	 * 
	 * @param options
	 *            the user's preferred graph options
	 */
	protected void initOptions(Vector options) {
		// The caller's elements are copied into this dialog's own vector, so later changes to the
		// caller's vector do not reach it. The GraphOption objects themselves are shared.
		graphOptions.removeAllElements();
		for (int i = 0; i < options.size(); i++) {
			graphOptions.add(options.get(i));
		}
		for (int i = 0; i < graphOptions.size(); i++) {
			try {
				GraphOption option = (GraphOption) graphOptions.get(i);
				// Unknown codes are ignored. If a code appears twice, the later entry wins. An
				// empty vector leaves every control as it was.
				switch (option.getGraphItem()) {
				case 1:
					totalBytesCheckBox.setSelected(option.getGraphItemSelected());
					totalBytesColor = option.getGraphColor();
					break;

				case 2:
					totalTxBytesCheckBox.setSelected(option.getGraphItemSelected());
					totalTxBytesColor = option.getGraphColor();
					break;

				case 3:
					totalRxBytesCheckBox.setSelected(option.getGraphItemSelected());
					totalRxBytesColor = option.getGraphColor();
					break;

				case 4:
					totalFramesCheckBox.setSelected(option.getGraphItemSelected());
					totalFramesColor = option.getGraphColor();
					break;

				case 5:
					totalTxFramesCheckBox.setSelected(option.getGraphItemSelected());
					totalTxFramesColor = option.getGraphColor();
					break;

				case 6:
					totalRxFramesCheckBox.setSelected(option.getGraphItemSelected());
					totalRxFramesColor = option.getGraphColor();
					break;

				case 7:
					totalErrorsCheckBox.setSelected(option.getGraphItemSelected());
					totalErrorsColor = option.getGraphColor();
					break;

				case 101:
					selectBytesCheckBox.setSelected(option.getGraphItemSelected());
					break;

				case 102:
					selectFramesCheckBox.setSelected(option.getGraphItemSelected());
					break;

				case 103:
					displayGridCheckBox.setSelected(option.getGraphItemSelected());
					gridColor = option.getGraphColor();
					break;

				case 104:
					backgroundColor = option.getGraphColor();
					tmpbackgroundColor = backgroundColor;
					break;

				default:
					break;
				}

			} catch (Exception e) {
			}
		}

		setButtonBackgroundColor();
		setButtonForegroundColor();

		// Unlike initOptions(), both groups are enabled here if both the 101 and 102 entries are
		// selected.
		enableBytes(selectBytesCheckBox.isSelected());
		enableFrames(selectFramesCheckBox.isSelected());
		totalErrorsButton.setEnabled(totalErrorsCheckBox.isSelected());
		totalErrorsButton.setBackground(totalErrorsCheckBox.isSelected() ? tmpbackgroundColor : graphBkgdButton.getBackground());
		graphGridButton.setEnabled(displayGridCheckBox.isSelected());
		graphGridButton.setBackground(displayGridCheckBox.isSelected() ? tmpbackgroundColor : graphBkgdButton.getBackground());
		// Options loaded from a graph mark the current-graph scope, so a following OK rebuilds the
		// vector for that graph.
		retroCurrentGraph.setSelected(true);
		validate();
	}

	/**
	 * Stores the saved settings of this dialog in the in memory user graph
	 * properties.
	 * 
	 * @return 1 if auto save-load is enabled in the user preferences and the
	 *         properties should be written to file; -1 otherwise
	 */
	protected int applyOptions() {
		// -1 means update in memory only, and 1 means the caller should also write the file.
		int writePreferences = -1;

		// Any value other than exactly "true", including a missing property, leaves the result at
		// -1. In that case the properties are only updated in memory and not written to file.
		String autosaveloadProp = UserPreferences.getInstance().getUserProperties().getProperty("graphAutoSaveLoad");
		if ((autosaveloadProp != null) && (autosaveloadProp.equals("true"))) {
			writePreferences = 1;
		}

		// update the in memory graph properties

		Properties gProps = GraphOptionsFile.getInstance().getUserGraphProperties();

		// The persisted values are the saved fields from the last OK, not the live check boxes.
		// This is why setCheckBoxes(true) must run before this method.
		gProps.setProperty("showBytesCheck", Boolean.toString(selectBytesCheck));
		gProps.setProperty("showTotalBytesCheck", Boolean.toString(bytesCheck));
		// Colors are stored as hex ARGB including the alpha byte. For example, Color.yellow has
		// getRGB() 0xFFFFFF00, stored as "ffffff00", and Color.black is stored as "ff000000".
		// Reading back with new Color(int) ignores the alpha byte, so restored colors are always
		// opaque.
		gProps.setProperty("showTotalBytesColor", Integer.toHexString(getTotalBytesColor().getRGB()));

		gProps.setProperty("showTotalTxBytesCheck", Boolean.toString(txBytesCheck));
		gProps.setProperty("showTotalTxBytesColor", Integer.toHexString(getTotalTxBytesColor().getRGB()));

		gProps.setProperty("showTotalRxBytesCheck", Boolean.toString(rxBytesCheck));
		gProps.setProperty("showTotalRxBytesColor", Integer.toHexString(getTotalRxBytesColor().getRGB()));

		gProps.setProperty("showFramesCheck", Boolean.toString(selectFramesCheck));
		gProps.setProperty("showTotalFramesCheck", Boolean.toString(framesCheck));
		gProps.setProperty("showTotalFramesColor", Integer.toHexString(getTotalFramesColor().getRGB()));

		gProps.setProperty("showTotalTxFramesCheck", Boolean.toString(txFramesCheck));
		gProps.setProperty("showTotalTxFramesColor", Integer.toHexString(getTotalTxFramesColor().getRGB()));
		gProps.setProperty("showTotalRxFramesCheck", Boolean.toString(rxFramesCheck));
		gProps.setProperty("showTotalRxFramesColor", Integer.toHexString(getTotalRxFramesColor().getRGB()));

		gProps.setProperty("showErrorsCheck", Boolean.toString(errorsCheck));
		gProps.setProperty("showErrorsColor", Integer.toHexString(getTotalErrorsColor().getRGB()));

		gProps.setProperty("showGridCheck", Boolean.toString(displayGridCheck));
		gProps.setProperty("showGridColor", Integer.toHexString(getGridColor().getRGB()));

		gProps.setProperty("gridBackgroundColor", Integer.toHexString(getBackgroundColor().getRGB()));

		return writePreferences;

	}

	/**
	 * Return the current value of the <code>selectBytes</code> check box state.
	 * 
	 * @return true if selected; false otherwise
	 */
	public boolean getSelectBytesCheck() {
		return selectBytesCheck;
	}

	/**
	 * Return the current value of the <code>selectFrames</code> check box
	 * state.
	 * 
	 * @return true if selected; false otherwise
	 */
	public boolean getSelectFramesCheck() {
		return selectFramesCheck;
	}

	/**
	 * Return the current value of the <code>totalBytes</code> check box state.
	 * 
	 * @return true if selected; false otherwise
	 */
	public boolean getTotalBytesCheck() {
		return bytesCheck;
	}

	/**
	 * Return the current value of the <code>totalBytes</code> button color.
	 * 
	 * @return the color
	 */
	public Color getTotalBytesColor() {
		return totalBytesColor;
	}

	/**
	 * Set the current value of the <code>totalBytes</code> button color.
	 * 
	 * @param totalBytesColor
	 *            the color to set
	 */
	private void setTotalBytesColor(Color totalBytesColor) {
		this.totalBytesColor = totalBytesColor;
	}

	/**
	 * Return the current value of the <code>totalFrames</code> check box state.
	 * 
	 * @return true if selected; false otherwise
	 */
	public boolean getTotalFramesCheck() {
		return framesCheck;
	}

	/**
	 * Return the current value of the <code>totalFrames</code> button color.
	 * 
	 * @return the color
	 */
	public Color getTotalFramesColor() {
		return totalFramesColor;
	}

	/**
	 * Set the current value of the <code>totalFrames</code> button color.
	 * 
	 * @param totalFramesColor
	 *            the color to set
	 */
	private void setTotalFramesColor(Color totalFramesColor) {
		this.totalFramesColor = totalFramesColor;
	}

	/**
	 * Return the current value of the <code>totalErrors</code> check box state.
	 * 
	 * @return true if selected; false otherwise
	 */
	public boolean getTotalErrorsCheck() {
		return errorsCheck;
	}

	/**
	 * Return the current value of the <code>totalErrors</code> button color.
	 * 
	 * @return the color
	 */
	public Color getTotalErrorsColor() {
		return totalErrorsColor;
	}

	/**
	 * Set the current value of the <code>totalErrors</code> button color.
	 * 
	 * @param totalErrorsColor
	 *            the color to set
	 */
	private void setTotalErrorsColor(Color totalErrorsColor) {
		this.totalErrorsColor = totalErrorsColor;
	}

	/**
	 * Return the current value of the <code>totalRxBytes</code> check box
	 * state.
	 * 
	 * @return true if selected; false otherwise
	 */
	public boolean getTotalRxBytesCheck() {
		return rxBytesCheck;
	}

	/**
	 * Return the current value of the <code>totalRxBytes</code> button color.
	 * 
	 * @return the color
	 */
	public Color getTotalRxBytesColor() {
		return totalRxBytesColor;
	}

	/**
	 * Set the current value of the <code>totalRxBytes</code> button color.
	 * 
	 * @param totalRxBytesColor
	 *            the color to set
	 */
	private void setTotalRxBytesColor(Color totalRxBytesColor) {
		this.totalRxBytesColor = totalRxBytesColor;
	}

	/**
	 * Return the current value of the <code>totalTxBytes</code> check box
	 * state.
	 * 
	 * @return true if selected; false otherwise
	 */
	public boolean getTotalTxBytesCheck() {
		return txBytesCheck;
	}

	/**
	 * Return the current value of the <code>totalTxBytes</code> button color.
	 * 
	 * @return the color
	 */
	public Color getTotalTxBytesColor() {
		return totalTxBytesColor;
	}

	/**
	 * Set the current value of the <code>totalTxBytes</code> button color.
	 * 
	 * @param totalTxBytesColor
	 *            the color to set
	 */
	private void setTotalTxBytesColor(Color totalTxBytesColor) {
		this.totalTxBytesColor = totalTxBytesColor;
	}

	/**
	 * Return the current value of the <code>totalRxFrames</code> check box
	 * state.
	 * 
	 * @return true if selected; false otherwise
	 */
	public boolean getTotalRxFramesCheck() {
		return rxFramesCheck;
	}

	/**
	 * Return the current value of the <code>totalRxFrames</code> button color.
	 * 
	 * @return the color
	 */
	public Color getTotalRxFramesColor() {
		return totalRxFramesColor;
	}

	/**
	 * Set the current value of the <code>totalRxFrames</code> button color.
	 * 
	 * @param totalRxFramesColor
	 *            the color to set
	 */
	private void setTotalRxFramesColor(Color totalRxFramesColor) {
		this.totalRxFramesColor = totalRxFramesColor;
	}

	/**
	 * Return the current value of the <code>totalTxFrames</code> check box
	 * state.
	 * 
	 * @return true if selected; false otherwise
	 */
	public boolean getTotalTxFramesCheck() {
		return txFramesCheck;
	}

	/**
	 * Return the current value of the <code>totalTxFrames</code> button color.
	 * 
	 * @return the color
	 */
	public Color getTotalTxFramesColor() {
		return totalTxFramesColor;
	}

	/**
	 * Set the current value of the <code>totalTxFrames</code> button color.
	 * 
	 * @param totalTxFramesColor
	 *            the color to set
	 */
	private void setTotalTxFramesColor(Color totalTxFramesColor) {
		this.totalTxFramesColor = totalTxFramesColor;
	}

	/**
	 * Return the value of the <code>grid</code> button color.
	 * 
	 * @return the current grid color
	 */
	public Color getGridColor() {
		return gridColor;
	}

	/**
	 * Set the value of the <code>grid</code> button color.
	 * 
	 * @param gridColor
	 *            the grid color to set
	 */
	private void setGridColor(Color gridColor) {
		this.gridColor = gridColor;
	}

	/**
	 * Return the value of the graph background color.
	 * 
	 * @return the current background color
	 */
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Set the the value of the graph background color.
	 * 
	 * @param backgroundColor
	 *            the background color to set
	 */
	private void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Return the value of the graph grid display flag.
	 * 
	 * @return the current grid display flag
	 */
	public boolean getGridFlag() {
		return displayGridCheck;
	}

	/**
	 * Set the the value of the graph grid display flag.
	 * 
	 * @param displayGridCheck
	 *            the grid display flag
	 */
	private void setGridFlag(boolean displayGridCheck) {
		this.displayGridCheck = displayGridCheck;
	}

	/**
	 * Enable or disable the dialog controls.
	 * 
	 * @param enable
	 *            the enable flag
	 */
	public void setControlsEnable(boolean enable) {
		okButton.setEnabled(enable);
		// This flag decides whether Cancel closes the dialog or only re-enables the controls.
		fieldsEnabled = enable;
		// Resets the cancel button's label from the resource bundle.
		cancelButton.setText(PerfFabricTreeControl.getResource("GraphOptionsDialog.cancelButton"));
	}

	/**
	 * Handle an incoming fabric event.
	 * 
	 * @param e
	 *            the fabric event
	 * 
	 */
	public void receiveEvent(FabricEvent e) {
		// Handling is moved onto the Swing event thread through invokeLater, and the runnable's
		// run() does nothing, so fabric events currently have no effect on the dialog.
		SwingUtilities.invokeLater(new ReceiveFabricEventRunnable(e));
	}

	/**
	 * Handles a fabric event on the event dispatch thread; events are
	 * currently ignored.
	 */
	public class ReceiveFabricEventRunnable implements Runnable {
		FabricEvent evt;

		/**
		 * 
		 * @param e
		 *            the fabric event
		 */
		ReceiveFabricEventRunnable(FabricEvent e) {
			this.evt = e;
		}

		public void run() {
		}
	}

	/**
	 * Tears down the display and removes the fabric.
	 * 
	 **/
	private void shutdownDialog() {
		// Controls are re-enabled so the next showing starts with OK active and Cancel closing the
		// dialog.
		setControlsEnable(true);
		// The listener is detached only if a fabric was attached, and the reference is cleared so
		// a repeated shutdown is harmless.
		if (fabric != null) {
			fabric.removeEventListener(this);
			fabric = null;
		}
		setVisible(false);
	}

	/**
	 * Implements the OK action.
	 * 
	 **/
	static class OkAction extends AbstractAction {
		private final GraphOptionsDialog dialog;

		/**
		 * 
		 * @param dialog
		 *            the calling dialog
		 */
		public OkAction(GraphOptionsDialog dialog) {
			super(PerfFabricTreeControl.getResource("GraphOptionsDialog.okButton"));
			this.dialog = dialog;

		}

		/**
		 * 
		 * @param e
		 *            the action event
		 */
		public void actionPerformed(ActionEvent e) {
			// Order matters here. setButtonColors(true) and setCheckBoxes(true) copy the pending
			// control state into the saved fields. setGraphOptions() reads those color fields, and
			// applyOptions() reads the saved booleans rather than the check boxes, so moving
			// either save call later would build or persist stale values.
			dialog.setButtonColors(true);
			dialog.setCheckBoxes(true);
			dialog.setRadioButtons(true);
			dialog.setGraphOptions();
			dialog.setVisible(false);
			// The updater receives the dialog's own vector, not a copy. When neither radio button
			// below is selected, the new-graphs scope is the one in effect. gOptionsUpdater must
			// have been set, which the constructor does.
			dialog.gOptionsUpdater.applyGraphOptions(dialog.graphOptions, dialog.retroAllGraphs.isSelected(),
					dialog.retroCurrentGraph.isSelected());

		}
	}

	/**
	 * Implements the Cancel action.
	 * 
	 **/
	static class CancelAction extends AbstractAction {
		private final GraphOptionsDialog dialog;

		/**
		 * 
		 * @param dialog
		 *            the dialog
		 */
		public CancelAction(GraphOptionsDialog dialog) {
			super(PerfFabricTreeControl.getResource("GraphOptionsDialog.cancelButton"));
			this.dialog = dialog;

		}

		/**
		 * 
		 * @param e
		 *            the action event
		 */
		public void actionPerformed(ActionEvent e) {
			// Colors are restored before check boxes. setButtonColors(false) paints every button
			// with the saved background, and enableBytes/enableFrames inside setCheckBoxes(false)
			// then repaint the buttons of disabled groups with the neutral background. Reversing
			// the calls would leave disabled groups showing the graph background.
			dialog.setButtonColors(false);
			dialog.setCheckBoxes(false);
			dialog.setRadioButtons(false);

			// While the controls are disabled, Cancel only re-enables them and keeps the dialog
			// open. A second Cancel then closes it.
			if (dialog.fieldsEnabled) {
				dialog.shutdownDialog();
			} else {
				dialog.setControlsEnable(true);
			}
		}
	}

	/**
	 * Implements the check box action to display total errors.
	 * 
	 **/
	static class DisplayTotalErrorsAction extends AbstractAction {
		private final GraphOptionsDialog dialog;

		/**
		 * 
		 * @param dialog
		 *            the dialog
		 */
		public DisplayTotalErrorsAction(GraphOptionsDialog dialog) {
			super(PerfFabricTreeControl.getResource("GraphOptionsDialog.totalErrors"));
			this.dialog = dialog;

		}

		/**
		 * 
		 * @param e
		 *            the action event
		 */
		public void actionPerformed(ActionEvent e) {
			// The Action runs after the check box has toggled, so isSelected() already reflects
			// the new state.
			if (dialog.totalErrorsCheckBox.isSelected()) {
				dialog.totalErrorsButton.setBackground(dialog.tmpbackgroundColor);
				dialog.totalErrorsButton.setEnabled(true);
			} else {
				dialog.totalErrorsButton.setBackground(dialog.graphBkgdButton.getBackground());
				dialog.totalErrorsButton.setEnabled(false);
			}
			dialog.validate();
		}
	}

	/**
	 * Implements the check box action for display of the grid.
	 * 
	 **/
	static class DisplayGridAction extends AbstractAction {

		private final GraphOptionsDialog dialog;

		/**
		 * 
		 * @param dialog
		 *            the dialog
		 */
		public DisplayGridAction(GraphOptionsDialog dialog) {
			super(PerfFabricTreeControl.getResource("GraphOptionsDialog.displayGrid"));
			this.dialog = dialog;

		}

		/**
		 * 
		 * @param e
		 *            the action event
		 */
		public void actionPerformed(ActionEvent e) {
			// Same rule as the errors action: the grid color button is usable only while the grid
			// is shown, and otherwise takes the neutral background.
			if (dialog.displayGridCheckBox.isSelected()) {
				dialog.graphGridButton.setBackground(dialog.tmpbackgroundColor);
				dialog.graphGridButton.setEnabled(true);
			} else {
				dialog.graphGridButton.setBackground(dialog.graphBkgdButton.getBackground());
				dialog.graphGridButton.setEnabled(false);
			}
			dialog.validate();
		}
	}

	/**
	 * Implements the check box action for selecting <code>bytes</code>.
	 * 
	 **/
	static class SelectBytesBoxAction extends AbstractAction {

		private final GraphOptionsDialog dialog;

		/**
		 * 
		 * @param dialog
		 *            the dialog
		 */
		public SelectBytesBoxAction(GraphOptionsDialog dialog) {
			super(PerfFabricTreeControl.getResource("GraphOptionsDialog.selectBytes"));
			this.dialog = dialog;

		}

		/**
		 * 
		 * @param e
		 *            the action event
		 */
		public void actionPerformed(ActionEvent e) {
			if (dialog.selectBytesCheckBox.isSelected()) {
				dialog.enableBytes(true);
				dialog.enableFrames(false);
				// Bytes and frames are kept mutually exclusive. Calling setSelected() does not run
				// the frames action, which is why enableFrames(false) is called directly above.
				dialog.selectFramesCheckBox.setSelected(false);
			} else {
				dialog.enableBytes(false);
			}
		}
	}

	/**
	 * Implements the check box action for selecting <code>frames</code>.
	 * 
	 **/
	static class SelectFramesBoxAction extends AbstractAction {
		private final GraphOptionsDialog dialog;

		/**
		 * 
		 * @param dialog
		 *            the dialog
		 */
		public SelectFramesBoxAction(GraphOptionsDialog dialog) {
			super(PerfFabricTreeControl.getResource("GraphOptionsDialog.selectFrames"));
			this.dialog = dialog;

		}

		/**
		 * 
		 * @param e
		 *            the action event
		 */
		public void actionPerformed(ActionEvent e) {
			if (dialog.selectFramesCheckBox.isSelected()) {
				dialog.enableFrames(true);
				dialog.enableBytes(false);
				// Mirror of the bytes action: selecting frames clears and disables bytes.
				// Unchecking frames leaves bytes alone, so both groups may end up off.
				dialog.selectBytesCheckBox.setSelected(false);
			} else {
				dialog.enableFrames(false);
			}
		}
	}

	/**
	 * Set the color of the <code>totalBytes</code> button.
	 * 
	 **/
	static class ChangeTotalBytesAction extends AbstractAction {

		private final GraphOptionsDialog dialog;

		/**
		 * 
		 * @param dialog
		 *            the dialog
		 */
		public ChangeTotalBytesAction(GraphOptionsDialog dialog) {
			super(PerfFabricTreeControl.getResource("GraphOptionsDialog.setTotalBytesColor"));
			this.dialog = dialog;

		}

		/**
		 * 
		 * @param e
		 *            the action event
		 */
		public void actionPerformed(ActionEvent e) {
			// A null return means the chooser was cancelled. The chosen color is kept only as the
			// button foreground until OK copies it into totalBytesColor.
			Color newColor = JColorChooser.showDialog(dialog, PerfFabricTreeControl.getResource("GraphOptionsDialog.setTotalBytesColor"),
					(dialog.totalBytesButton.getForeground()));
			if (newColor != null) {
				dialog.totalBytesButton.setForeground(newColor);
			}
		}
	}

	/**
	 * Set the color of the <code>totalFrames</code> button.
	 * 
	 **/
	static class ChangeTotalFramesAction extends AbstractAction {

		private final GraphOptionsDialog dialog;

		/**
		 * 
		 * @param dialog
		 *            the dialog
		 */
		public ChangeTotalFramesAction(GraphOptionsDialog dialog) {
			super(PerfFabricTreeControl.getResource("GraphOptionsDialog.setTotalFramesColor"));
			this.dialog = dialog;

		}

		/**
		 * 
		 * @param e
		 *            the action event
		 */
		public void actionPerformed(ActionEvent e) {
			Color newColor = JColorChooser.showDialog(dialog, PerfFabricTreeControl.getResource("GraphOptionsDialog.setTotalFramesColor"),
					(dialog.totalFramesButton.getForeground()));
			if (newColor != null) {
				dialog.totalFramesButton.setForeground(newColor);
			}
		}
	}

	/**
	 * Set the color of the <code>totalErrors</code> button.
	 * 
	 **/
	static class ChangeTotalErrorsAction extends AbstractAction {
		private final GraphOptionsDialog dialog;

		/**
		 * 
		 * @param dialog
		 *            the dialog
		 */
		public ChangeTotalErrorsAction(GraphOptionsDialog dialog) {
			super(PerfFabricTreeControl.getResource("GraphOptionsDialog.setTotalErrorsColor"));
			this.dialog = dialog;

		}

		/**
		 * 
		 * @param e
		 *            the action event
		 */
		public void actionPerformed(ActionEvent e) {
			Color newColor = JColorChooser.showDialog(dialog, PerfFabricTreeControl.getResource("GraphOptionsDialog.setTotalErrorsColor"),
					(dialog.totalErrorsButton.getForeground()));
			if (newColor != null) {
				dialog.totalErrorsButton.setForeground(newColor);
			}
		}
	}

	/**
	 * Set the color of the <code>totalRxBytes</code> button.
	 * 
	 **/
	static class ChangeTotalRxBytesAction extends AbstractAction {
		private final GraphOptionsDialog dialog;

		/**
		 * 
		 * @param dialog
		 *            the dialog
		 */
		public ChangeTotalRxBytesAction(GraphOptionsDialog dialog) {
			super(PerfFabricTreeControl.getResource("GraphOptionsDialog.setTotalRxBytesColor"));
			this.dialog = dialog;

		}

		/**
		 * 
		 * @param e
		 *            the action event
		 */
		public void actionPerformed(ActionEvent e) {
			Color newColor = JColorChooser.showDialog(dialog, PerfFabricTreeControl.getResource("GraphOptionsDialog.setTotalRxBytesColor"),
					(dialog.totalRxBytesButton.getForeground()));
			if (newColor != null) {
				dialog.totalRxBytesButton.setForeground(newColor);
			}
		}
	}

	/**
	 * Set the color of the <code>totalTxBytes</code> button.
	 * 
	 **/
	static class ChangeTotalTxBytesAction extends AbstractAction {
		private final GraphOptionsDialog dialog;

		/**
		 * 
		 * @param dialog
		 *            the dialog
		 */
		public ChangeTotalTxBytesAction(GraphOptionsDialog dialog) {
			super(PerfFabricTreeControl.getResource("GraphOptionsDialog.setTotalTxBytesColor"));
			this.dialog = dialog;

		}

		/**
		 * 
		 * @param e
		 *            the action event
		 */
		public void actionPerformed(ActionEvent e) {
			Color newColor = JColorChooser.showDialog(dialog, PerfFabricTreeControl.getResource("GraphOptionsDialog.setTotalTxBytesColor"),
					(dialog.totalTxBytesButton.getForeground()));
			if (newColor != null) {
				dialog.totalTxBytesButton.setForeground(newColor);
			}
		}
	}

	/**
	 * Set the color of the <code>totalRxFrames</code> button.
	 * 
	 **/
	static class ChangeTotalRxFramesAction extends AbstractAction {
		private final GraphOptionsDialog dialog;

		/**
		 * 
		 * @param dialog
		 *            the dialog
		 */
		public ChangeTotalRxFramesAction(GraphOptionsDialog dialog) {
			super(PerfFabricTreeControl.getResource("GraphOptionsDialog.setTotalRxFramesColor"));
			this.dialog = dialog;

		}

		/**
		 * 
		 * @param e
		 *            the action event
		 */
		public void actionPerformed(ActionEvent e) {
			Color newColor = JColorChooser.showDialog(dialog, PerfFabricTreeControl.getResource("GraphOptionsDialog.setTotalRxFramesColor"),
					(dialog.totalRxFramesButton.getForeground()));
			if (newColor != null) {
				dialog.totalRxFramesButton.setForeground(newColor);
			}
		}
	}

	/**
	 * Set the color of the <code>totalTxFrames</code> button.
	 * 
	 **/
	static class ChangeTotalTxFramesAction extends AbstractAction {
		private final GraphOptionsDialog dialog;

		/**
		 * 
		 * @param dialog
		 *            the dialog
		 */
		public ChangeTotalTxFramesAction(GraphOptionsDialog dialog) {
			super(PerfFabricTreeControl.getResource("GraphOptionsDialog.setTotalTxFramesColor"));
			this.dialog = dialog;

		}

		/**
		 * 
		 * @param e
		 *            the action event
		 */
		public void actionPerformed(ActionEvent e) {
			Color newColor = JColorChooser.showDialog(dialog, PerfFabricTreeControl.getResource("GraphOptionsDialog.setTotalTxFramesColor"),
					(dialog.totalTxFramesButton.getForeground()));
			if (newColor != null) {
				dialog.totalTxFramesButton.setForeground(newColor);
			}
		}
	}

	/**
	 * Implements the button action for the <code>grid</code> button.
	 * 
	 **/
	static class ChangeGridAction extends AbstractAction {

		private final GraphOptionsDialog dialog;

		/**
		 * 
		 * @param dialog
		 *            the dialog
		 */
		public ChangeGridAction(GraphOptionsDialog dialog) {
			super(PerfFabricTreeControl.getResource("GraphOptionsDialog.setGridColor"));
			this.dialog = dialog;

		}

		/**
		 * 
		 * @param e
		 *            the action event
		 */
		public void actionPerformed(ActionEvent e) {
			Color newColor = JColorChooser.showDialog(dialog, PerfFabricTreeControl.getResource("GraphOptionsDialog.setGridColor"),
					(dialog.graphGridButton.getForeground()));
			if (newColor != null) {
				dialog.graphGridButton.setForeground(newColor);
			}
		}
	}

	/**
	 * Implements the button action for the background color button.
	 * 
	 **/
	static class ChangeBackgroundAction extends AbstractAction {
		private final GraphOptionsDialog dialog;

		/**
		 * 
		 * @param dialog
		 *            the dialog
		 */
		public ChangeBackgroundAction(GraphOptionsDialog dialog) {
			super(PerfFabricTreeControl.getResource("GraphOptionsDialog.setBackgroundColor"));
			this.dialog = dialog;

		}

		/**
		 * 
		 * @param e
		 *            the action event
		 */
		public void actionPerformed(ActionEvent e) {
			// The chooser starts from tmpbackgroundColor, the pending background, because a
			// button's own background may be the neutral color of a disabled group. A null result
			// means the chooser was cancelled, and nothing changes.
			Color newColor = JColorChooser.showDialog(dialog, PerfFabricTreeControl.getResource("GraphOptionsDialog.setBackgroundColor"), dialog.tmpbackgroundColor);

			if (newColor != null) {
				// Only enabled buttons are repainted, so disabled groups keep the neutral
				// background. enableBytes/enableFrames later apply tmpbackgroundColor when a group
				// is re-enabled.
				if (dialog.totalBytesButton.isEnabled()) {
					dialog.totalBytesButton.setBackground(newColor);
				}
				if (dialog.totalTxBytesButton.isEnabled()) {
					dialog.totalTxBytesButton.setBackground(newColor);
				}
				if (dialog.totalRxBytesButton.isEnabled()) {
					dialog.totalRxBytesButton.setBackground(newColor);
				}
				if (dialog.totalFramesButton.isEnabled()) {
					dialog.totalFramesButton.setBackground(newColor);
				}
				if (dialog.totalTxFramesButton.isEnabled()) {
					dialog.totalTxFramesButton.setBackground(newColor);
				}
				if (dialog.totalRxFramesButton.isEnabled()) {
					dialog.totalRxFramesButton.setBackground(newColor);
				}
				if (dialog.totalErrorsButton.isEnabled()) {
					dialog.totalErrorsButton.setBackground(newColor);
				}
				if (dialog.graphGridButton.isEnabled()) {
					dialog.graphGridButton.setBackground(newColor);
				}
				// The new background stays pending here and becomes backgroundColor only through
				// setButtonColors(true) on OK.
				dialog.tmpbackgroundColor = newColor;
			}
		}
	}
}
