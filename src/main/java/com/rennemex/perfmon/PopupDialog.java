/*
 * Static helpers that show a JOptionPane information, error or OK/Cancel confirmation dialog over
 * a Frame, JComponent or JDialog, using the application frame title when none is given. Each
 * returns true except for a confirmation not answered with OK.
 */
package com.rennemex.perfmon;

import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class PopupDialog
{
    /**
     * Type codes selecting the dialog kind; any other value shows nothing and returns true.
     */
    public static final int CONFIRM_DIALOG = 1;
    public static final int INFO_DIALOG = 2;
    public static final int ERROR_DIALOG = 3;

    // Display a dialog from a Frame with the default title.
    public static boolean showDialog(Frame parent, int type, String msg)
    {
        return showDialog(parent, type, null, msg);
    }

    // Display a dialog from a Frame.
    public static boolean showDialog(Frame parent, int type, String title, String msg)
    {
        // Defaults to true, so information and error dialogs, and unrecognised types, report true.
        boolean result = true;

        // A null title falls back to the application frame title.
        if (title == null)
            title = VendorProperties.getFrameTitle();

        switch (type)
        {
            case INFO_DIALOG:
                JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
                break;

            case ERROR_DIALOG:
                JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);
                break;

            case CONFIRM_DIALOG:
                // Only OK gives true; Cancel or closing the window gives false.
                result = JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
                break;
        }

        return result;
    }

    // Display a dialog from a JComponent.
    public static boolean showDialog(JComponent parent, int type, String title, String msg)
    {
        // Same rules as the Frame overload, with the dialog placed relative to the given
        // component.
        boolean result = true;

        if (title == null)
            title = VendorProperties.getFrameTitle();

        switch (type)
        {
            case INFO_DIALOG:
                JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
                break;

            case ERROR_DIALOG:
                JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);
                break;

            case CONFIRM_DIALOG:
                result = JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
                break;
        }

        return result;
    }

    // Display a dialog from a JDialog.
    public static boolean showDialog(JDialog parent, int type, String msg)
    {
        // This overload takes no title, so every dialog from it uses the application frame title.
        boolean result = true;

        switch (type)
        {
            case INFO_DIALOG:
                JOptionPane.showMessageDialog(parent, msg, VendorProperties.getFrameTitle(), JOptionPane.INFORMATION_MESSAGE);
                break;

            case ERROR_DIALOG:
                JOptionPane.showMessageDialog(parent, msg, VendorProperties.getFrameTitle(), JOptionPane.ERROR_MESSAGE);
                break;

            case CONFIRM_DIALOG:
                result = JOptionPane.showConfirmDialog(parent, msg, VendorProperties.getFrameTitle(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
                break;
        }

        return result;
    }
}
