/*
 * Panel for a port's performance graph that holds the axis scales, alarm thresholds and colours,
 * and draws the threshold lines inside its border. The thresholds are value units that
 * paintBackground maps onto pixel rows using the Y scale, counting up from the bottom row so
 * larger values sit higher. Most hook methods here, such as refresh and addValue, do nothing.
 */
package com.rennemex.perfmon;

import com.rennemex.device.fcfabric.FCPort;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JPanel;

public class PortGraphPanel extends JPanel
{
    private static final int DEFAULT_X_SCALE = 250;
    private static final int DEFAULT_Y_SCALE = 500;

    private int xScale = DEFAULT_X_SCALE;
    private int yScale = DEFAULT_Y_SCALE;

    FCPort fcPort = null;

    public GraphInternalFrame graphInternalFrame;

    private int upperThreshold = 350;
    private int lowerThreshold = 100;

    private Color alarmColor=Color.red;
    private Color normalColor=Color.green;
    private Color gridColor=Color.white;

    public PortGraphPanel(FCPort p)
    {
        super();
        fcPort = p;
        try
        {
            // Layout errors are printed rather than thrown, so construction always completes.
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(new BorderLayout());
        placePanels();
    }

    /**
     * A fresh empty Vector each call, while getMenuBarExtension returns null, so callers must
     * allow for null there.
     */
    public Vector getToolBarExtension()
    {
        return new Vector();
    }

    public Vector getMenuBarExtension()
    {
        return null;
    }

    public void statusChanged()
    {
    }

    public void cleanupPopup()
    {
    }

    public void doRefresh()
    {
        refresh();
    }

    public void refresh()
    {
    }

    /**
     * Re-lays out and repaints the panel; the given port is not stored.
     */
    public void setSelectedPort(FCPort p)
    {
        doLayout();
        invalidate();
        repaint();
    }

    public void selectAll()
    {
    }

    public void placePanels()
    {
        doLayout();
        validate();
        repaint();
    }

    public int getXScale()
    {
        return xScale;
    }

    public int getYScale()
    {
        return yScale;
    }

    /**
     * No check that upper exceeds lower; each line is drawn wherever its value maps.
     */
    public void setThresholds(int upper, int lower) 
    {
        upperThreshold = upper;
        lowerThreshold = lower;
    }
    
    public void setAlarmColor(Color color) 
    {
        alarmColor = color;
    }

    public void setNormalColor(Color color) 
    {
        normalColor = color;
    }

    public void setGridColor(Color color) 
    {
        gridColor = color;
    }
    
    public void setColors(Color alarmColor, Color normalColor, Color gridColor) 
    {
        setAlarmColor(alarmColor);
        setNormalColor(normalColor);
        setGridColor(gridColor);
    }
    
    public void addValue(int value)
    {
    }

    /**
     * The area inside the border: a 100x80 panel with insets of 2 on every side gives (2, 2, 96,
     * 76).
     */
    protected Rectangle getDisplayArea()
    {
        final Insets insets = getInsets();

        return new Rectangle(insets.left, insets.top, 
        		getWidth()  - insets.left - insets.right, 
        		getHeight() - insets.top  - insets.bottom);

    }
    
    protected void paintBackground(Graphics g)
    {
        // Both threshold lines are drawn in gray.
        g.setColor(Color.gray);
        int yScale = getYScale();

        Rectangle rect = getDisplayArea();
        final int lastX = rect.x + rect.width - 1;
        final int lastY = rect.y + rect.height - 1;

        // Draw alarm thresholds
        
        int th = upperThreshold;

        // Maps the value to a row measured up from the bottom: with height 200 and top 0, lastY is
        // 199, so upper 350 on a scale of 500 gives 199 - 140 = 59, and lower 100 gives 199 - 40 =
        // 159; integer division truncates the offset.
        th = lastY - (rect.height * th) / yScale;

        g.drawLine(rect.x, th, lastX, th);
        
        th = lowerThreshold;
        th = lastY - (rect.height * th) / yScale;
        
        g.drawLine(rect.x, th, lastX, th);
    }

}
