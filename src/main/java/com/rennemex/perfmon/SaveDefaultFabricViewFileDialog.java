/*
 * Modal dialog that asks for a password twice. On OK it sets that password on FcFabricsFile and
 * saves the default fabrics file with it. Button clicks are handled later on the event thread
 * through ButtonListener and HandleButtonPress. Matching entries set state 0 and hide the dialog
 * whether or not the save succeeds; a mismatch shows an error and leaves it open. Callers read
 * getState and getPassword once setVisible(true) returns.
 */
package com.rennemex.perfmon;

import com.rennemex.ui.QDialog;
import com.rennemex.ui.QPasswordField;
import com.rennemex.util.QHelpUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class SaveDefaultFabricViewFileDialog extends QDialog
{
	JPanel displayPanel = new JPanel();
	GridBagLayout displayPanelLayout = new GridBagLayout();
	JLabel passwordLabel1 = new JLabel(PerfFabricTreeControl.getResource("ChangePasswordDialog.defaultFilePassword"));
	JLabel passwordLabel2 = new JLabel(PerfFabricTreeControl.getResource("ChangePasswordDialog.reenterPassword"));
	QPasswordField passwordField1 = new QPasswordField();
	QPasswordField passwordField2 = new QPasswordField();
	JPanel buttonPanel = new JPanel();
	GridLayout buttonPanelLayout = new GridLayout();
	JButton okButton = new JButton(PerfFabricTreeControl.getResource("ChangePasswordDialog.ok"));
	JButton cancelButton = new JButton(PerfFabricTreeControl.getResource("ChangePasswordDialog.cancel"));

	// set to CANCEL (2), unless OK (0) is pressed
	private int state = 2;
	/**
	 * Null until OK succeeds or Cancel is pressed; closing the window any other way leaves it null
	 * with state 2.
	 */
	private String password;
	Frame frame ;

	public SaveDefaultFabricViewFileDialog(Frame f)
	{
		// Modal, so setVisible(true) blocks the caller until a handler hides the dialog.
		super( f, true );
		frame = f;
		// Any failure while building the layout is only printed; the dialog is still constructed
		// and can be shown half-built.
		try
		{
			jbInit();
			pack();
			Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
			// Centers on screen, e.g. width 1280 and a 400-pixel dialog give x = 440.
			setLocation( (sd.width - getWidth()) / 2, (sd.height - getHeight()) / 2 );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	void jbInit() throws Exception
	{
		setTitle(PerfFabricTreeControl.getResource("ChangePasswordDialog.titleBarText") + " - " + VendorProperties.getFrameTitle());
		// The default GridLayout has one row, and a nonzero row count makes the column count
		// ignored, so all three buttons sit in one row.
		buttonPanelLayout.setColumns(2);
		passwordLabel1.setHorizontalAlignment( SwingConstants.RIGHT );
		passwordLabel2.setHorizontalAlignment( SwingConstants.RIGHT );
		getContentPane().add( displayPanel, BorderLayout.CENTER );
		displayPanel.setLayout( displayPanelLayout );

		ButtonListener bl = new ButtonListener();
		okButton.addActionListener( bl );
		cancelButton.addActionListener( bl );
		buttonPanel.setLayout( buttonPanelLayout );
		buttonPanelLayout.setHgap( 8 );
		buttonPanel.add( okButton, null );
		buttonPanel.add( cancelButton, null );
		// helpContextButton and setContextHelpFile come from QDialog.
		buttonPanel.add( helpContextButton, null );
		setContextHelpFile( QHelpUtilities.getResource( "QDialog.changePasswordDialogHelp" ) );

		// add the informational text
		JPanel p = new JPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 2.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets( 2, 2, 2, 2 );
		p.setLayout( new GridBagLayout() );

		JLabel label1a = new JLabel( PerfFabricTreeControl.getResource( "ChangePasswordDialog.change.1" ) );
		JLabel label1b = new JLabel( PerfFabricTreeControl.getResource( "ChangePasswordDialog.change.2" ) );
		p.add( label1a, gbc );
		gbc.gridy++;
		p.add( label1b, gbc );
		gbc.gridy++;
		p.setBackground( Color.white );
		p.setBorder( BorderFactory.createEtchedBorder() );
		displayPanel.add( p, new GridBagConstraints( 0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 6, 12, 24, 12 ), 0, 0 ) );

		passwordField1.setColumns(12);
		passwordField2.setColumns(12);
		displayPanel.add(passwordLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 24, 4, 4), 0, 0));
		displayPanel.add(passwordField1, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));
		displayPanel.add(passwordLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 24, 4, 4), 0, 0));
		displayPanel.add(passwordField2, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));
		displayPanel.add(buttonPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 8, 8, 8), 0, 0));
		// Enter in either field triggers OK.
		getRootPane().setDefaultButton(okButton);
	}


	class ButtonListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			// Deferral lets the current event finish before a popup or hide runs.
			SwingUtilities.invokeLater( new HandleButtonPress( e ) );
		}
	}

	class HandleButtonPress implements Runnable
	{
		ActionEvent e;

		public HandleButtonPress( ActionEvent e )
		{
			this.e = e;
		}


		public void run()
		{
			Object source = e.getSource();
			if (source == okButton)
			{
				// Both entries are trimmed, so " abc " and "abc" count as equal.
				String s = new String(passwordField1.getPassword()).trim();
				 if (s.equals(new String(passwordField2.getPassword()).trim()))
				{
					state = 0;
					// The static password is set before saving and stays set even if the save
					// fails.
					FcFabricsFile.defaultFabricsFilePassword=s;
					password=s;
					try
					{
						// A negative return counts as failure; an exception shows the same message
						// with its text appended.
						if(FcFabricsFile.saveDefaultOnDemand(password)<0) 
							PopupDialog.showDialog(frame, PopupDialog.ERROR_DIALOG, PerfFabricTreeControl.getResource("ChangePasswordDialog.fileSaveFailed"));
					}
					catch(Exception ex)
					{
						PopupDialog.showDialog(frame, PopupDialog.ERROR_DIALOG, PerfFabricTreeControl.getResource("ChangePasswordDialog.fileSaveFailed")+ex.toString());
					}  
					setVisible(false);
				}
				else
				{
					PopupDialog.showDialog(frame, PopupDialog.ERROR_DIALOG, PerfFabricTreeControl.getResource("ChangePasswordDialog.inconsistent"));
				}
			}
			else if (source == cancelButton)
			{
				state = 2;
				// Cancel leaves an empty string, not null.
				password="";
				setVisible(false);
			}
		}
	}
	public String getPassword()
	{
		return password;
	}
	/**
	 * 0 after a matching OK, otherwise 2.
	 */
	public int getState()
	{
		return state;
	}
}
