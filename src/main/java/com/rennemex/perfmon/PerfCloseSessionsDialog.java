/*
 * Shows a modal dialog while session closing runs on one fabric or on a list of fabrics, and lists
 * each fabric's outcome as its result event arrives. A closeSessions method resets the shared
 * counter and failure flag, registers the dialog as listener on each fabric it closes, starts the
 * close, then calls show(), which blocks until the dialog is hidden. receiveEvent detaches from
 * the reporting fabric, appends success or per-switch failure lines, and counts down. The last
 * result hides the dialog after a two-second pause only when no fabric failed; otherwise the OK
 * button hides it, at once or after a delay if results are still pending.
 */
package com.rennemex.perfmon;

import com.rennemex.device.fcfabric.Chassis;
import com.rennemex.device.fcfabric.Fabric;
import com.rennemex.device.fcfabric.FabricList;
import com.rennemex.device.fcfabric.event.FabricEvent;
import com.rennemex.device.fcfabric.event.FabricEventListener;
import com.rennemex.ui.QDialog;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class PerfCloseSessionsDialog extends QDialog implements FabricEventListener
{
    /**
     * The title is the localized dialog title, a dash, and the application frame title, built once
     * for all instances.
     */
    private static final String titleTxt = new StringBuffer()
            .append(PerfFabricTreeControl.getResource("CloseSessionsDialog.title"))
            .append("-")
            .append(VendorProperties.getFrameTitle()).toString();
    private static final String okTxt = PerfFabricTreeControl.getResource("CloseSessionsDialog.okButton");
    private static final String closingSessionsTxt = PerfFabricTreeControl.getResource("CloseSessionsDialog.closingSessions");
    private static final String statusTitleTxt = PerfFabricTreeControl.getResource("CloseSessionsDialog.statusTitle");
    private static final String failText = PerfFabricTreeControl.getResource("CloseSessionsDialog.failedClosing");
    private static final String closeText = PerfFabricTreeControl.getResource("CloseSessionsDialog.closed");

    private JButton okButton = new JButton(okTxt);
    private JLabel message = new JLabel(closingSessionsTxt);
    private JTextArea status = new JTextArea(9, 32);
    /**
     * Both scroll bars always show, so long status lines scroll sideways within the fixed-size
     * pane.
     */
    private JScrollPane statusPane = new JScrollPane(status, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

    private Container contentPane;
    private Rectangle parentBounds;
    private FabricList fabricList;
    /**
     * Number of fabrics whose close result is still awaited; receiveEvent counts it down and the
     * OK button checks it against zero.
     */
    private int fabricsClosing;
    /**
     * Set when any result lists failed switches; it keeps the dialog open after the last result so
     * the failures stay readable.
     */
    private boolean sessionCloseFailed;

    public PerfCloseSessionsDialog(Frame parent)
    {
        // Modal, so show() in closeSessions blocks the caller until the dialog is hidden.
        super(parent, true);
        // Captured once here, so the dialog is centred on where the parent was when the dialog was
        // built.
        parentBounds = parent.getBounds();
        buildDialog();
    }

    // Builds the dialog.
    private void buildDialog()
    {
        contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        okButton.addActionListener(new ButtonListener());
        status.setEditable(false);
        statusPane.setBorder(BorderFactory.createTitledBorder(statusTitleTxt));
        setTitle(titleTxt);
        contentPane.add(message,
                        new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        contentPane.add(statusPane,
                        new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
        contentPane.add(okButton,
                        new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0));
        setResizable(false);
        pack();
        pack();

        // Position dialog within the parent.
        {
            // Centres within the parent: for an 800x600 parent at (100,50) and a 300x200 dialog, x
            // = 250 and y = 200, so the dialog sits at (350,250).
            int x = (int) (parentBounds.getWidth() - this.getWidth()) / 2;
            int y = (int) (parentBounds.getHeight() - this.getHeight()) / 2;
            this.setLocation(parentBounds.x + x, parentBounds.y + y);
        }
    }

    // Closes all defined sessions on the specified fabric.
    public void closeSessions(Fabric fab)
    {
        // The counter and flag are reset before the listener is added and the close starts, so a
        // result arriving early counts against this run.
        fabricsClosing = 1;
        status.setText("");
        sessionCloseFailed = false;
        fab.addEventListener(this);
        fab.closeSessions();
        // Blocks here until receiveEvent or the OK button hides the dialog.
        show();
    }

    // Closes all defined sessions on the specified fabric list.
    public void closeSessions(FabricList fl)
    {
        // Starts from the list size and is reduced for each fabric skipped below, so it ends as
        // the number of fabrics actually asked to close.
        fabricsClosing = fl.size();
        status.setText("");
        sessionCloseFailed = false;

        Fabric f = null;
        while ((f = FabricList.getNextFabric(f)) != null)
        {
            // Only fabrics with a Sanbox2 switch are registered and closed; the others send this
            // dialog no result.
            if (f.hasSanbox2())
            {
                f.addEventListener(this);
                f.closeSessions();
            }
            else
                fabricsClosing--;
        }
        show();
    }

    // Receives events from fabrics regarding the state of session closing.
    public void receiveEvent(FabricEvent event)
    {
        final Fabric fab;
        final Vector failedSwitches;

        // 2019: close sessions result event.
        if (event.getEventType() != 2019)
            return;

        fab = event.getFabric();
        failedSwitches = (Vector) event.getValue();

        // Detaching first means each fabric is counted down at most once by this dialog.
        fab.removeEventListener(this);

        if ((failedSwitches != null) && (failedSwitches.size() > 0))
        {
            sessionCloseFailed = true;

            for (Chassis sw : (Vector<Chassis>)failedSwitches)
                status.append(new StringBuffer().append(failText).append("   ")
                                                .append(fab.getFabricName())
                                                .append(" - ").append(sw.toString()).append("\n").toString());
        }
        else
            status.append(new StringBuffer().append(closeText).append("  ")
                                            .append(fab.getFabricName())
                                            .append("\n").toString());

        // Example: closing two fabrics starts at 2; the first result leaves 1, the second 0, and
        // if neither listed failed switches the dialog hides itself.
        fabricsClosing--;
        if ((fabricsClosing == 0) && !sessionCloseFailed) // We've received results for all fabrics, and it appears that all went okay.
        {
            try
            {
                // The two-second pause leaves the final status lines on screen before the dialog
                // hides.
                Thread.sleep(2000);
            } catch (InterruptedException e)
            {
            }
            // Queued on the Swing thread, so a result given during closeSessions() hides the
            // dialog once show() has run, not before.
            SwingUtilities.invokeLater(this::hide);
        }
    }

    // Detects when the user has closed the dialog.
    private class ButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            if (evt.getSource() == okButton)
            {
                // Pressing OK while results are still pending hides the dialog 3 seconds later,
                // by a Swing timer so the window is not held; fabrics that still have not reported
                // then no longer reach this dialog.
                if (fabricsClosing != 0)
                {
                    Timer wait = new Timer(3000, e -> {
                        Fabric f = null;
                        // Walks every fabric that FabricList.getNextFabric yields, not only those
                        // still pending, and removes this dialog as their listener.
                        while ((f = FabricList.getNextFabric(f)) != null)
                            f.removeEventListener(PerfCloseSessionsDialog.this);
                        hide();
                    });
                    wait.setRepeats(false);
                    wait.start();
                    return;
                }
                // With no results pending the dialog hides immediately.
                hide();
            }
        }
    }
}
