package com.rennemex.perfmon;

import com.rennemex.device.fcfabric.Chassis;
import com.rennemex.device.fcfabric.FCPort;
import com.rennemex.device.fcfabric.Sanbox2;
import com.rennemex.device.fcfabric.SanboxChassis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * GraphInternalFrame is the container for all the graph information
 */
public class GraphInternalFrame extends JInternalFrame implements MouseListener, ActionListener, Printable {
    private Chassis fcSwitch = null;
    private FCPort fcPort = null;
    private String fabName;
    private Grapher grapher;

    int previousValue = -1;

    static final int xOffset = 20, yOffset = 20; // Offsets from top left corner.

    private Point defaultLocation;

    // Popup menu stuff.
    protected JPopupMenu menu = new JPopupMenu();
    private JMenuItem changeGraphOptionsItem = new JMenuItem(PerfFabricTreeControl.getResource("GraphInternalFrame.changeGraphOptions"));
    private JMenuItem printGraphItem = new JMenuItem(PerfFabricTreeControl.getResource("GraphInternalFrame.printGraph"));
    private JMenuItem saveStatisticsItem = new JMenuItem(PerfFabricTreeControl.getResource("GraphInternalFrame.saveStatistics"));
    private JMenuItem rescaleItem = new JMenuItem(PerfFabricTreeControl.getResource("GraphInternalFrame.rescale"));

    // If graph options change, then change these also
    private Vector singleGraphOpts; // Graph menu with associated colors

    private Vector graphOnlyOpts; // Graphable options only

    ReportPanel rptPanel = null;
    private JPanel legPanel;

    private boolean gridFlag;
    private Color gridColor;
    private Color bkgdColor;
    private boolean bytesSelected;
    private boolean framesSelected;

    // true when item is checked on tree
    private boolean selected;

    // print

    int printPageCount;
    double scale = 1.0;

    // Constructor for InternalFrame. Needs to have location of previous frame.

    public GraphInternalFrame(String name, Chassis theswitch, FCPort fcPort, Point prev, Vector sgOpts, String fab, boolean startG) {

        // Call the super class and set the name of the InternalFrame.

        super(name, true, true, true, true);

        // Create the swich, port and location info.

        this.fcSwitch = theswitch;
        this.fcPort = fcPort;

        this.defaultLocation = prev;

        this.singleGraphOpts = sgOpts;
        this.fabName = fab;

        // Set the location and size of the InternalFrame.

        setSize(300, 200);
        setMinimumSize(new Dimension(240, 160));

        setLocation(defaultLocation);

        // remove non-graphable options - menu
        graphOnlyOpts = new Vector();
        // This must run before graphStartup, because the Grapher constructor reads the colour,
        // grid and bytes/frames fields set here.
        removeNonGraphableOptions(graphOnlyOpts);

        if (startG) {
            graphStartup();
        }
    }

    // graphStartup creates the grapher and the popup menu and starts graphing.

    public void graphStartup() {
        // This keeps a Sanbox2's polling interval in step with the global setting before graphing
        // starts.
        if (this.fcSwitch instanceof Sanbox2) {

            // Check the box interval polling time against the global one, and
            // reset the box if they differ.

            Sanbox2 currentBox = (Sanbox2) this.fcSwitch;
            PerfFabricTreeControl treeControl = PerfFabricTreeControl.instance();
            if (currentBox.getPerfMonInterval() != treeControl.getPerfMonPollingInterval()) {
                currentBox.applyPerfMonInterval(treeControl.getPerfMonPollingInterval());
            }
        }

        // Set up the grapher for this interval frame.
        grapher = new Grapher(this, (SanboxChassis) fcSwitch, fcPort, graphOnlyOpts, bkgdColor, gridColor, gridFlag, bytesSelected,
                framesSelected);

        getContentPane().add(grapher.getGraphPanel(), BorderLayout.CENTER);

        legPanel = grapher.getLegendPanel();
        getContentPane().add(legPanel, BorderLayout.SOUTH);

        // Start the grapher.
        grapher.startGraphing();

        changeGraphOptionsItem.addActionListener(this);
        printGraphItem.addActionListener(this);
        saveStatisticsItem.addActionListener(this);
        rescaleItem.addActionListener(this);

        menu.add(changeGraphOptionsItem);
        menu.addSeparator();
        menu.add(printGraphItem);
        menu.add(saveStatisticsItem);
        menu.add(rescaleItem);
        addMouseListener(this);
    }

    /**
     * Graph items 1 to 7 are the curves passed to the Grapher; 101 to 104 only set display fields.
     * A field is not reset when its option is absent, so it keeps its previous value. An element
     * that throws, for example one that is not a GraphOption, is skipped and the rest are still
     * read.
     */
    private void removeNonGraphableOptions(Vector gOnly) {
        for (int i = 0; i < singleGraphOpts.size(); i++) {
            GraphOption gOpt;

            try {
                gOpt = (GraphOption) singleGraphOpts.get(i);

                switch (gOpt.getGraphItem()) {
                case 1:
                case 2:
                case 3: {
                    gOnly.add(gOpt);
                    break;
                }
                case 4:
                case 5:
                case 6: {
                    gOnly.add(gOpt);
                    break;
                }
                case 7: {
                    gOnly.add(gOpt);
                    break;
                }
                case 101: {
                    bytesSelected = gOpt.getGraphItemSelected();
                    break;
                }
                case 102: {
                    framesSelected = gOpt.getGraphItemSelected();
                    break;
                }
                case 103: {
                    gridFlag = gOpt.getGraphItemSelected();
                    gridColor = gOpt.getGraphColor();
                    break;
                }
                case 104: {
                    bkgdColor = gOpt.getGraphColor();
                    break;
                }
                default: {
                    break;
                }
                }
            } catch (Exception e) {
            }
        }
    }

    private boolean getItemSelectedState(int item) {
        boolean sel = false;
        for (int i = 0; i < singleGraphOpts.size(); i++) {
            GraphOption gOpt;
            gOpt = (GraphOption) singleGraphOpts.get(i);

            // The result is true if any entry with this item number is selected. A non-GraphOption
            // entry throws here, because nothing catches it.
            if ((gOpt.getGraphItem() == item) && gOpt.getGraphItemSelected()) {
                sel = true;
            }
        }
        return sel;
    }

    // get fabric name

    public String getFabricName() {
        return fabName;
    }

    public Chassis getChassis() {
        return fcSwitch;
    }

    public FCPort getPort() {
        return fcPort;
    }

    // getter and setter for selected

    public boolean getSavedSelectState() {
        return selected;
    }

    public void setSavedSelectState(boolean state) {
        selected = state;
    }

    public Vector getGraphOptions() {
        return singleGraphOpts;
    }

    /**
     * The vector is refilled in place, so holders of the getGraphOptions reference see the change.
     * menuOpts must be a different vector, since this one is emptied before the copy.
     */
    public void setGraphOptions(Vector menuOpts) {
        singleGraphOpts.removeAllElements();
        for (int i = 0; i < menuOpts.size(); i++) {
            singleGraphOpts.add(menuOpts.get(i));
        }
    }

    public void applyGraphOptions(Vector opts) {
        setGraphOptions(opts);
        graphOnlyOpts = new Vector();
        removeNonGraphableOptions(graphOnlyOpts);
        // The Grapher builds a new legend for the new options, so the old legend panel is swapped
        // out and validate lays the frame out again.
        grapher.resetGraphOptions(graphOnlyOpts, bkgdColor, gridFlag, gridColor, bytesSelected, framesSelected);

        getContentPane().remove(legPanel);
        legPanel = getGrapher().getLegendPanel();
        getContentPane().add(legPanel, BorderLayout.SOUTH);
        validate();
    }

    private void createTitle() {
    }

    public Point getDefaultLocation() {
        return defaultLocation;
    }

    public void setDefaultLocation(Point theLocation) {
        this.defaultLocation = theLocation;
    }

    // Mouse listener methods; a right-button release shows the popup menu.

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        int xPos = e.getX();
        int yPos = e.getY();

        // If this is a right click, show the menu.

        if (SwingUtilities.isRightMouseButton(e)) {
            menu.show(this, xPos, yPos);
        }
    }

    public void actionPerformed(ActionEvent ae) {

        // If the event was that a print was wanted, print the graph.

        if (ae.getActionCommand().equals(PerfFabricTreeControl.getResource("GraphInternalFrame.printGraph"))) {
            printGraphWindow();
        } else if (ae.getActionCommand().equals(PerfFabricTreeControl.getResource("GraphInternalFrame.saveStatistics"))) {
            PerfFabricTreeControl treeControl = PerfFabricTreeControl.instance();
            treeControl.saveStatistics(this);
        } else if (ae.getActionCommand().equals(PerfFabricTreeControl.getResource("GraphInternalFrame.rescale"))) {
            rescaleGraphWindow();
        } else {
            // Show the graph options.
            PerfFabricTreeControl treeControl = PerfFabricTreeControl.instance();

            treeControl.graphOptions(singleGraphOpts);
        }
    }

    // Rescale the graph.

    public void rescaleGraphWindow() {
        grapher.rescaleGraph();
    }

    // Print the contents of the graph window.

    public void printGraphWindow() {

        // Double buffering is turned off so paint draws straight into the printer Graphics instead
        // of an offscreen buffer. It is turned back on below on both branches.
        RepaintManager.currentManager(this).setDoubleBufferingEnabled(false);

        PrinterJob aPrinterJob = PrinterJob.getPrinterJob();

        // With no print service, only a message is shown, and it is queued on the event dispatch
        // thread.
        if (aPrinterJob.getPrintService() == null) {
            // Show the error popup on the event dispatch thread.
            SwingUtilities.invokeLater(new PrintMsgRunnable(this));
        } else {
            Book b = new Book();
            PageFormat pf = aPrinterJob.defaultPage();

            b.append(this, pf, calculatePageCount(pf));
            aPrinterJob.setPageable(b);

            if ((aPrinterJob != null) && aPrinterJob.printDialog()) {
                try {
                    aPrinterJob.print();
                } catch (PrinterException e) {
                    JOptionPane.showMessageDialog(this, PerfFabricTreeControl.getResource("GraphInternalFrame.printFailed") + e.toString());
                }
            }
        }
        RepaintManager.currentManager(this).setDoubleBufferingEnabled(true);
    }

    public int calculatePageCount(PageFormat pf) {

        // Get the page format for the printer.
        double printablePageHeight = pf.getImageableHeight();
        double printablePageWidth = pf.getImageableWidth();

        // Get the dimensions of the component being printed.
        double prtCompHeight = this.getSize().getHeight();
        double prtCompWidth = this.getSize().getWidth();

        // Calculate horizontal scale (if necessary), afresh for each print.
        scale = 1.0;
        if (prtCompWidth > printablePageWidth) {
            // With an imageable width of 468 and a 600-wide frame, scale becomes 0.78.
            scale = printablePageWidth / prtCompWidth;
        }

        // Calculate how many pages are needed to print the component.
        printPageCount = (int) Math.round(Math.ceil((prtCompHeight * scale) / printablePageHeight));

        return printPageCount;
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        // print() relies on the count stored by calculatePageCount, which runs while the Book is
        // built.
        if (pageIndex >= printPageCount) {
            return NO_SUCH_PAGE;
        }

        Graphics2D g2 = (Graphics2D) g;

        double printablePageHeight = pf.getImageableHeight();

        // Clip bounds so component does not wrap around pages or stretch to
        // long.
        g2.setClip(0, 0, (int) pf.getImageableWidth(), (int) printablePageHeight);

        // Shift to the part of the component on this page.
        g2.translate(pf.getImageableX(), -(pageIndex * printablePageHeight) + pf.getImageableY());

        g2.scale(scale, scale);

        // Draw graph panel along with its title.

        this.paint(g2);
        return PAGE_EXISTS;
    }

    // Shows the message that no print service is available.

    class PrintMsgRunnable implements Runnable {
        GraphInternalFrame gif;

        public PrintMsgRunnable(GraphInternalFrame gif) {
            this.gif = gif;
        }

        public void run() {
            JOptionPane.showMessageDialog(gif, PerfFabricTreeControl.getResource("GraphInternalFrame.noPrintService"));
        }
    }

    public Grapher getGrapher() {
        return grapher;
    }
}
