package com.rennemex.perfmon;

import java.util.NoSuchElementException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node that carries a type code from the constants below and a highlight flag.
 */
public class SanSurferTreeNode extends DefaultMutableTreeNode
{
    private boolean highlighted = false;
    /** Constant indicating that an unknown node is being created. */
    public static final int UNKNOWN_NODE = -1;
    /** Constant indicating that the root node is being created. */
    public static final int ROOT_NODE = 0;
    /** Constant indicating that a fabric node is being created. */
    public static final int FABRIC_NODE = 1;
    /** Constant indicating that an 8-port Sanbox node is being created. */
    public static final int SANBOX_8PORT_NODE = 2;
    /** Constant indicating that a 16-port Sanbox node is being created. */
    public static final int SANBOX_16PORT_NODE = 3;
    /** Constant indicating that a 16-port Sanbox2 node is being created. */
    public static final int SANBOX2_16PORT_NODE = 4;
    /** Constant indicating that a port node is being created. */
    public static final int PORT_NODE = 5;
    /** Constant indicating that an N-port node is being created. */
    public static final int N_PORT_NODE = 6;
    /** Constant indicating that a node node is being created. */
    public static final int NODE_NODE = 7;
    /** Constant indicating that a zone set node is being created. */
    public static final int ZONE_SET_NODE = 8;
    /** Constant indicating that the active zone set node is being created. */
    public static final int ZONE_SET_ACTIVE_NODE = 9;
    /** Constant indicating that a zone node is being created. */
    public static final int ZONE_NODE = 10;
    /** Constant indicating that a zone alias node is being created. */
    public static final int ZONE_ALIAS_NODE = 11;
    /** Constant indicating that a zone member node is being created. */
    public static final int ZONE_MEMBER_NODE = 12;
    /** Constant indicating that an 8-port Sanbox 2 node is being created. */
    public static final int SANBOX2_8PORT_NODE = 13;
    /** Constant indicating that a Director node is being created. */
    public static final int DIRECTOR1_NODE = 14;
    /** Constant indicating that an 8-port Sanbox 2 copper node is being created. */
    public static final int SANBOX2_8CPORT_NODE = 15;
    /** Constant indicating that a Jupiter node is being created. */
    public static final int JUPITER_NODE = 16;
    /** Constant indicating that a Switch Blade node is being created. */
    public static final int SWITCH_BLADE_NODE = 17;
    /**
     * Codes 18 to 23 are not defined, so setType stores them as UNKNOWN_NODE.
     */
    public static final int AMAZON_NODE = 24;
    public static final int LAGUNA_NODE = 25;
    public static final int SWITCH_BLADE_T_NODE = 26;
    public static final int SWITCH_BLADE_20_NODE = 27;
    public static final int SWITCH_BLADE_T_20_NODE = 28;
    // This node is not a RenneMex Chassis type.
    public static final int NON_RENNEMEX_PORT_NODE = 99;


    /**
     * Always one of the listed constants or UNKNOWN_NODE, because setType is its only writer.
     */
    private int m_NodeType;

    /**
     * Nodes built with this constructor start unhighlighted.
     */
    public SanSurferTreeNode(Object name, int nodeType)
    {
        super(name);
        setType(nodeType);
    }

    public SanSurferTreeNode(Object name, int nodeType, boolean highlight)
    {
        super(name);
        this.highlighted = highlight;
        setType(nodeType);
    }

    /**
     * Any value not in this list is stored as UNKNOWN_NODE. A new type constant must be added here
     * too, or nodes of that type lose their type.
     */
    public void setType(int nodeType)
    {
        if (nodeType == ROOT_NODE ||
            nodeType == FABRIC_NODE ||
            nodeType == SANBOX_8PORT_NODE ||
            nodeType == SANBOX_16PORT_NODE ||
            nodeType == SANBOX2_16PORT_NODE ||
            nodeType == PORT_NODE ||
            nodeType == N_PORT_NODE ||
            nodeType == NODE_NODE ||
            nodeType == ZONE_SET_NODE ||
            nodeType == ZONE_SET_ACTIVE_NODE ||
            nodeType == ZONE_NODE ||
            nodeType == ZONE_ALIAS_NODE ||
            nodeType == ZONE_MEMBER_NODE ||
            nodeType == SANBOX2_8PORT_NODE ||
            nodeType == SANBOX2_8CPORT_NODE ||
            nodeType == DIRECTOR1_NODE ||
            nodeType == JUPITER_NODE ||
            nodeType == SWITCH_BLADE_NODE ||
            nodeType == AMAZON_NODE ||
            nodeType == LAGUNA_NODE ||
            nodeType == SWITCH_BLADE_T_NODE ||
            nodeType == SWITCH_BLADE_20_NODE ||
            nodeType == SWITCH_BLADE_T_20_NODE ||
            nodeType == NON_RENNEMEX_PORT_NODE)
            m_NodeType = nodeType;
        else
            m_NodeType = UNKNOWN_NODE;
    }

    public int getNodeType()
    {
        return m_NodeType;
    }

    /**
     * The flag is only stored here. Nothing in this class uses it.
     */
    public boolean getHighlighted()
    {
        return highlighted;
    }
    
    public void setHighlighted(boolean isHighlighted)
    {
    	this.highlighted = isHighlighted;
    }

    /**
     * DefaultMutableTreeNode.getFirstChild throws NoSuchElementException when there are no
     * children, so the result matches getChildCount() > 0.
     */
    public boolean hasChildren()
    {
        boolean hasChildren = true;
        try
        {
            getFirstChild();
        }
        catch(NoSuchElementException e)
        {
            // If we get an exception, then this node has no children.
            hasChildren = false;
        }
        return hasChildren;
    }
}
