package com.rennemex.perfmon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * GraphCanvas draws the graphing component in PerfMon
 * 
 * GraphCanvas controls displaying the graphed data via plotpoints or redrawing the
 * entire graph.  It also adjusts the scale of the graph when new data is plotted
 * that goes above the current graph highest point.
 * 
 * @see Grapher
 */
public class GraphCanvas 
	extends JComponent {

	/*
	 * Scale options for the graph
	 */
	final public static long YSCALE_5 = 5;
    final public static long YSCALE_10 = 10;
    final public static long YSCALE_15 = 15;
    final public static long YSCALE_20 = 20;
    final public static long YSCALE_25 = 25;
    final public static long YSCALE_50 = 50;
    final public static long YSCALE_100 = 100;
    final public static long YSCALE_250 = 250;
    final public static long YSCALE_500 = 500;
    final public static long YSCALE_750 = 750;
    final public static long YSCALE_1K = 1000;
    final public static long YSCALE_2K = 2000;
    final public static long YSCALE_3K = 3000;
    final public static long YSCALE_4K = 4000;
    final public static long YSCALE_5K = 5000;
    final public static long YSCALE_6K = 6000;
    final public static long YSCALE_7K = 7000;
    final public static long YSCALE_8K = 8000;
    final public static long YSCALE_9K = 9000;
    final public static long YSCALE_10K = 10000;
    final public static long YSCALE_15K = 15000;
    final public static long YSCALE_20K = 20000;
    final public static long YSCALE_25K = 25000;
    final public static long YSCALE_50K = 50000;
    final public static long YSCALE_75K = 75000;
    final public static long YSCALE_100K = 100000;
    final public static long YSCALE_125K = 125000;
    final public static long YSCALE_150K = 150000;
    final public static long YSCALE_175K = 175000;
    final public static long YSCALE_200K = 200000;
    final public static long YSCALE_225K = 225000;
    final public static long YSCALE_250K = 250000;
    final public static long YSCALE_300K = 300000;
    final public static long YSCALE_400K = 400000;
    final public static long YSCALE_500K = 500000;
    final public static long YSCALE_600K = 600000;
    final public static long YSCALE_700K = 700000;
    final public static long YSCALE_800K = 800000;
    final public static long YSCALE_900K = 900000;
        
    //  X scale is in 1 sec increments
    final public static long XSCALE_180SEC = 180;    
    final public static long XSCALE_MAX = 900;
    
    // How much free space for margins on left and the bottom of the graph
    
    final public static int LEFT_MARGIN = 35;    
    final public static int BOTTOM_MARGIN = 20;
    final public static int TOP_RIGHT_MARGIN = 5;
    final public static int END_OF_GRAPH_SPACING = 15;
    final public static int Y_SCALE_LABEL_MARGIN = 5;
    final public static int X_SCALE_LABEL_MARGIN = 5;
    
    // When graphing grid, draw vertical lines every 60 pixels
    final public static int VERTICAL_GRID_LINE_SPACING = 60;
    
    // Draw another horizontal line at the end
    final public static int HORIZONTAL_GRID_LINE_COUNT = 6;
    final public static int Y_AXIS_LABEL_LENGTH = 6;
    final public static int LABEL_OFFSET = 5;
    
    final public static int KEY_SPACING = 20;

    private long[] yScaleOptions;
    private long[] yScaleOptions_startingScale = {
        										YSCALE_5,

                                                YSCALE_10,
        										YSCALE_15,
        										YSCALE_20, 
        										YSCALE_25,
        										YSCALE_50,

                                                YSCALE_100,        
        										YSCALE_250,
        										YSCALE_500,
        										YSCALE_750,

                                                YSCALE_1K,
        										YSCALE_2K,
        										YSCALE_3K,
                                                YSCALE_4K,
        										YSCALE_5K,
        										YSCALE_6K,
        										YSCALE_7K,
                                                YSCALE_8K,
        										YSCALE_9K,
        										YSCALE_10K,
        										YSCALE_15K,
                                                YSCALE_20K,
        										YSCALE_25K,
        										YSCALE_50K,
                                                YSCALE_75K,
        										YSCALE_100K,
                                                YSCALE_125K,
        										YSCALE_150K,
        										YSCALE_175K,
                                                YSCALE_200K,
        										YSCALE_225K,
                                                YSCALE_250K,
        										YSCALE_300K,
        										YSCALE_400K,
        										YSCALE_500K,
        										YSCALE_600K,
        										YSCALE_700K,
        										YSCALE_800K,
        										YSCALE_900K};
    
    /**
     * We'll dynamically re-size the range of the scale after the end range of 900K
     */
    private final long YSCALE_INCREMENT = 100000;

    private Font labelFont = new Font("Dialog", Font.BOLD, 9);
    private Font failedMsgFont = new Font("Dialog", Font.BOLD, 14);
    private String failedMsg = "Waiting For Registration";
    
    /*
     * Scale of the graph.  The xScale will be the time, being the full range across
     * the graph, the yScale is the max value shown.  
     */
    private long xScale;
    private long yScale;        

    // Table of GraphOptions and their ArrayLists of plotted points
    private Hashtable graphingTable = new Hashtable();

    // Used to keep a count to know when all graphed lines have been recorded
    int newGraphLinesRecorded;
    int graphLineCount;
        
    /*
     * If the grid lines are to be shown.
     */
    private boolean grid = true;
    private int time;
    
    int debugGrid = 0;
    
    // Color of the grid lines and labels
    private Color gridColor = null;
    
    private boolean bytesSelected = false;
    private boolean framesSelected = false;
    private int currentHeight;
    
	// The instantiating Grapher
	private Grapher grapher;

    // Highest point visible in the last drawn graph
    private long highestPointVisible = 0;
    
	/**
	 * Builds one table entry per graph option, keyed by item number, and counts the active lines
	 * that plotPoint waits for before repainting.
	 */
	public GraphCanvas(Vector graphOptions, Color gridColor, boolean gridEnabled, boolean bytesEnabled, boolean framesEnabled, Grapher grapher) {
		super();
		
		this.grapher = grapher;

        this.xScale = XSCALE_180SEC;
        this.yScale = YSCALE_5;
        this.time = 0;
        
        initYScale();
        
        // Set up the graph color, bytes/secs enabled, and frames/secs enabled, grid
        this.gridColor = gridColor;
        grid = gridEnabled;
        this.bytesSelected = bytesEnabled;
        this.framesSelected = framesEnabled;
		
	    /*
	     *  Initalize graphOption and color lookup fields. 
	     */
	    graphLineCount = 0;
	    for (int i = 0; i < graphOptions.size(); i++) {
	        GraphOption go = (GraphOption) graphOptions.elementAt(i);

	        GraphTableEntry gte = new GraphTableEntry(go);

	        if (go.getGraphItemSelected()) {
	            // Items 1-3 are byte counts, items 4-6 are frame counts
	            if ((go.getGraphItem() == 1) || (go.getGraphItem() == 2)
					|| (go.getGraphItem() == 3)) {
					gte.setIsGraphing(this.bytesSelected);
	            } else if ((go.getGraphItem() == 4) ||
	                       (go.getGraphItem() == 5) 
						   || (go.getGraphItem() == 6) 
	                      ) {
	                gte.setIsGraphing(this.framesSelected);
	            } else {
	                gte.setIsGraphing(true);
	            }
	        } else {
	            gte.setIsGraphing(false);
	        }
			
			if (gte.getIsGraphing()) {
				// This count must equal the number of lines that are actually fed in each round,
				// or the repaint batching in plotPoint drifts.
				graphLineCount++;
			}
	        // A repeated item number replaces the earlier entry in the table.
	        graphingTable.put(new Integer(go.getGraphItem()), gte);
	    }
	}	
	
	public void setSize(Dimension d) {
		super.setSize(d);
	}
    
    /**
     * Refactors the stored points for the current height, so call this after a resize.
     */
    public void recalculateScale() {
        setScale(xScale, yScale);  // neccessary to retain current Y scale value
        repaint();
        
    }
    
    /**
     * This will builds the internal table which will be used when stepping through the yScales.
     * 
     * Note that when we hit scales > 900k (yScaleOptions_startingScale array above) we will automatically increment
     * the list in the YSCALE_INCREMENT (currently 100000)
     */
    public void initYScale() {
        
        int startingLength = yScaleOptions_startingScale.length;
        // 91 is the count of values from 1,000,000 to 10,000,000 in steps of YSCALE_INCREMENT, so
        // it must match the second loop below. That gives 39 fixed options plus 91 generated ones,
        // 130 in all, with 10,000,000 as the top scale.
        int numberOfIncrements = 91;
        
        yScaleOptions = new long[startingLength+numberOfIncrements];
        
        long value;
        int i=0;

        // Copy the initial stuff
        for (;i<startingLength; i++) {
            yScaleOptions[i]=yScaleOptions_startingScale[i];
        }
        
        // Now do the rest
        for (value=YSCALE_INCREMENT*10; value<=YSCALE_INCREMENT*100; value+=YSCALE_INCREMENT,i++) {
            yScaleOptions[i]=value;
        }

    }
    
    /**
     * The graph will scale itself as the information goes up and down.
     * 
     * But say we no longer actually want the graph scale to list 900+ megs when current
     *     throughput hit that real high value for a very short time. so this will rescale the graph and give
     *     the user the first yScale value higher than the current highest visible point
     */
    public void rescaleGraph() {
        
        // Takes the smallest option not below the highest visible value, so a highest value of 0
        // gives a scale of 5. If the value exceeds every option, the scale is left unchanged.
        for (int i=0;i<yScaleOptions.length;i++) {
            if (highestPointVisible<=yScaleOptions[i]) {
                setScale(XSCALE_180SEC, yScaleOptions[i]);
                break;
            }
        }
        
    }
    
	/*
	 * plotPoint is invoked by the Grapher each time new data is received. Checks and adjusts yScale if needed,
     * creates an arrayList for a graphingTable entry the first time being used, and adjusts the number of points.
	 */
	public void plotPoint(int itemToPlot, long newPlotPoint) {
		
        int pixelValue;
        
        // This is counted before the table lookup, so calls for unknown items also advance toward
        // the repaint.
        newGraphLinesRecorded++;
        
    	GraphTableEntry gte = (GraphTableEntry) graphingTable.get(new Integer(itemToPlot));
        
    	// If this item isn't one with data, return.
        if(gte == null) {
            return;
        }

        ArrayList graphPoints = gte.getGraphPoints();
        GraphOption go = gte.getGraphOption();

        // create the arrayList of graphpoints if one doesn't already exist
        if (graphPoints == null) {

            // A new list starts with a raw 0 point at the bottom grid line, computed like
            // graphHeightExtra below, so each line rises from the baseline. clearGraph empties
            // lists without nulling them, so after a clear this starting point is not added again.
            graphPoints = new ArrayList();
            gte.setGraphPoints(graphPoints);
            
            // We want to guarantee that this graph will start at the 0 line
            int extraSpace = (getHeight() - (TOP_RIGHT_MARGIN + BOTTOM_MARGIN)) % (HORIZONTAL_GRID_LINE_COUNT-1);

        
            // Add a zero value so the drawn graph will start at the bottom
            graphPoints.add(new GraphPoint(0, yScale, (getHeight() - BOTTOM_MARGIN) - extraSpace));
        }
                
        // Rescale as needed
        if ((gte.getIsGraphing()) && ((newPlotPoint > yScale) && (yScale != yScaleOptions[yScaleOptions.length-1])  //  if the graph needs to go up a scale
                                        || (getHeight() != currentHeight))) {                                      //    or the height has changed.              
            // && binds tighter than || inside the inner group. The rescale runs only for an active
            // line, and then either when the value exceeds the current scale and the scale is not
            // yet the top option, or when the component height changed since the last call.
            int i=0;
            
            // Picks the smallest option that holds the new value. If the height changed, this uses
            // the new value alone, so the scale can also move down.
            for (; i<yScaleOptions.length; i++) {
                              
                if (newPlotPoint <= yScaleOptions[i]) {
                    setScale(XSCALE_180SEC, yScaleOptions[i]);
                    break;
                }
            }
            // The loop ran off the end, so the value exceeds 10,000,000. The top option is used
            // and the point is clamped at the top margin below.
            if (i==yScaleOptions.length) {
                setScale(XSCALE_180SEC, yScaleOptions[i-1]);
            }
        }

        // Make a new point and set its position
        long x = graphPoints.size() + 1;
        long y = newPlotPoint;

        // If there's no more room, remove the first point
        if (graphPoints.size() > XSCALE_MAX) {
        	graphPoints.remove(0);
        }

		// For now, the max width will be the length between the left and right axis
        int xMaxPixel = getWidth() - (LEFT_MARGIN + TOP_RIGHT_MARGIN);		
		int yMaxPixel = getHeight() - (BOTTOM_MARGIN + TOP_RIGHT_MARGIN);	
		
        // Get the scaling factors to go from the actual value in bytes to a displayable Y scale

        float xScaleFactor = (float)xMaxPixel/(float)xScale;
        float yScaleFactor = (float)yMaxPixel/(float)yScale;

        // Calculate the height for the graph area bottom 

        int graphHeightExtra = (getHeight() - BOTTOM_MARGIN) - yMaxPixel % (HORIZONTAL_GRID_LINE_COUNT-1);

        /* Multiply the actual value by the scale factor to get the pixel value */        
        pixelValue = (int)(yScaleFactor * y);
        // A value above the scale would put y above the graph area. Both bounds are clamped so the
        // point stays between the top margin and the bottom grid line.
        if (pixelValue> graphHeightExtra) {
            pixelValue = graphHeightExtra;
        }
 
        y = graphHeightExtra - pixelValue;
        
        if (y<=TOP_RIGHT_MARGIN) {
            y=TOP_RIGHT_MARGIN;
        }
        
        // Add the finalized point using the pixel value for y
        graphPoints.add(new GraphPoint(newPlotPoint, yScale, (int) y));

        // Only repaint after all of the active data options have worked their way through this
        if (newGraphLinesRecorded>=graphLineCount) {
            // Repaints once per round of samples rather than once per line. If graphLineCount is
            // 0, every call repaints.
            newGraphLinesRecorded=0;
            repaint();
        }
        // Stored after the rescale check, so the next call can detect a resize and refactor all
        // points.
        currentHeight = getHeight();
    }

	/**
	 * Uses the same item grouping as the constructor, but ignores whether the item itself is
	 * selected.
	 */
	public boolean isOptionActive(int item) {
		boolean active = false;

		// Items 1-3 are byte counts, items 4-6 are frame counts
		if ((item == 1) || (item == 2)
			|| (item == 3)) {
			active = this.bytesSelected;
		} else if ((item == 4) ||
				   (item == 5) 
				   || (item == 6) 
				  ) {
				active = this.framesSelected;
		} else {
			active = true;
		}

		return active;
	}
    
    /**
     * set up scaling and rescale the graph
     */
    public void setScale(long xscale, long yscale) {
        // Setting the scale always refactors every stored point, including lines that are not
        // being graphed, against the current component height.
        xScale = xscale;
        yScale = yscale;

        // walk through all of the existing graph points and refactor them to the new scale
        ArrayList points;
        Enumeration eList = graphingTable.elements();

        while (eList.hasMoreElements()) {
            points = ((GraphTableEntry) eList.nextElement()).getGraphPoints();
            // Will be null for first point to plot
            if (points == null) {
                continue;
            }
            for (int i=0; i<points.size(); i++) {
            	
                GraphPoint gp = (GraphPoint)points.get(i);
                // Each point keeps its raw value, so it can be moved to the new scale without
                // losing precision.
                gp.refactor(yScale, getHeight());
            }
        }
        
    }
    
    /**
     * reset updates itself with the graphOptions currently in the table.
     */
    public void resetGraph(Vector graphOptions, Color gridColor, boolean gridEnabled, boolean bytesEnabled, boolean framesEnabled) {
        Enumeration eList = graphingTable.elements();
        int optionsLength = graphOptions.size();
        GraphTableEntry gte;
        GraphOption go;
        GraphOption goOut;

        this.gridColor = gridColor;
        this.bytesSelected = bytesEnabled;
        this.framesSelected = framesEnabled;
        
        grid = gridEnabled;
        
		graphLineCount = 0;
		
   	
        // Only entries already in the table are updated. Options whose item numbers were not
        // present at construction are ignored here.
        while (eList.hasMoreElements()) {
            gte = (GraphTableEntry) eList.nextElement();
            goOut = gte.getGraphOption();
            for (int i = 0; i < optionsLength; i++) {
                go = (GraphOption) graphOptions.elementAt(i);
                if (goOut.getGraphItem() == go.getGraphItem()) {
                    // The new option object is kept so that colour changes take effect on the next
                    // paint.
                    gte.setGraphOption(go);
                    if (go.getGraphItemSelected()) {
                       if ((go.getGraphItem() == 1) || (go.getGraphItem() == 2) 
							|| (go.getGraphItem() == 3)) {
                            gte.setIsGraphing(this.bytesSelected);
                        } else if ((go.getGraphItem() == 4) ||
                                   (go.getGraphItem() == 5) 
							 	   || (go.getGraphItem() == 6) 
						 ) {
                            gte.setIsGraphing(this.framesSelected);
                        } else {
                            gte.setIsGraphing(true);
                        }
                    } else {
                        gte.setIsGraphing(false);
                    }
					if (gte.getIsGraphing()) {
						graphLineCount++;
					}
                }
            }
        }

        // Rescale to fit the visible data
        rescaleGraph();
        
    }


	public void setGridFlag(boolean gridEnabled) {
		this.grid = gridEnabled;
	}
	
	
    /**
     * clearGraph removes all of the plotted points, clearing the graph to show no lines.
     */
    public void clearGraph() {
        ArrayList points;
        
        Enumeration eList = graphingTable.elements();
                
        while (eList.hasMoreElements()) {
            // The lists are emptied but kept non-null. There is no repaint or rescale here.
            points = ((GraphTableEntry) eList.nextElement()).getGraphPoints();
            // Will be null for first point to plot
            if (points == null) {
                continue;
            }
            points.clear();
        }
    }
    
    /**
     * Method for retrieving the table of graphed data
     */
    public Hashtable getGraphingTable() {
        return(graphingTable);
    }
    
    /**
     * Returns the live list, not a copy. The result is null for an unknown item or one that has
     * never been plotted.
     */
    public ArrayList getGraphData(int itemNumber) {
        GraphTableEntry gte;
        ArrayList graph = null;
        
        if (graphingTable != null) {
            gte = (GraphTableEntry) graphingTable.get(new Integer(itemNumber));
            if (gte != null) {
                graph = gte.getGraphPoints();
            }
        }
        return graph;
    }

    /**
     * Throws if xposition is outside the list. Index 0 of a list that has never been cleared is
     * the starting zero point.
     */
    public long getGraphValue(ArrayList graph, int xposition) {
        // Retrieve the raw value of the point at the given position
        return ((GraphPoint) graph.get(xposition)).getRawY();
    }


    public void drawLineGraph(Graphics g) {
        
        
        int x1 = 0;
        int y1 = 0;
        
        ArrayList graphPoints;
        GraphTableEntry gte;
        GraphOption go;
        
        int xMaxPixel = getWidth() - LEFT_MARGIN;		
		int yMaxPixel = getHeight() - BOTTOM_MARGIN;	

        // Get the scales for the x and y sides of the graph

        float xScaleFactor = (float)xMaxPixel/(float)xScale;
        float yScaleFactor = (float)yMaxPixel/(float)yScale;
        
        // Recomputed on every paint. rescaleGraph and resetGraph therefore work from the last
        // painted frame, not from all stored points.
        highestPointVisible=0;

        Enumeration eList = graphingTable.elements();
        while (eList.hasMoreElements()) {
            gte = (GraphTableEntry) eList.nextElement();
            graphPoints = gte.getGraphPoints();
            go = gte.getGraphOption();
            
            // Walk through the list of points for the graph and connect the dots.
            // Skip it if there is nothing to draw OR we're not graphing
            if ((graphPoints == null) ||  !gte.getIsGraphing()) {
                continue;
            }
			
            int x = 0;
            int y = 0;
            int countGraphPoints = graphPoints.size();
            int graphPlottingCount;
            int indexValue;
			
			// Retrieve the left-most point location to use
			
            int graphWidth = getGraphWidth();
            graphPlottingCount = countGraphPoints;

            // Each sample takes one pixel, so only as many of the newest points as fit between the
            // margins are drawn. The older ones stay in the list.
            if (countGraphPoints > (graphWidth - LEFT_MARGIN - TOP_RIGHT_MARGIN)) {				
                graphPlottingCount = graphWidth - LEFT_MARGIN - TOP_RIGHT_MARGIN;
            }
            // This is the index of the oldest visible point. When the graph is narrower than the
            // point count, the drawing starts partway through the list.
            indexValue = countGraphPoints - graphPlottingCount;

            // If there are sparse entries for the whole graph to plot, we need to recognize where it has to start
 
            
            for (int i = 0; i < graphPlottingCount; i++) {
                if (i == 0) {
					x = LEFT_MARGIN;
                    y = ((GraphPoint) (graphPoints.get(indexValue))).getY();
                    x1 = x;
                    y1 = y;
                } else {
                    x = x1+ 1;
                    
                    GraphPoint gp = ((GraphPoint) (graphPoints.get(indexValue)));
                    y = gp.getY();
                    // The first drawn point is set in the i == 0 branch and is not counted toward
                    // the highest visible value.
                    if (gp.getRawY()>highestPointVisible) {
                        highestPointVisible=gp.getRawY();
                    }
                    
                    g.setColor(go.getGraphColor());
                    g.drawLine(x1, y1, x, y);

                    x1 = x;
                    y1 = y;
                    
                }
                indexValue++;                
            }
        }

    }

    
    // All graphing stuff in this method
    
    public void paint(Graphics g) {
    	
		if (grapher.getStatus() == Grapher.STATUS_FAILED) {
			this.drawFailedDisplay(g);
        	return;
        }
	
    	
        // Assume grid starting point is the top left and that the grid is to be created using those values
        g.setFont(labelFont);
        // With the grid off, only the Y labels are drawn before the lines.
        if(grid) {
            this.drawGrid(g);
		} else {
            this.drawScaleLabels(g);
        }
        
        this.drawLineGraph(g);
    }
	
    /**
     * Returns the x of the right-hand grid line, computed the same way as xEndPoint in drawGrid.
     * For example, a width of 400 gives an inner width of 360, 7 lines, 360 % 6 = 0, and a result
     * of 395. At an inner width of 60 or less the result is LEFT_MARGIN, so drawLineGraph plots
     * nothing.
     */
    public int getGraphWidth() {
        // returns the total width of how much space there is to work with
        int width = getWidth()-(LEFT_MARGIN+TOP_RIGHT_MARGIN);
        int axisLines = 1;
        if (width > VERTICAL_GRID_LINE_SPACING) {
        	axisLines = (width/VERTICAL_GRID_LINE_SPACING)+1; 
        } 
        
        int extraPixels = width;
        if (axisLines>1) {
            extraPixels = width % (axisLines-1);
        } 
        return (getWidth()-TOP_RIGHT_MARGIN)-extraPixels;
    }
    
    /**
     * Pads on the left to Y_AXIS_LABEL_LENGTH characters. Longer strings come back unchanged.
     */
    public String rightJustifyString(String str) {
        StringBuffer sb = new StringBuffer(str);
        while (sb.length() < Y_AXIS_LABEL_LENGTH) {
            sb.insert(0, ' ');
        }
        return sb.toString();
    }
    
    public void drawGrid(Graphics g) {
        int x_init, y_sum;
        int i;
        int j;
        int nlines_vert;
        float nlines_horiz;

        // Set up the space available for drawing each grid

        g.setColor(gridColor);
        int width = getWidth() - (LEFT_MARGIN+TOP_RIGHT_MARGIN);
        int height = getHeight() - (BOTTOM_MARGIN+TOP_RIGHT_MARGIN);
        nlines_vert = 1;
        if (width > VERTICAL_GRID_LINE_SPACING) {
        	nlines_vert = width/VERTICAL_GRID_LINE_SPACING + 1;
        }
        
        // The division is done in int before the cast, so the line spacing is whole pixels. For
        // example, a height of 178 gives a spacing of 35, and the 3 leftover pixels are taken off
        // the bottom through extraPixels.
        nlines_horiz = (float) ((height)/(HORIZONTAL_GRID_LINE_COUNT-1));
        
        // Extra pixels to account for an integer value in the y scale
        int extraPixels = height % (HORIZONTAL_GRID_LINE_COUNT-1);
        x_init = LEFT_MARGIN;
        y_sum = TOP_RIGHT_MARGIN;
        
        // Right-most grid line is drawn outside the graph, so adjust it
        int xEndPoint;
        
        // X value for the whole graph
        int xExtraPixels = width;
        
        if (nlines_vert>1) {
            xExtraPixels = width % (nlines_vert-1);
        }
        // Must agree with getGraphWidth so the lines are drawn only up to the right-hand grid
        // line.
        xEndPoint = (getWidth() - TOP_RIGHT_MARGIN) - xExtraPixels;
        int y_line;
 
        long labelValue;
        
        String labelText;
        for (i = 0; i < HORIZONTAL_GRID_LINE_COUNT; i++) {
            // The scale is split into five equal steps from the top down. For example, yScale 2500
            // gives labels of 2500, 2000, 1500, 1000, 500 and 0. Every fixed option is a multiple
            // of 5, so the division loses nothing for those.
            labelValue = (yScale/(HORIZONTAL_GRID_LINE_COUNT-1)) * (((HORIZONTAL_GRID_LINE_COUNT-1)-i));

            long divisor;
            long decimalValue;
            long wholeValue;
            
            // draw the labels
            if (i <HORIZONTAL_GRID_LINE_COUNT-1) {                
                // In bytes mode the value is already in K, so 500 shows as "500K", 1500 as "1.5M"
                // and 2,000,000 as "2G". Frame counts use plain, K and M instead.
                if (bytesSelected) {
                    if (labelValue < 1000) {
                        labelText = String.valueOf(labelValue)+"K";
                    } else if (labelValue < 1000000) {
                        decimalValue=(labelValue % 1000);
                        if (decimalValue> 0) {
                            wholeValue = (labelValue/1000);
                            // Only one decimal digit is kept and it is truncated, so 1250 shows as
                            // "1.2M".
                            divisor = decimalValue/100;
                            labelText = String.valueOf(wholeValue)+"."+String.valueOf(divisor)+"M"; 
                        } else {                        
                            labelText = String.valueOf(labelValue/1000)+"M";
                        }
                    } else {
                        decimalValue=(labelValue % 1000000);
                        if (decimalValue> 0) {
                            wholeValue = (labelValue/1000000);
                            divisor = decimalValue/100000;
                            labelText = String.valueOf(wholeValue)+"."+String.valueOf(divisor)+"G"; 
                        } else {                        
                            labelText = String.valueOf(labelValue/1000000)+"G";
                        }
                    }
                } else {
                    if (labelValue < 1000) {
                        labelText = String.valueOf(labelValue);
                    } else if (labelValue < 1000000) {
                        decimalValue=(labelValue % 1000);
                        if (decimalValue> 0) {
                            wholeValue = (labelValue/1000);
                            divisor = decimalValue/100;
                            labelText = String.valueOf(wholeValue)+"."+String.valueOf(divisor)+"K"; 
                        } else {                        
                            labelText = String.valueOf(labelValue/1000)+"K";
                        }
                    } else {
                        decimalValue=(labelValue % 1000000);
                        if (decimalValue> 0) {
                            wholeValue = (labelValue/1000000);
                            divisor = decimalValue/100000;
                            labelText = String.valueOf(wholeValue)+"."+String.valueOf(divisor)+"M"; 
                        } else {                        
                            labelText = String.valueOf(labelValue/1000000)+"M";
                        }
                    }
                }
				labelText = rightJustifyString(labelText);
                g.drawString(labelText, Y_SCALE_LABEL_MARGIN, y_sum+LABEL_OFFSET);
            }
            // Draw all of the horizontal lines, starting at the top
            g.drawLine(x_init, y_sum, xEndPoint, y_sum);
            // y_sum is an int, so the compound assignment narrows the float. The spacing is
            // already whole, so nothing is lost.
            y_sum += nlines_horiz;
        }
        
        // Add the vertical lines, left to right  
        y_line = (getHeight() - BOTTOM_MARGIN) - extraPixels;
        x_init = LEFT_MARGIN;
        y_sum = TOP_RIGHT_MARGIN;
        // The lines are a fixed 60 pixels apart from the left margin. The right-hand edge is drawn
        // separately below because it usually falls between them.
        for (j = 0; j < nlines_vert; j++) {
            g.drawLine(x_init, y_sum, x_init, y_line);
            
            // Reset the starting points to the next line in the next pass
            x_init = x_init + VERTICAL_GRID_LINE_SPACING;
        }

        // Add vertical line at right side of graph area
        g.drawLine(xEndPoint, TOP_RIGHT_MARGIN, xEndPoint, y_line);
    }

    
    public void drawScaleLabels(Graphics g) {
        int y_sum;
        int i;
        float nlines_horiz;

        // Set up the space available for drawing each grid

        g.setColor(gridColor);
        int height = getHeight() - (BOTTOM_MARGIN+TOP_RIGHT_MARGIN);
        
        nlines_horiz = (float) ((height)/(HORIZONTAL_GRID_LINE_COUNT-1));
        
        y_sum = TOP_RIGHT_MARGIN;
 
        long labelValue = 0;
        long decimalValue = 0;
        String labelText = "";
        
        // Unlike drawGrid, this labels all six positions including the 0 at the bottom, since the
        // inner condition is always true.
        for (i = 0; i < HORIZONTAL_GRID_LINE_COUNT; i++) {
            labelValue = (yScale/(HORIZONTAL_GRID_LINE_COUNT-1)) * (((HORIZONTAL_GRID_LINE_COUNT-1)-i));

            // draw the labels
            if (i <HORIZONTAL_GRID_LINE_COUNT) {               
                
                if (bytesSelected) {
                    if (labelValue < 1000) {
                        labelText = String.valueOf(labelValue)+"K";
                    } else if (labelValue < 1000000) {
                        decimalValue=(labelValue % 1000);
                        if (decimalValue> 0) {
                            long wholeValue = (labelValue/1000);
                            long divisor = decimalValue/100;
                            labelText = String.valueOf(wholeValue)+"."+String.valueOf(divisor)+"M"; 
                        } else {                        
                            labelText = String.valueOf(labelValue/1000)+"M";
                        }
                    } else {
                        decimalValue=(labelValue % 1000000);
                        if (decimalValue> 0) {
                            long wholeValue = (labelValue/1000000);
                            long divisor = decimalValue/100000;
                            labelText = String.valueOf(wholeValue)+"."+String.valueOf(divisor)+"G"; 
                        } else {                        
                            labelText = String.valueOf(labelValue/1000000)+"G";
                        }
                    }
                } else {
                    if (labelValue < 1000) {
                        labelText = String.valueOf(labelValue);
                    } else if (labelValue < 1000000) {
                        decimalValue=(labelValue % 1000);
                        if (decimalValue> 0) {
                            long wholeValue = (labelValue/1000);
                            long divisor = decimalValue/100;
                            labelText = String.valueOf(wholeValue)+"."+String.valueOf(divisor)+"K"; 
                        } else {                        
                            labelText = String.valueOf(labelValue/1000)+"K";
                        }
                    } else {
                        decimalValue=(labelValue % 1000000);
                        if (decimalValue> 0) {
                            long wholeValue = (labelValue/1000000);
                            long divisor = decimalValue/100000;
                            labelText = String.valueOf(wholeValue)+"."+String.valueOf(divisor)+"M"; 
                        } else {                        
                            labelText = String.valueOf(labelValue/1000000)+"M";
                        }
                    }
                }
				labelText = rightJustifyString(labelText);
                g.drawString(labelText, Y_SCALE_LABEL_MARGIN, y_sum+LABEL_OFFSET);
            }
            y_sum += nlines_horiz;
        }

    }


    public void drawFailedDisplay(Graphics g) {
        int y_sum;

        g.setColor(gridColor);
		g.setFont(failedMsgFont);
        int height = getHeight() - (BOTTOM_MARGIN+TOP_RIGHT_MARGIN);
        
        y_sum = TOP_RIGHT_MARGIN;
        
        String labelText = failedMsg;
        
		// The message is longer than Y_AXIS_LABEL_LENGTH, so the padding leaves it unchanged. It
		// is drawn halfway down the graph area.
		labelText = rightJustifyString(labelText);
		g.drawString(labelText, Y_SCALE_LABEL_MARGIN, y_sum+(int)(.5*height));
    }
    
    class GraphTableEntry {
    	
    GraphOption graphOption;
    ArrayList graphPoints = null;
    boolean isGraphing = false;    	
    	
		public GraphTableEntry(GraphOption go) {
			this.graphOption = go;
		}

        public GraphOption getGraphOption() {
            return graphOption;
        }
        
        public void setGraphOption(GraphOption go) {
            this.graphOption = go;
        }

        /**
         * This stays null until the first plotPoint for the item, and every reader of it checks
         * for null.
         */
        public ArrayList getGraphPoints() {
            return graphPoints;
        }
        
        public void setGraphPoints(ArrayList gp) {
            this.graphPoints = gp;
        }

        public boolean getIsGraphing() {
            return isGraphing;
        }
        
        public void setIsGraphing(boolean isGrph) {
            this.isGraphing = isGrph;
        }        
        
    }
    
    /**
    * GraphPoint holds the raw y, the y scale, and a ready-to-display pixel y.
    * The pixel value has to be refactored if the y scale changes.
    */
    
    class GraphPoint {
        long rawY;
        long yScale;        
        int y;
 
        public GraphPoint(long rawY, long yScale, int y) {
            this.rawY = rawY;
            this.yScale = yScale;
            this.y = y;
        }
        
        public long getRawY() {
            return rawY;
        }

        public long getYScale() {
            return yScale;
        }
 
        public void setYScale(long scale) {
            yScale = scale;
        }
 
        public int getY() {
            return y;
        }
        
        public void setY(int showY) {
            y = showY;
        }        
        
        /**
         * Uses the same pixel formula as plotPoint, so a refactored point lands where a newly
         * plotted one would.
         */
        public void refactor(long scale, int height) {
            yScale = scale;
            
            int yMaxPixel = height - (BOTTOM_MARGIN+TOP_RIGHT_MARGIN);
            float yScaleFactor = (float)yMaxPixel/(float)yScale;
            int graphHeightExtra = (height - BOTTOM_MARGIN) - yMaxPixel % (HORIZONTAL_GRID_LINE_COUNT-1);
            int pixelValue = (int)(yScaleFactor * rawY);
            if (pixelValue> graphHeightExtra) {
                pixelValue = graphHeightExtra;
            }

            y = graphHeightExtra - pixelValue;
            if (y<=TOP_RIGHT_MARGIN) {
                y=TOP_RIGHT_MARGIN;
            }

        }
                
    }
    
    class GraphKey {
    String key;
    Color color;

        public GraphKey(String k, Color c) {
            key = k;
            color = c;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String k) {
            key = k;
        }

        public Color getColor() {
            return color;
        }

        public void setColor(Color c) {
            color = c;
        }
    
    }
	

	
}
