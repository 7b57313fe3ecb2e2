package com.rennemex.ui;

import javax.swing.JPasswordField;

/**
 * Password entry field of the program's dialogs.
 */
public class QPasswordField extends JPasswordField {
}
