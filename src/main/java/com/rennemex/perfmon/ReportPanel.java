/*
 * Lays out a report page: a localized title across the top, a header naming the switch, its IP
 * address and the port number in the centre, and a caller-supplied graph panel along the bottom.
 * The header is built only when the chassis is a Sanbox2, and the graph is added only when
 * non-null, so either area may be empty.
 */
package com.rennemex.perfmon;

import com.rennemex.device.fcfabric.Chassis;
import com.rennemex.device.fcfabric.FCPort;
import com.rennemex.device.fcfabric.Sanbox2;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

// The base for deriving report panels.

public class ReportPanel extends JPanel
	{
		/**
		 * Switch and port the header describes; port must be non-null whenever sw is a Sanbox2,
		 * since its number is read for the header.
		 */
		Chassis sw;
		FCPort  port;
		JPanel  titlePanel;
		JPanel  headerPanel;
		JPanel	graphPanel;
		JPanel	dataPanel;
		
		Font stdFont = new Font("Dialog", Font.PLAIN, 12);
		BorderLayout reportLayout;
		GridBagLayout  titleLayout;
		GridBagLayout  headerLayout;

		JLabel 	titleLabel;

		/**
		 * All sub-panels, the label and the layouts are created before jbInit runs, because jbInit
		 * places them immediately.
		 */
		public ReportPanel(Chassis sw, FCPort port, JPanel graph, JPanel data) 
		{
			titlePanel 		= new JPanel();
			headerPanel 	= new JPanel();
			titleLabel		= new JLabel(PerfFabricTreeControl.getResource("ReportPanel.title"));
			reportLayout	= new BorderLayout();
			titleLayout		= new GridBagLayout();			
			headerLayout	= new GridBagLayout();

			this.sw 		= sw;
			this.port 		= port;
			this.graphPanel = graph;
			this.dataPanel	= data;

			jbInit();
		}
		public void jbInit()
			{
				setLayout(reportLayout);

				// Create and add title panel across top of report.
				titlePanel.setLayout(titleLayout);
				// The title uses the shared title font from PerfFabricTreeControl, while the
				// header labels use stdFont.
				titleLabel.setFont(PerfFabricTreeControl.titleFont);
				titlePanel.add(titleLabel, new GridBagConstraints(
							0,0,1,1,1.0,0,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(0,0,0,0),0,0));
				this.add(titlePanel,BorderLayout.NORTH);

				// Add the information header
				if(sw != null)
					createHeaderPanel();

				// Add the graph panel across the bottom.
				if(graphPanel != null) {
				this.add(graphPanel, BorderLayout.SOUTH);
				}
			}

		public void createHeaderPanel()
			{
				int w=-1;
				JLabel nameLabel  = null;
				JLabel ipLabel 	  = null;
				JLabel portLabel  = null;
				// A non-null chassis that is not a Sanbox2 leaves the centre area empty.
				if (sw instanceof Sanbox2)
				{
					// Get the switch name
					String name = ((Sanbox2)sw).getChassisName();
					nameLabel = new JLabel(PerfFabricTreeControl.getResource("ReportPanel.switchName") + name);
					nameLabel.setFont(stdFont);
					
					// Get the switch IP Address.
					String ip = ((Sanbox2)sw).getIpInfo().getIpAddress().toString();
					System.out.println(ip);
					ipLabel = new JLabel(PerfFabricTreeControl.getResource("ReportPanel.switchIP") + ip);
					ipLabel.setFont(stdFont);
	
					// Get the port number
					int pn = port.getPortNumber();
					portLabel = new JLabel(PerfFabricTreeControl.getResource("ReportPanel.portNumber") + pn);
					portLabel.setFont(stdFont);

					// The three labels stack in rows 0 to 2, each with weight 1.0 and horizontal
					// fill so they stretch across the panel width.
					headerPanel.setLayout(headerLayout);
					headerPanel.add(nameLabel,  new GridBagConstraints(0,0,1,1,1.0,0,
																GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
															    new Insets(0,0,0,0),0,0));
					headerPanel.add(ipLabel, 	new GridBagConstraints(0,1,1,1,1.0,0,
																GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
																new Insets(0,0,0,0),0,0));
					headerPanel.add(portLabel,	 new GridBagConstraints(0,2,1,1,1.0,0,
														 	GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
															new Insets(0,0,0,0),0,0));

					// Placed in CENTER, between the NORTH title and the SOUTH graph.
					this.add(headerPanel,BorderLayout.CENTER);
				}
			}
	}
