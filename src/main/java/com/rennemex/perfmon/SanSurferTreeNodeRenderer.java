/*
 * Renders each node of a Swing tree by switching on the node's type, picking one of the icons
 * loaded once at class load and, for some types, replacing the node's own text. Chassis nodes get
 * an icon coloured by overall status and, when that status is nonzero, a reason suffix on their
 * text. Port nodes and port-type zone members share setPortIcon, which weighs login state, chassis
 * status and port number. One renderer instance is returned for every cell, so each call must
 * reset icon, text, colours and font. The bold-italic and plain fonts are cached in static fields
 * shared by all instances.
 */
package com.rennemex.perfmon;

import com.rennemex.device.fcfabric.Amazon;
import com.rennemex.device.fcfabric.Chassis;
import com.rennemex.device.fcfabric.FCNode;
import com.rennemex.device.fcfabric.FCPort;
import com.rennemex.device.fcfabric.Fabric;
import com.rennemex.device.fcfabric.FabricUtilities;
import com.rennemex.device.fcfabric.PortStates;
import com.rennemex.device.fcfabric.SanboxChassis;
import com.rennemex.device.fcfabric.zoning.ZoneMember;
import com.rennemex.device.fcfabric.zoning.ZoneMemberElement;
import com.rennemex.util.ImageLoader;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The renderer for trees. Picks graphics to use based on node type.
 */
public class SanSurferTreeNodeRenderer extends DefaultTreeCellRenderer {

   /* we need an icon for this && for unknown ??*/
   private  final static Icon ROOT_ICON      = null;
   /**
    * Fabric icons chosen by renderFabricStatus: status 0 normal, 1 warning, 2 critical, anything
    * else unknown.
    */
   private  final static Icon FABRIC_NORMAL_ICON = new ImageIcon(SbmUtilities.getImage("fabgreen.gif"));
   private  final static Icon FABRIC_UNKNOWN_ICON = new ImageIcon(SbmUtilities.getImage("fabblue.gif"));
   private  final static Icon FABRIC_WARN_ICON = new ImageIcon(SbmUtilities.getImage("faborange.gif"));
   private  final static Icon FABRIC_CRITICAL_ICON = new ImageIcon(SbmUtilities.getImage("fabred.gif"));

   private  final static Icon GENERIC_SWITCH_ICON = new ImageIcon(SbmUtilities.getImage("swtchgreen.gif"));
   private  final static Icon GENERIC_SWITCH_WARN_ICON = new ImageIcon(SbmUtilities.getImage("swtchorange.gif"));
   private  final static Icon GENERIC_SWITCH_CRITICAL_ICON = new ImageIcon(SbmUtilities.getImage("swtchred.gif"));
   private  final static Icon GENERIC_SWITCH_UNKNOWN_ICON = new ImageIcon(SbmUtilities.getImage("swtchblue.gif"));

   /**
    * Only the last explicit case of the node-type switch uses this icon.
    */
   private  final static Icon SWITCH_0_ICON  = new ImageIcon(SbmUtilities.getImage("switch0.gif"));
   private  final static Icon SWITCH_1_ICON = new ImageIcon(SbmUtilities.getImage("switch1green.gif"));
   private  final static Icon SWITCH_1_WARN_ICON = new ImageIcon(SbmUtilities.getImage("switch1yellow.gif"));
   private  final static Icon SWITCH_1_CRITICAL_ICON = new ImageIcon(SbmUtilities.getImage("switch1red.gif"));
   private  final static Icon SWITCH_1_UNKNOWN_ICON = new ImageIcon(SbmUtilities.getImage("switch1blue.gif"));

   private  final static Icon SWITCH_2_ICON = new ImageIcon(SbmUtilities.getImage("switch2green.gif"));
   private  final static Icon SWITCH_2_WARN_ICON = new ImageIcon(SbmUtilities.getImage("switch2yellow.gif"));
   private  final static Icon SWITCH_2_CRITICAL_ICON = new ImageIcon(SbmUtilities.getImage("switch2red.gif"));
   private  final static Icon SWITCH_2_UNKNOWN_ICON = new ImageIcon(SbmUtilities.getImage("switch2blue.gif"));

   private  final static Icon SWITCH_3_ICON = new ImageIcon(SbmUtilities.getImage("switch3green.gif"));
   private  final static Icon SWITCH_3_WARN_ICON = new ImageIcon(SbmUtilities.getImage("switch3yellow.gif"));
   private  final static Icon SWITCH_3_CRITICAL_ICON = new ImageIcon(SbmUtilities.getImage("switch3red.gif"));
   private  final static Icon SWITCH_3_UNKNOWN_ICON = new ImageIcon(SbmUtilities.getImage("switch3blue.gif"));

   private  final static Icon SWITCH_4_ICON = new ImageIcon(ImageLoader.getImage("switch4green.gif"));
   private  final static Icon SWITCH_4_WARN_ICON = new ImageIcon(ImageLoader.getImage("switch4yellow.gif"));
   private  final static Icon SWITCH_4_CRITICAL_ICON = new ImageIcon(ImageLoader.getImage("switch4red.gif"));
   private  final static Icon SWITCH_4_UNKNOWN_ICON = new ImageIcon(ImageLoader.getImage("switch4blue.gif"));

   private  final static Icon SANBOX_8PORT_ICON = new ImageIcon(SbmUtilities.getImage("swtchgreen.gif"));
   private  final static Icon SANBOX_16PORT_ICON = new ImageIcon(SbmUtilities.getImage("swtchgreen.gif"));

   /**
    * The 10G variants load the same image files as the plain ones, so choosing between them
    * changes nothing visible unless those files differ.
    */
   private  final static Icon PORT_ONLINE_ICON = new ImageIcon(SbmUtilities.getImage("gbicSanbox2OptOnline.gif"));
   private  final static Icon PORT_OFFLINE_ICON = new ImageIcon(SbmUtilities.getImage("gbicSanbox2OptOffline.gif"));
   private  final static Icon PORT10G_ONLINE_ICON = new ImageIcon(SbmUtilities.getImage("gbicSanbox2OptOnline.gif"));
   private  final static Icon PORT10G_OFFLINE_ICON = new ImageIcon(SbmUtilities.getImage("gbicSanbox2OptOffline.gif"));
   /**
    * Unreachable variants are used whenever the port's chassis status is not 1.
    */
   private  final static Icon PORT_UNKNOWN_ONLINE_ICON = new ImageIcon(SbmUtilities.getImage("gbicSanbox2OptOnlineUnreachable.gif"));
   private  final static Icon PORT_UNKNOWN_OFFLINE_ICON = new ImageIcon(SbmUtilities.getImage("gbicSanbox2OptOfflineUnreachable.gif"));
   private  final static Icon PORT10G_UNKNOWN_ONLINE_ICON = new ImageIcon(SbmUtilities.getImage("gbicSanbox2OptOnlineUnreachable.gif"));
   private  final static Icon PORT10G_UNKNOWN_OFFLINE_ICON = new ImageIcon(SbmUtilities.getImage("gbicSanbox2OptOfflineUnreachable.gif"));

   private  final static Icon WWN_ICON = new ImageIcon(SbmUtilities.getImage("WwnNode24.gif"));
   private  final static Icon ALIAS_ICON = new ImageIcon(SbmUtilities.getImage("Alias.gif"));
   private  final static Icon ZONE_ICON = new ImageIcon(SbmUtilities.getImage("ZoneTreeIcon.gif"));
   private  final static Icon ZONE_SET_ICON = new ImageIcon(SbmUtilities.getImage("ZoneSet24.gif"));
   private  final static Icon ZONE_SET_ACTIVE_ICON = new ImageIcon(SbmUtilities.getImage("ActiveZoneSet24.gif"));
   private  final static Icon N_PORT_ICON = new ImageIcon(SbmUtilities.getImage("NPort.gif"));
   private  final static Icon NL_PORT_ICON = new ImageIcon(SbmUtilities.getImage("NLPort24.gif"));
   /**
    * Null, like ROOT_ICON, so root nodes and unmatched node types render with no icon at all.
    */
   private  final static Icon UNKNOWN_ICON = null;

   /**
    * Static, so every renderer instance shares them; whichever font getter runs first fills both
    * from that renderer's current font.
    */
   private static Font highlightedFont = null;
   private static Font nonHighlightedFont = null;

   /**
    * Read only by findPort, to resolve port-type zone members by address; stays null with the
    * no-argument constructor.
    */
   private Fabric fabric;

   public SanSurferTreeNodeRenderer(Fabric fabric) {
      this.fabric = fabric;
   }

   /**
    * With no fabric, findPort returns null for every address, so port-type zone members get the
    * unknown-offline port icon.
    */
   public SanSurferTreeNodeRenderer() {
   }

   /**
    * get AWT component
    */
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                                                 boolean expanded, boolean leaf, int row, boolean hasFocus) {

      // Any value that is not a SanSurferTreeNode throws ClassCastException here.
      SanSurferTreeNode node = (SanSurferTreeNode) value;
      Chassis chassis;
      FCPort port;
      FCNode  fcNode;
      ZoneMember zm;
      ZoneMemberElement zme;

      Object object = null;
      PortStates ps;
      // Default text; only the port, N-port and node cases replace it, and chassis cases may
      // append a reason to it.
      String description = node.toString();

      switch (node.getNodeType()) {
         case SanSurferTreeNode.ROOT_NODE:
            setIcon(ROOT_ICON);
            break;

         case SanSurferTreeNode.FABRIC_NODE:
            object = node.getUserObject();
            renderFabricStatus((Fabric) object);
            break;

         // For a SanboxChassis with nonzero status the text becomes "name - reason", e.g. status 1
         // gives the reason message appended and the yellow switch-1 icon.
         case SanSurferTreeNode.SANBOX_8PORT_NODE:
         case SanSurferTreeNode.SANBOX_16PORT_NODE:
         case SanSurferTreeNode.DIRECTOR1_NODE:
            object = node.getUserObject();
            chassis = (Chassis) object;
            if (chassis instanceof SanboxChassis)
            {
               SanboxChassis sbc = (SanboxChassis) chassis;
               if (sbc.getOverallStatus() != 0)
                  description = description + " - " + FabricUtilities.reasonToMsg(sbc.getReasonForStatus());
            }

            renderSwitch1Status(chassis);
            break;

         // Same reason suffix as the cases above; only the icon family differs.
         case SanSurferTreeNode.SANBOX2_16PORT_NODE:
         case SanSurferTreeNode.SANBOX2_8PORT_NODE:
         case SanSurferTreeNode.SANBOX2_8CPORT_NODE:
         case SanSurferTreeNode.AMAZON_NODE:
         case SanSurferTreeNode.LAGUNA_NODE:
            object = node.getUserObject();
            chassis = (Chassis) object;
            if (chassis instanceof SanboxChassis)
            {
               SanboxChassis sbc = (SanboxChassis) chassis;
               if (sbc.getOverallStatus() != 0)
                  description = description + " - " + FabricUtilities.reasonToMsg(sbc.getReasonForStatus());
            }

            renderSwitch2Status(chassis);
            break;

         // Same reason suffix as above; icon from the switch-3 family.
         case SanSurferTreeNode.JUPITER_NODE:
            object = node.getUserObject();
            chassis = (Chassis) object;

            if (chassis instanceof SanboxChassis)
            {
               SanboxChassis sbc = (SanboxChassis) chassis;
               if (sbc.getOverallStatus() != 0)
                  description = description + " - " + FabricUtilities.reasonToMsg(sbc.getReasonForStatus());
            }

            renderSwitch3Status(chassis);
            break;

         // Same reason suffix as above; icon from the switch-4 family.
         case SanSurferTreeNode.SWITCH_BLADE_NODE:
         case SanSurferTreeNode.SWITCH_BLADE_T_NODE:
         case SanSurferTreeNode.SWITCH_BLADE_20_NODE:
         case SanSurferTreeNode.SWITCH_BLADE_T_20_NODE:
            object = node.getUserObject();
            chassis = (Chassis) object;

            if (chassis instanceof SanboxChassis)
            {
               SanboxChassis sbc = (SanboxChassis) chassis;
               if (sbc.getOverallStatus() != 0)
                  description = description + " - " + FabricUtilities.reasonToMsg(sbc.getReasonForStatus());
            }

            renderSwitch4Status(chassis);
            break;
         case SanSurferTreeNode.PORT_NODE:
            object = node.getUserObject();
            port = (FCPort) object;

            // Port text comes from PerfFabricTreeControl rather than the node's own string.
            description = PerfFabricTreeControl.getPortNodeText(port);
            setPortIcon(port);
            break;

         case SanSurferTreeNode.N_PORT_NODE:
            object = node.getUserObject();
            fcNode  = (FCNode) object;
            // Text is a localized label followed by the node's N-port zoning string.
            description = PerfFabricTreeControl.getResource("SanSurferTreeNode.fcaddress") + " " + fcNode.getNPortZoningStr();

            port = fcNode.getPort();
            // N-port icon by default; replaced by the loop-port icon only when the port and its
            // state both exist and report a loop port.
            setIcon(N_PORT_ICON);

            if (port != null)
            {
               ps = port.getPortStates();
               if (ps != null)
               {
                  if ( ps.isLoopPort() )
                     setIcon(NL_PORT_ICON);
               }
            }
            break;

         case SanSurferTreeNode.NODE_NODE:
            object = node.getUserObject();
            fcNode  = (FCNode) object;
            // Text reads as label, WWN zoning string, then FC4 descriptors in parentheses.
            description = PerfFabricTreeControl.getResource("SanSurferTreeNode.wwn") + " " + fcNode.getWwnZoningStr() + "(" + fcNode.getFC4Descriptors() + ")";
            setIcon(WWN_ICON);
            break;

         case SanSurferTreeNode.ZONE_SET_NODE:
            setIcon(ZONE_SET_ICON);
            break;

         case SanSurferTreeNode.ZONE_SET_ACTIVE_NODE:
            setIcon(ZONE_SET_ACTIVE_ICON);
            break;

         case SanSurferTreeNode.ZONE_NODE:
            setIcon(ZONE_ICON);
            break;

         case SanSurferTreeNode.ZONE_ALIAS_NODE:
            setIcon(ALIAS_ICON);
            break;


         // Zone elements pick an icon from their member type; any other ZoneMember gets the alias
         // icon. An element whose type is not 1, 2 or 3 sets no icon, so the icon from the
         // previously rendered cell stays.
         case SanSurferTreeNode.ZONE_MEMBER_NODE:
            zm = (ZoneMember) node.getUserObject();
            if (zm instanceof ZoneMemberElement)
            {
               zme = (ZoneMemberElement) zm;

               // member type: 1 = port, 2 = WWN, 3 = FC address
               switch (zme.getType())
               {
                  case 1:
                  {
                     // The member value is a port address, narrowed to int inside findPort.
                     port = findPort(zme.getMember());
                     setPortIcon(port);
                     break;
                  }
                  case 2:
                  {
                     setIcon(WWN_ICON);
                     break;
                  }
                  case 3:
                  {
                     setIcon(N_PORT_ICON);
                     break;
                  }
               }
            }
            else
               setIcon(ALIAS_ICON);
            break;

         case SanSurferTreeNode.NON_RENNEMEX_PORT_NODE:
            setIcon(SWITCH_0_ICON);
            break;

         default:
            setIcon(UNKNOWN_ICON);
            break;
      }
      // Sets the superclass's protected fields directly, since its own
      // getTreeCellRendererComponent is never called.
      this.hasFocus = hasFocus;
      selected = sel;
      if (sel)
         setForeground(getTextSelectionColor());
      else
         setForeground(getTextNonSelectionColor());
      setText(description);
      // The tooltip repeats the full text, which helps when a long reason suffix is clipped.
      setToolTipText(description);

      // Highlighted nodes use the bold-italic variant of the base font.
      if ( node.getHighlighted() )
         setFont(getHighlightedFont());
      else
         setFont(getNonHighlightedFont());

      // The same component is reused for every cell.
      return this;
   }

   
	/**
	 * Builds both fonts from the current font on first use, OR-ing BOLD and ITALIC into its style.
	 * A plain 12-point font yields a bold-italic 12-point font. If getFont is still null, it
	 * returns null and tries again on the next call.
	 */
	Font  getHighlightedFont()
	{
	   if ( highlightedFont == null )
	   {
		  Font f = getFont();
		  if ( f != null )
		  {
			 nonHighlightedFont = f;
			 highlightedFont = new Font( f.getName(), f.getStyle() | Font.BOLD | Font.ITALIC, f.getSize() );
		  }
	   }

	   return highlightedFont;
	}

	 /**
	  * Mirrors getHighlightedFont, so whichever runs first fixes both cached fonts.
	  */
	 Font getNonHighlightedFont()
	{
	   if ( nonHighlightedFont == null )
	   {
		  Font f = getFont();
		  if ( f != null )
		  {
			 nonHighlightedFont = f;
			 highlightedFont = new Font( f.getName(), f.getStyle() | Font.BOLD | Font.ITALIC, f.getSize() );
		  }
	   }

	   return nonHighlightedFont;
	}


   /**
    * Narrowing to int drops the high 32 bits of addr. Returns null when no fabric was given or no
    * port matches.
    */
   FCPort findPort(long addr)
   {
      FCPort port = null;

      if (fabric != null)
         port = fabric.getPortByAddr ((int) addr);

      return port;
   }

   /*
    * set icon based on port parameters
    */
   private void setPortIcon(FCPort port) {
      // fcaddr becomes true only when the chassis's port with this number reports logged-in 1.
      // chassisStatusOK requires chassis status exactly 1.
      PortStates ps;
      boolean fcaddr = false;
      boolean chassisStatusOK = false;

      // A null port leaves portnum at -1 and both flags false, which ends in the unknown-offline
      // icon.
      int portnum = -1;

      if (port != null)
      {
         portnum = port.getPortNumber();
         
         SanboxChassis  sc = port.getChassis();

         if ( sc.getChassisStatus() == 1 ) {
        	 chassisStatusOK = true;
         }
         
         // Login state is read from the chassis's own port object for this number, not from the
         // port passed in.
         ps = sc.getPort(portnum).getPortStates();

         if (ps != null)
         {
            if ( ps.getLoggedIn() == 1 )
                fcaddr = true;

         }
      }
      // Online ports use the 10G icon only on an Amazon chassis above port 15. Offline ports apply
      // the port 15 test to any chassis. For example, a non-Amazon port 17 that is logged in gets
      // PORT_ONLINE, while the same port offline on a status-1 chassis gets PORT10G_OFFLINE.
      if (fcaddr)
      {
    	 if ( port.getChassis() instanceof Amazon && portnum > 15 )
    	 {
				 if ( chassisStatusOK ) {
					setIcon(PORT10G_ONLINE_ICON);
				 } else {
            		setIcon(PORT10G_UNKNOWN_ONLINE_ICON);
				 }
    	 } else {
			 if ( chassisStatusOK ) {
				setIcon(PORT_ONLINE_ICON);
			 } else {
				setIcon(PORT_UNKNOWN_ONLINE_ICON);
			 }
    	 }
      }
      else
      {
			 if ( chassisStatusOK ) {
			 	if ( portnum > 15 ) {
					setIcon(PORT10G_OFFLINE_ICON);
			 	} else {
					setIcon(PORT_OFFLINE_ICON);
			 	}
			 } else {
			 	if ( portnum > 15 ) {
					setIcon(PORT10G_UNKNOWN_OFFLINE_ICON);
			 	} else {
					setIcon(PORT_UNKNOWN_OFFLINE_ICON);
			 	}
			 }
      }
   }

   /*
    * set the correct icon for Switch 1 based on switch status
    */
   private void renderSwitch1Status(Chassis chassis) {
      // Status 0 maps to green, 1 to yellow, 2 to red, and any other value, negatives included, to
      // blue.
      switch (chassis.getOverallStatus())
      {
         case 0:
            setIcon(SWITCH_1_ICON);
            break;
         case 1:
            setIcon(SWITCH_1_WARN_ICON);
            break;
         case 2:
            setIcon(SWITCH_1_CRITICAL_ICON);
            break;
         default:
            setIcon(SWITCH_1_UNKNOWN_ICON);
            break;
      }
   }

   /*
    * set the correct icon for Switch 2 based on switch status
    */
   private void renderSwitch2Status(Chassis chassis) {
      // Same status mapping as renderSwitch1Status, with the switch-2 icon set.
      switch (chassis.getOverallStatus())
      {
         case 0:
            setIcon(SWITCH_2_ICON);
            break;
         case 1:
            setIcon(SWITCH_2_WARN_ICON);
            break;
         case 2:
            setIcon(SWITCH_2_CRITICAL_ICON);
            break;
         default:
            setIcon(SWITCH_2_UNKNOWN_ICON);
            break;
      }
   }

   /*
    * set the correct icon for Switch 3 based on switch status
    */
   private void renderSwitch3Status(Chassis chassis) {
      // Same status mapping, switch-3 icon set.
      switch (chassis.getOverallStatus())
      {
         case 0:
            setIcon(SWITCH_3_ICON);
            break;
         case 1:
            setIcon(SWITCH_3_WARN_ICON);
            break;
         case 2:
            setIcon(SWITCH_3_CRITICAL_ICON);
            break;
         default:
            setIcon(SWITCH_3_UNKNOWN_ICON);
            break;
      }
   }

   /*
    * set the correct icon for Switch 4 based on switch status
    */
   private void renderSwitch4Status(Chassis chassis) {
      // Same status mapping, switch-4 icons, which are loaded through ImageLoader.
      switch (chassis.getOverallStatus())
      {
         case 0:
            setIcon(SWITCH_4_ICON);
            break;
         case 1:
            setIcon(SWITCH_4_WARN_ICON);
            break;
         case 2:
            setIcon(SWITCH_4_CRITICAL_ICON);
            break;
         default:
            setIcon(SWITCH_4_UNKNOWN_ICON);
            break;
      }
   }


   /*
    * set the correct icon for the fabric based on status
    */
   private void renderFabricStatus(Fabric fabric) {
      // The parameter shadows the field, so the status comes from the node's own fabric, not the
      // one given to the constructor.
      switch (fabric.getOverallStatus())
      {
         case 0:
            setIcon(FABRIC_NORMAL_ICON);
            break;
         case 1:
            setIcon(FABRIC_WARN_ICON);
            break;
         case 2:
            setIcon(FABRIC_CRITICAL_ICON);
            break;
         default:
            setIcon(FABRIC_UNKNOWN_ICON);
            break;
      }
   }
}
