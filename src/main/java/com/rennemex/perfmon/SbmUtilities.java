/*
 * Shared Swing helpers for the performance monitor UI. They load images from the class path with a
 * file path fallback, give buttons a uniform style, find the JFrame that encloses a component, and
 * export text to a user-chosen file. The methods are static and independent of each other, and
 * they share only the default AWT toolkit held in appToolkit. export is the only multi-step flow:
 * it opens a save chooser in the stored working directory, asks before overwriting an existing
 * file, writes the text, and then reports success or the IOException in a message dialog.
 */
package com.rennemex.perfmon;

import com.rennemex.ui.QFileChooser;
import com.rennemex.ui.QMultiLineLabel;
import com.rennemex.ui.QUIUtils;
import com.rennemex.ui.tools.RolloverListener;
import com.rennemex.util.EolBufferedOutputStream;
import com.rennemex.util.UserPreferences;

import java.awt.Container;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 *
 *  SbmUtilities provide common methods for SBM.
 */
public class SbmUtilities {
    /**
     * Default toolkit that getImage uses for both the class path lookup and the file path lookup.
     */
    public static final Toolkit appToolkit = Toolkit.getDefaultToolkit();

    /**
     *
     * getImage -- load an image from the /Images resources, falling back to a file path
     *
     */
    public static Image getImage(String filename) {
        Image    theImage = null;
        JButton  btn      = new JButton();

        String imagePath = "/Images/" + filename;

        // The leading slash makes the lookup absolute from the class path root. The lookup goes
        // through this class, because on Java 9 and later a JDK class such as JButton searches only
        // its own module. The throwaway button supplies the Component the MediaTracker needs.
        URL iconURL = SbmUtilities.class.getResource(imagePath);
        if (iconURL != null) {
            try {
                MediaTracker mt = new MediaTracker(btn);
                theImage = appToolkit.getImage(iconURL);
                mt.addImage(theImage, 0);
                // Blocks until the image has finished loading, so callers get an image whose size
                // is known. An exception here is only printed, and theImage keeps whatever the
                // toolkit returned.
                mt.waitForAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when the resource was not found on the class path. The same /Images/ path is
        // then read as a file name, e.g. "/Images/save.gif" for filename "save.gif".
        if (theImage == null) {
            theImage = appToolkit.getImage(imagePath);
        }

        return theImage;
    }

    /**
     *
     * setButtonParameters -- set button parameters for a consistent look for all buttons
     *
     */
    public static void setButtonParameters(JButton pb) {
	    // Puts the text under the icon, centered, with a 2-pixel margin on each side.
	    // Focus-on-click is turned off, so clicking the button leaves keyboard focus where it was.
	    pb.setVerticalTextPosition(AbstractButton.BOTTOM);
	    pb.setHorizontalTextPosition(AbstractButton.CENTER);
	    pb.setHorizontalAlignment(AbstractButton.CENTER);
	    pb.setMargin(new Insets(2, 2, 2, 2));
	    pb.setAlignmentY(JComponent.CENTER_ALIGNMENT);
	    pb.setRequestFocusEnabled(false);
	    pb.addMouseListener(new RolloverListener(pb));
    }

    /**
     *
     * getFrame -- return the containtng Frame from the current container; if no
     *             containing frame can be determined, return null indicating failure
     *
     */
    public static JFrame getFrame(Container curcontainer) {
        JFrame containingFrame = null;

        if (curcontainer == null) {
            return containingFrame;
        }

        // Walks up the parent chain until it reaches a JFrame, e.g. from a panel in the content
        // pane through the layered pane and root pane to the frame. A null parent ends the walk
        // with null, and so does a container that returns itself as its own parent, which stops
        // the loop from spinning forever.
        boolean loopFlag       = false;
        Container currentContainer = curcontainer;
        do {
            if (currentContainer instanceof JFrame) {
                loopFlag = true;
                containingFrame = (JFrame) currentContainer;
            } else {
                Container tempContainer = currentContainer.getParent();
                if (tempContainer != currentContainer) {
                    currentContainer = tempContainer;

                    if (currentContainer == null) {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } while (loopFlag == false);

        return containingFrame;
    }

    /**
     * Exports with no extension filter, so the chooser offers all files and the chosen name is
     * used as typed.
     */
    public static void export(JFrame frame,
        final String title, final String contents) {
        export(frame, title, contents, null);
    }
    
    public static void export(JFrame frame,
        final String title, final String contents,
        final String extension) {

        final String caption = title + " - " +
            PerfFabricTreeControl.getResource("SbmUtilities.export.title");
        
        String workingDirectory = 
            UserPreferences.getInstance().getWorkingDirectory();
            
        QFileChooser saveFileChooser = new QFileChooser(workingDirectory);
    
        // With an extension, the chooser lists directories, so the user can still navigate, plus
        // names ending in the extension, and the all-files choice is removed.
        if (extension != null) {
            saveFileChooser.setAcceptAllFileFilterUsed(false);
            FileFilter fileFilter = new FileFilter() {
                public boolean accept(File f) {
                    if (f.isDirectory() || f.getName().endsWith(extension)) {
                        return true;
                    }
                    return false;
                }
                public String getDescription() {
                    return extension;
                }
            };
            saveFileChooser.setFileFilter(fileFilter);
        } else {
            saveFileChooser.setAcceptAllFileFilterUsed(true);
        }
        
        int returnVal = saveFileChooser.showSaveDialog(frame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {    
                File outputFile = saveFileChooser.getSelectedFile();
                // Appends the extension when it is missing, e.g. "report" with ".csv" becomes
                // "report.csv". The match is case-sensitive, so "report.CSV" becomes
                // "report.CSV.csv".
                if (extension != null &&
                    ! outputFile.getPath().endsWith(extension)) {
                    outputFile = new File(outputFile.getPath() + extension);
                }
                if (outputFile.exists()) {
                    String res = PerfFabricTreeControl.getResource("SbmUtilities.export.fileExists");
                    MessageFormat mf = new MessageFormat(res);
                    String msg = mf.format(new Object[] { outputFile.toString() });
                    final QMultiLineLabel textLabel = new QMultiLineLabel(frame, msg, 28);
                    JOptionPane pane = new JOptionPane(textLabel, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
                    JDialog dialog = pane.createDialog(frame, caption);
                    QUIUtils.setSizeOfComponents(dialog.getRootPane().getLayeredPane());
                    dialog.pack();
                    // The dialog from createDialog is modal, so show blocks until the user
                    // answers. Closing it without a button, or any answer other than Yes, abandons
                    // the export before anything is written.
                    dialog.show();
                    Object selectedValue = pane.getValue();
                    if (selectedValue == null || ! ( selectedValue instanceof Integer )) {
                        return;
                    } else {
                        Integer option = (Integer)selectedValue;
                        if (option.intValue() != JOptionPane.YES_OPTION) {
                            return;
                        }
                    }
                }
                if (! outputFile.exists()) {
                    outputFile.createNewFile();
                }
                // An existing file is truncated and rewritten. contents is encoded with the
                // platform default charset.
                FileOutputStream fos = new FileOutputStream(outputFile);
                try (EolBufferedOutputStream bufferedOut = new EolBufferedOutputStream(fos)) {
                    bufferedOut.write(contents.getBytes());
                }
                JOptionPane.showMessageDialog(frame,
                    PerfFabricTreeControl.getResource("SbmUtilities.export.done"),
                    caption,
                    JOptionPane.INFORMATION_MESSAGE);
            } catch (IOException ioEx) {
                // An IOException from creating, opening or writing the file ends up here, and its
                // text fills argument {0} of the localized error message.
                String res = PerfFabricTreeControl.getResource("SbmUtilities.export.error");
                MessageFormat mf = new MessageFormat(res);
                String msg = mf.format(new Object [] { ioEx.toString() });
                JOptionPane.showMessageDialog(frame,
                    msg,
                    caption,
                    JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
