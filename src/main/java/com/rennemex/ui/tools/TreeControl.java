package com.rennemex.ui.tools;

import javax.swing.JPanel;

/**
 * The panel that holds the program's tree of fabrics, switches and ports.
 */
public class TreeControl extends JPanel {
}
