package com.rennemex.perfmon;

import com.rennemex.device.fcfabric.Chassis;
import com.rennemex.device.fcfabric.FCDiscoverer;
import com.rennemex.device.fcfabric.FCPort;
import com.rennemex.device.fcfabric.Fabric;
import com.rennemex.device.fcfabric.FabricLink;
import com.rennemex.device.fcfabric.FabricList;
import com.rennemex.device.fcfabric.ForeignSwitch;
import com.rennemex.device.fcfabric.SanboxChassis;
import com.rennemex.device.fcfabric.WorldWideName;
import com.rennemex.device.fcfabric.util.messages.UtilAgent;
import com.rennemex.ui.MainFrame;
import com.rennemex.util.Md5Crypt;
import com.rennemex.util.StringUtilities;
import com.rennemex.util.UserPreferences;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * A FcFabricsFile contains methods for reading and saving the configuration of a {@link FabricList}.
 * Read configurations may come from either a {@link File} or a {@link String} file name.
 * 
 * Saved configurations are written to a user-specified {@link File}.
 * 
 * @see FabricList
 * 
 */
public class FcFabricsFile {
	private static final String SALT = "$1$XXXXXXXX";
	public static final int DEFAULT_VERSION = 1;

	private static final String PI_VERSION = "xml version=\"1.0\" encoding=\"UTF-8\"";
	private static final String FABRIC_LIST_TAG = "FcFabricList";
	private static final String VERSION_TAG = "Version";
	private static final String NAME_TAG = "Name";
	private static final String PROXY_TAG = "Proxy";
	private static final String IP_ADDRESS_TAG = "IpAddress";
	private static final String USER_NAME_TAG = "UserName";
	private static final String PASSWORD_TAG = "Password";
	private static final String FABRIC_TAG = "FcFabric";
	private static final String SWITCH_TAG = "FcSwitch";
	private static final String TYPE_TAG = "Type";
	private static final String WWN_TAG = "WWN";
	private static final String LINK_TAG = "Link";
	private static final String ENDPOINT_TAG = "Endpoint";
	private static final String PORT_TAG = "Port";
	private static final String DOMAIN_ID_TAG = "DomainID";
	private static final String PORT_COUNT_TAG = "PortCount";
	private static final String POS_X_TAG = "PosX";
	private static final String POS_Y_TAG = "PosY";
	private static final String BASE_IP_ADDRESS_TAG = "BaseIpAddress";
	private static final String SLOT_NUMBER_TAG = "SlotNumber";

	private static final String VIEW_TAG = "View";
	private static final String GRAPH_LIST_TAG = "GraphList";
	private static final String GRAPH_TAG = "Graph";
	private static final String GRAPH_FAB_TAG = "GraphFabric";
	private static final String GRAPH_SW_TAG = "GraphSwitch";
	private static final String GRAPH_PORT_TAG = "GraphPort";
	private static final String GRAPH_LOC_TAG = "GraphLocation";
	private static final String GRAPH_SIZE_TAG = "GraphSize";
	private static final String WIDTH_TAG = "Width";
	private static final String HEIGHT_TAG = "Height";
	private static final String GRAPH_FOCUS_TAG = "GraphHasFocus";
	private static final String GRAPH_OPT_TAG = "GraphOption";
	private static final String GRAPH_ITEM_TAG = "GraphItem";
	private static final String GRAPH_COLOR_TAG = "GraphColor";
	private static final String GRAPH_STATE_TAG = "GraphItemSelected";

	public static final String DEFAULT_FAB_FILE_NAME = "sfv_view.dft";

	public static File fabricsFile; // the fabric file for this window
	public static String fabricsFilePassword; // the decrypted password
											  // for the fabric file
	public static boolean fabricsHaveChanged = false;
	public static boolean saveOnExitComplete = false;
	public static boolean readOnStartComplete = false;
	public static File defaultFabricsFile = null;
	public static String defaultFabricsFilePassword = null;

	/**
	 * Creates a fabric record for the given fabricName, adding it to the general fabric list.
	 * 
	 * @param fabricName	the logical name for the fabric.
	 * @param ipAddr		the {@link InetAddress} through which we will communicate.
	 * @param userName		the fabric user name.
	 * @param password		the fabric password for the account.
	 */
	private static Fabric addFabric(String fabricName, InetAddress ipAddr, String userName, String password) {
		if(password == null) {
			password = "";
		}
		Fabric fabric;
		if (fabricName == null) {
			return FabricList.getInstance().addFabric(ipAddr, fabricName, userName, password);
		}
		fabric = addFabric2(fabricName, ipAddr, userName, password);
		if (fabric != null) {
			return fabric;
		}

		int i = 1;
		while (true) {
			fabric = addFabric2(fabricName + '[' + i + ']', ipAddr, userName, password);
			if (fabric != null) {
				break;
			}
			i++;
		}
		return fabric;
	}
	
	private static Fabric addFabric2(String fabricName, InetAddress ipAddr, String userName, String password) {
		if(password == null) {
			password = "";
		}
		Fabric fabric;
		fabric = FabricList.getFabric(fabricName);
		if (fabric == null) {
			return FabricList.getInstance().addFabric(ipAddr, fabricName, userName, password);
		}

		if (fabric.getIpAddr().equals(ipAddr)) {
			return fabric;
		}

		return null;
	}

	/**
	 * Returns the content of the given element as a string.
	 * 
	 * @param e a parsed XML {@link Element}
	 * @return content as a string.
	 * @throws IOException if e is missing.
	 */
	private static String parseString(Element e) throws IOException {
		if (e != null) {
			return e.getTextTrim();
		}
		throw new IOException("failed parsing <" + e.getName() + "> tag");
	}
	
	/**
	 * Returns the content of the specified element child as a string.
	 * 
	 * @param e a parsed XML {@link Element}
	 * @param tag name of desired child.
	 * @return content as a string.
	 * @throws IOException if the child is missing.
	 */
	private static String parseString(Element e, String tag) throws IOException {
		Element child = e.getChild(tag);
		if (child == null) {
			throw new IOException("failed parsing <" + tag + "> in <" + e.getName() + ">");
		}
		return parseString(child);
	}

	/**
	 * Returns the content of the given element as an int.
	 * 
	 * @param e an XML {@link Element}.
	 * @return the content of this element as an int.
	 * @throws IOException if the content is not parsable as an int or there is no content.
	 */
	private static int parseInt(Element e) throws IOException {
		if (e != null) {
			String s = e.getTextTrim();
			try {
				return Integer.parseInt(s);
			}
			catch (NumberFormatException nfe) {
			}
		}
		throw new IOException("failed parsing <" + e.getName() + "> tag");
	}

	/**
	 * Return the content of the specified element child as an int.
	 * 
	 * @param e a parsed XML {@link Element}
	 * @param tag name of the desired child.
	 * @return content as an int.
	 * @throws IOException if the child is missing, or the content is not parsable.
	 */
	private static int parseInt(Element e, String tag) throws IOException {
		Element child = e.getChild(tag);
		if (child == null) {
			throw new IOException("failed parsing <" + tag + "> in <" + e.getName() + ">");
		}
		return parseInt(child);
	}

	/**
	 * Returns the content of the given element as an IP address.
	 * 
	 * @param e a parsed XML {@link Element}.
	 * 
	 * @return an {@link InetAddress} representing the address of the Sanbox to manage.
	 * 
	 * @throws IOException if the tag has no content.
	 */
	private static InetAddress parseInetAddress(Element e) throws IOException {
		if (e != null) {
			String s = e.getTextTrim();
			try {
				return InetAddress.getByName(s);
			}
			catch (UnknownHostException uhe) {
			}
		}
		throw new IOException("failed parsing <" + e.getName() + "> tag");
	}

	/**
	 * Returns the content of the specified element child as an IP address.
	 * 
	 * @param e a parsed XML {@link Element}.
	 * @param tag the name of the child element.
	 * 
	 * @return an {@link InetAddress} representing the address of the Sanbox to manage.
	 * 
	 * @throws IOException if the tag is missing or has no content.
	 */
	private static InetAddress parseInetAddress(Element e, String tag) throws IOException {
		Element child = e.getChild(tag);
		if (child == null) {
			throw new IOException("failed parsing <" + tag + "> in <" + e.getName() + ">");
		}
		return parseInetAddress(child);
	}

	/**
	 * Returns the content of the given element as a {@link WorldWideName}.
	 * 
	 * @param e a parsed XML {@link Element}
	 * 
	 * @return the {@link WorldWideName} of this element.
	 * 
	 * @throws IOException if WWN is missing or invalid.
	 */
	private static WorldWideName parseWWN(Element e) throws IOException {
		if (e != null) {
			String wwnStr = e.getTextTrim();
			try {
				return new WorldWideName(wwnStr);
			}
			catch (IllegalArgumentException iae) {
			}
		}
		throw new IOException("failed parsing <" + e.getName() + "> tag");
	}

	/**
	 * Return the content of the specified element child as a {@link WorldWideName}.
	 * 
	 * @param e a parsed XML {@link Element}.
	 * @param tag name of the desired child.
	 * @return {@link WorldWideName} object representing the content as a WWN.
	 * @throws IOException if the WWN is missing or invalid.
	 */
	private static WorldWideName parseWWN(Element e, String tag) throws IOException {
		Element child = e.getChild(tag);
		if (child == null) {
			throw new IOException("failed parsing <" + tag + "> in <" + e.getName() + ">");
		}
		return parseWWN(child);
	}

	/**
	 * Parses a Fabrics file
	 * 
	 * @param filename	the name of the file to open.
	 * @param password	the password used to encrypt/decrypt login details for the file.
	 * @throws IOException 
	 */
	public static void parse(String filename, String password) throws IOException {
		parse(new File(filename), password);
	}

	/**
	 * Parses the default Fabrics file.
	 * 
	 * @throws IOException
	 */
	public static void parseDefault() throws IOException {
		parse(new File(UserPreferences.getInstance().getWorkingDirectory() + File.separator + DEFAULT_FAB_FILE_NAME), defaultFabricsFilePassword);
	}

	/**
	 * Parses the given Fabrics file.
	 *  
	 * @param file		the file to open.
	 * @param password	the password used to encrypt/decrypt login details in the file.
	 * @throws IOException
	 */
	public static void parse(File file, String password) throws IOException {
		if(password == null) {
			password = "";
		}
		SAXBuilder saxBuilder = new SAXBuilder();
		Document document;
		try {
			document = saxBuilder.build(file);
		}
		catch (JDOMException je) {
			throw new IOException(je.getMessage());
		}

		Element viewElem = document.getRootElement();
		if (viewElem == null) {
			throw new IOException("failed parsing <" + VIEW_TAG + "> tag");
		}
		Element fabricListElement = viewElem.getChild(FABRIC_LIST_TAG);
		if (fabricListElement == null) {
			throw new IOException("failed parsing <" + FABRIC_LIST_TAG + "> tag");
		}
		int version = parseInt(fabricListElement, VERSION_TAG);
		if (version != DEFAULT_VERSION) {
			throw new IOException("unrecognized version (" + version + ")");
		}

		for (Object obj : fabricListElement.getChildren(FABRIC_TAG)) {
			Element fabric = (Element) obj;
			String fabricName = FcFabricsFile.parseString(fabric, NAME_TAG);
			Element proxyE = fabric.getChild(PROXY_TAG);
			InetAddress ipAddr = InetAddress.getByName(proxyE.getAttributeValue(IP_ADDRESS_TAG));
			WorldWideName wwn = null;
			if (proxyE.getAttributeValue(WWN_TAG) != null) {
				wwn = new WorldWideName(proxyE.getAttributeValue(WWN_TAG));
			}
			String userName = null;
			String fabricPassword = null;
			Element userNameE = fabric.getChild(USER_NAME_TAG);
			Element passwordE = fabric.getChild(PASSWORD_TAG);
			if (userNameE != null && passwordE == null) {
				throw new IOException("failed parsing <" + PASSWORD_TAG + "> tag");
			}
			if (userNameE == null && passwordE != null) {
				throw new IOException("failed parsing <" + USER_NAME_TAG + "> tag");
			}
			if (userNameE != null && passwordE != null) {
				userName = Md5Crypt.decrypt(password, FcFabricsFile.parseString(userNameE), SALT);
				fabricPassword = Md5Crypt.decrypt(password, FcFabricsFile.parseString(passwordE), SALT);
			}
			Fabric newFabric = addFabric(fabricName, ipAddr, userName, fabricPassword);

			String session = newFabric.getSessionNumber();
			UtilAgent comAgent = newFabric.getComAgent();
			comAgent.setConnectionWwnAndFcAddress(wwn, 0);

			for (Object obj2 : fabric.getChildren(SWITCH_TAG)) {
				Element switchE = (Element) obj2;
				wwn = parseWWN(switchE, WWN_TAG);
				int domainId = parseInt(switchE, DOMAIN_ID_TAG);
				int portCount = 0;
				Element pcE = switchE.getChild(PORT_COUNT_TAG);
				if (pcE != null) {
					portCount = parseInt(switchE, PORT_COUNT_TAG);
				}
				Element typeE = switchE.getChild(TYPE_TAG);
				Chassis chassis;
				if (typeE == null) {
					chassis = new ForeignSwitch(domainId << 16, wwn, comAgent, 5);
					String name = parseString(switchE, NAME_TAG);
					((ForeignSwitch) chassis).setSymbolicName(name);
				}
				else {
					String name = parseString(switchE, NAME_TAG);
					int type = parseInt(typeE);
					chassis = FCDiscoverer.createChassis(name, wwn, type, portCount, comAgent, session);
					chassis.setFcAddress(domainId << 16);
					int posX = 0;
					int posY = 0;
					try {
						posX = parseInt(switchE, POS_X_TAG);
						posY = parseInt(switchE, POS_Y_TAG);
						if (posX < 0)
							posX = 0;
						if (posY < 0)
							posY = 0;
					}
					catch (Exception e) {
					}
				}
				if (domainId == 0) {
					chassis.setNotInFabric();
				}
				newFabric.addSwitch(chassis);
			}

			for (Object obj2 : fabric.getChildren(LINK_TAG)) {
				Element link = (Element) obj2;
				Iterator i = link.getChildren(ENDPOINT_TAG).iterator();
				Element ifrom = (Element) i.next();
				Element ito = (Element) i.next();
				WorldWideName fromWwn = new WorldWideName(ifrom.getAttributeValue(WWN_TAG));
				int fromPort = Integer.parseInt(ifrom.getAttributeValue(PORT_TAG));
				WorldWideName toWwn = new WorldWideName(ito.getAttributeValue(WWN_TAG));
				int toPort = Integer.parseInt(ito.getAttributeValue(PORT_TAG));
				newFabric.addLink(newFabric.getSwitchByWWN(fromWwn), fromPort, newFabric.getSwitchByWWN(toWwn), toPort);
			}
			newFabric.start();
		}

		Element graphListElement = viewElem.getChild(GRAPH_LIST_TAG);
		if (graphListElement != null) {
			int graphListVersion = parseInt(graphListElement, VERSION_TAG);
			Vector<GraphInternalFrame> graphList = new Vector<GraphInternalFrame>();
			for (Object obj : graphListElement.getChildren(GRAPH_TAG)) {
				Element graphElement = (Element) obj;
				String fabricName = parseString(graphElement, GRAPH_FAB_TAG);
				Fabric fabric = FabricList.getFabric(fabricName);
				if (fabric == null) { //Fabric by name does not exist
					continue; // skip to the next graph
				}
				Element swE = graphElement.getChild(GRAPH_SW_TAG);
				InetAddress ipAddr = InetAddress.getByName(swE.getAttributeValue(IP_ADDRESS_TAG));
				WorldWideName wwn = null;
				if (swE.getAttribute(WWN_TAG) != null) {
					wwn = new WorldWideName(swE.getAttributeValue(WWN_TAG));
				}
				Chassis chassis = fabric.getSwitchByWWN(wwn);
				int port = parseInt(graphElement, GRAPH_PORT_TAG);
				FCPort fcPort = ((SanboxChassis) chassis).getPort(port);
				if (fcPort == null) { //Port on chassis does not exist
					continue; // skip to the next graph
				}

				Element locations = graphElement.getChild(GRAPH_LOC_TAG);
				int posX = Integer.parseInt(locations.getAttributeValue(POS_X_TAG));
				int posY = Integer.parseInt(locations.getAttributeValue(POS_Y_TAG));

				Element sizeElem = graphElement.getChild(GRAPH_SIZE_TAG);
				int width = Integer.parseInt(sizeElem.getAttributeValue(WIDTH_TAG));
				int height = Integer.parseInt(sizeElem.getAttributeValue(HEIGHT_TAG));

				boolean hasFocus = parseString(graphElement, GRAPH_FOCUS_TAG).equals("true");

				Vector<GraphOption> graphOptions = new Vector<GraphOption>();
				for (Object obj2 : graphElement.getChildren(GRAPH_OPT_TAG)) {
					Element graphOpt = (Element) obj2;
					int graphItem = parseInt(graphOpt, GRAPH_ITEM_TAG);
					String graphColorString = parseString(graphOpt, GRAPH_COLOR_TAG);
					if (graphColorString.length() > 0) {
						graphColorString = graphColorString.substring(2);
					}
					int rgb = Integer.parseInt(graphColorString, 16);
					Color graphColor = new Color(rgb);
					boolean graphItemSelected = parseString(graphOpt, GRAPH_STATE_TAG).equals("true");
					GraphOption graphOption = new GraphOption(graphItem, graphColor, graphItemSelected);
					graphOptions.add(graphOption);
				}

				String title = PerfFabricTreeControl.instance().getPortNodeText(fcPort) + " : " + ((SanboxChassis) chassis).getChassisName() + " ("
						+ fabricName + ")";
				Point loc = new Point(posX, posY);
				GraphInternalFrame graphInternalFrame = new GraphInternalFrame(title, chassis, fcPort, loc, graphOptions, fabricName, false);
				graphInternalFrame.setSize(width, height);
				graphInternalFrame.setSavedSelectState(hasFocus);
				graphList.add(graphInternalFrame);
			}
			PerfFabricTreeControl.instance().setGraphList(graphList);
		}
	}

	/**
	 * Saves the current FabricList into a preference file.  This will
	 * record the configuration of the fabrics.
	 * 
	 * @param filename the {@link String} name of the file to save.
	 * @param password the password used to encrypt login details in the file.
	 * @throws IOException if there is an error in writing the file.
	 */
	public static void save(String filename, String password) throws IOException {
		save(new File(filename), password);
	}

	/**
	 * Saves the current FabricList into a preference file.  This will
	 * record the configuration of the fabrics.
	 * 
	 * @param file the {@link File} to save.
	 * @param password the password used to encrypt login details in the file.
	 * @throws IOException 
	 */
	public static void save(File file, String password) throws IOException {
		save(file, DEFAULT_VERSION, password);
	}

	/**
	 * Saves the current FabricList into the default file in the working directory,
	 * asking the user for the password when needed.
	 * 
	 * @return -1 if the user cancelled, 1 otherwise.
	 * @throws IOException 
	 */
	public static int saveDefaultOnExit() throws IOException {
		DefaultFilePasswordDialog dialog;
		String dir = UserPreferences.getInstance().getWorkingDirectory();
		String entry;
		if (defaultFabricsFile == null) {
			defaultFabricsFile = new File(dir + File.separator + DEFAULT_FAB_FILE_NAME);
		}
		else {
			// this is done in case the workingDirectory changes.
			entry = defaultFabricsFile.getAbsolutePath();
			if (!dir.equals(entry.substring(0, entry.indexOf(DEFAULT_FAB_FILE_NAME) - 1))) {
				defaultFabricsFile = new File(dir + File.separator + DEFAULT_FAB_FILE_NAME);
			}
		}

		String saveOnClose = UserPreferences.getInstance().getUserProperties().getProperty("graphAutoSaveLoad");
		// user has already set the password & marked Save/loadOnClose
		if ((defaultFabricsFilePassword != null) && !saveOnClose.equals("false")) {
			save(defaultFabricsFile, defaultFabricsFilePassword);
		}
		else {
			// ask user for the password & confirm save
			dialog = new DefaultFilePasswordDialog(MainFrame.instance(), DefaultFilePasswordDialog.AUTO_SAVE_FLAG);
			dialog.setVisible(true);
			int retval = dialog.getState();
			if (retval == 0) { // Save button hit
				defaultFabricsFilePassword = dialog.getPassword().trim();
				save(defaultFabricsFile, defaultFabricsFilePassword);
			}
			else if (retval == 1) {
				return -1;
			}
		}
		return 1;
	}

	/**
	 * Saves the current FabricList into the default file in the working directory
	 * using the given password.
	 * 
	 * @param password the password used to encrypt login details in the file.
	 * @return 1 after saving.
	 * @throws IOException 
	 */
	public static int saveDefaultOnDemand(String password) throws IOException {
		String dir = UserPreferences.getInstance().getWorkingDirectory();
		String entry;
		if (defaultFabricsFile == null) {
			defaultFabricsFile = new File(dir + File.separator + DEFAULT_FAB_FILE_NAME);
		}
		else {
			// this is done in case the workingDirectory changes.
			entry = defaultFabricsFile.getAbsolutePath();
			if (!dir.equals(entry.substring(0, entry.indexOf(DEFAULT_FAB_FILE_NAME) - 1))) {
				defaultFabricsFile = new File(dir + File.separator + DEFAULT_FAB_FILE_NAME);
			}
		}

		defaultFabricsFilePassword = password;
		save(defaultFabricsFile, defaultFabricsFilePassword);
		return 1;
	}

	/**
	 * Saves the current FabricList into a preference file.  This will
	 * record the configuration of the fabrics.
	 * 
	 * @param file the {@link File} to save.
	 * @param version the file version number.
	 * @param password the password used to encrypt login details in the file.
	 * @throws IOException 
	 */
	public static void save(File file, int version, String password) throws IOException {
		Document document = new Document();
		if(password == null) {
			password = "";
		}
		Element viewElem = new Element(VIEW_TAG);
		document.setRootElement(viewElem);

		Element fabricListElem = new Element(FABRIC_LIST_TAG);
		viewElem.addContent(fabricListElem);

		Element versionE = new Element(VERSION_TAG);
		versionE.addContent(Integer.toString(version));
		fabricListElem.addContent(versionE);

		Fabric fabricEntry;
		if (FabricList.getInstance().size() > 0) {
			fabricEntry = FabricList.getFirstFabric();
		}
		else {
			fabricEntry = null;
		}

		while (fabricEntry != null) {

			Element fabricElem = new Element(FABRIC_TAG);

			String fabricName = fabricEntry.getFabricName();
			if (fabricName != null) {
				Element name = new Element(NAME_TAG);
				name.addContent(fabricName);
				fabricElem.addContent(name);
			}
			Element proxy = new Element(PROXY_TAG);
			proxy.setAttribute(IP_ADDRESS_TAG, fabricEntry.getComAgent().getIpAddress().getHostAddress());
			Chassis switchView = fabricEntry.getConnectionSwitch();
			if (switchView != null) {
				proxy.setAttribute(WWN_TAG, switchView.getWWName().delimit());
			}
			fabricElem.addContent(proxy);

			String user = fabricEntry.getUserName();
			if (user != null) {
				Element name = new Element(USER_NAME_TAG);
				name.addContent(Md5Crypt.encrypt(password, user, SALT));
				fabricElem.addContent(name);
			}
			String fabricPwd = fabricEntry.getPassword();
			if (fabricPwd != null) {
				Element name = new Element(PASSWORD_TAG);
				name.addContent(Md5Crypt.encrypt(password, fabricPwd, SALT));
				fabricElem.addContent(name);
			}
			switchView = fabricEntry.getFirstSwitch();
			while (switchView != null) {
				Element switchElem = new Element(SWITCH_TAG);

				if (switchView instanceof SanboxChassis) {
					SanboxChassis sanboxChassis = (SanboxChassis) switchView;

					Element swName = new Element(NAME_TAG);
					swName.addContent(sanboxChassis.getChassisName());
					switchElem.addContent(swName);

					Element sbType = new Element(TYPE_TAG);
					sbType.addContent(Integer.toString(sanboxChassis.getChassisType()));
					switchElem.addContent(sbType);
				}
				else if (switchView instanceof ForeignSwitch) {
					ForeignSwitch foreignSwitch = (ForeignSwitch) switchView;
					Element swName = new Element(NAME_TAG);
					swName.addContent(foreignSwitch.getSymbolicName());
					switchElem.addContent(swName);
				}
				
				Element wwn = new Element(WWN_TAG);
				wwn.addContent(switchView.getWWName().delimit());
				switchElem.addContent(wwn);

				Element domainid = new Element(DOMAIN_ID_TAG);
				domainid.addContent(Integer.toString(switchView.getDomainId()));
				switchElem.addContent(domainid);

				Element portcount = new Element(PORT_COUNT_TAG);
				portcount.addContent(Integer.toString(switchView.getPortCount()));
				switchElem.addContent(portcount);

				fabricElem.addContent(switchElem);
				switchView = fabricEntry.getNextSwitch(switchView);
			}

			FabricLink linkEntry = fabricEntry.getFirstLink();
			while (linkEntry != null) {
				Element linkElem = new Element(LINK_TAG);

				Element endpoint1 = new Element(ENDPOINT_TAG);
				endpoint1.setAttribute(WWN_TAG, linkEntry.getSwitch1().getWWName().delimit());
				endpoint1.setAttribute(PORT_TAG, Integer.toString(linkEntry.getPortNumber1()));
				linkElem.addContent(endpoint1);

				Element endpoint2 = new Element(ENDPOINT_TAG);
				endpoint2.setAttribute(WWN_TAG, linkEntry.getSwitch2().getWWName().delimit());
				endpoint2.setAttribute(PORT_TAG, Integer.toString(linkEntry.getPortNumber2()));
				linkElem.addContent(endpoint2);

				fabricElem.addContent(linkElem);

				linkEntry = fabricEntry.getNextLink(linkEntry);
			}

			fabricListElem.addContent(fabricElem);

			fabricEntry = FabricList.getNextFabric(fabricEntry);
		} // end of fabrics

		Vector<GraphInternalFrame> graphList = PerfFabricTreeControl.instance().getAllGraphFrames();
		if (!graphList.isEmpty()) {
			Element listElem = new Element(GRAPH_LIST_TAG);
			viewElem.addContent(listElem);
			versionE = new Element(VERSION_TAG);
			versionE.addContent(Integer.toString(version));
			listElem.addContent(versionE);

			for (int i = 0; i < graphList.size(); i++) {
				Element graphElem = new Element(GRAPH_TAG);
				GraphInternalFrame graphEntry = graphList.get(i);
				if (graphEntry != null) {
					Element fabricName = new Element(GRAPH_FAB_TAG);
					fabricName.addContent(graphEntry.getFabricName());
					graphElem.addContent(fabricName);

					Element swName = new Element(GRAPH_SW_TAG);
					swName.setAttribute(IP_ADDRESS_TAG, graphEntry.getChassis().getComAgent().getIpAddress().getHostAddress());
					swName.setAttribute(WWN_TAG, graphEntry.getChassis().getWWName().delimit());
					graphElem.addContent(swName);

					Element graphPort = new Element(GRAPH_PORT_TAG);
					graphPort.addContent(Integer.toString(graphEntry.getPort().getPortNumber()));
					graphElem.addContent(graphPort);

					Element location = new Element(GRAPH_LOC_TAG);
					location.setAttribute(POS_X_TAG, Integer.toString(graphEntry.getX()));
					location.setAttribute(POS_Y_TAG, Integer.toString(graphEntry.getY()));
					graphElem.addContent(location);

					Element size = new Element(GRAPH_SIZE_TAG);
					size.setAttribute(WIDTH_TAG, Integer.toString(graphEntry.getWidth()));
					size.setAttribute(HEIGHT_TAG, Integer.toString(graphEntry.getHeight()));
					graphElem.addContent(size);

					Element hasFocus = new Element(GRAPH_FOCUS_TAG);
					hasFocus.addContent(Boolean.toString(graphEntry.isSelected()));
					graphElem.addContent(hasFocus);

					Vector<GraphOption> graphOptions = graphEntry.getGraphOptions();
					if (!graphOptions.isEmpty()) {
						for (int j = 0; j < graphOptions.size(); j++) {
							Element option = new Element(GRAPH_OPT_TAG);
							GraphOption graphOptionEntry = graphOptions.get(j);
							if (graphOptionEntry != null) {
								Element item = new Element(GRAPH_ITEM_TAG);
								item.addContent(Integer.toString(graphOptionEntry.getGraphItem()));
								option.addContent(item);

								Element color = new Element(GRAPH_COLOR_TAG);
								color.addContent(Integer.toHexString(graphOptionEntry.getGraphColor().getRGB()));
								option.addContent(color);

								Element selected = new Element(GRAPH_STATE_TAG);
								selected.addContent(Boolean.toString(graphOptionEntry.getGraphItemSelected()));
								option.addContent(selected);

								graphElem.addContent(option);
							}
						}
					}
					listElem.addContent(graphElem);
				}
			}
		}

		XMLOutputter outputter = new XMLOutputter();
		outputter.setNewlines(true);
		outputter.setIndent("    ");
		try (FileOutputStream out = new FileOutputStream(file)) {
			outputter.output(document, out);
		}
	}

	/**
	 * Saves the file after any changes are made to fabrics.
	 * If no file has been chosen yet, a dialog lets the user select one.
	 * 
	 */
	public static boolean saveFabrics() {
		String resourceFormat;
		String msg;
		if (fabricsFile == null) {
			return saveFabricsAs();
		}
		try {
			FcFabricsFile.save(fabricsFile, fabricsFilePassword);
			fabricsHaveChanged = false;
		}
		catch (Exception ex) {
			Object[] filename = new Object[1];
			filename[0] = fabricsFile.getPath();
			resourceFormat = PerfFabricTreeControl.getResource("menu.file.save.failed");
			msg = StringUtilities.formatString(resourceFormat, filename);
			JOptionPane.showMessageDialog(MainFrame.instance(), msg, PerfFabricTreeControl.getResource("menu.file.save"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public static boolean saveFabricsAs() {
		File previousFile = fabricsFile;
		String previousPassword = fabricsFilePassword;
		try {
			// Open a file chooser, setting the mode to ask the user for the
			// Save file name
			FcFabricFileDialog chooser = new FcFabricFileDialog(MainFrame.instance(), JFileChooser.SAVE_DIALOG);
			if (fabricsFile != null)
				chooser.setFabricFile(fabricsFile.toString());

			// Set current working directory
			String dir = UserPreferences.getInstance().getUserProperties().getProperty("workingDir");
			if (dir != null && dir.length() > 0) {
				FcFabricFileDialog.getFileChooser().setCurrentDirectory(new File(dir));
			}
			chooser.setVisible(true);
			if (chooser.getState() != 0) // not "Save" button
				return false;
			String fn = chooser.getFabricFileName();
			// If the user forgot to enter ".fab" in the filename
			// force adding it
			if (!fn.endsWith(".fab")) {
				fn += ".fab";
			}
			fabricsFile = new File(fn);
			fabricsFilePassword = chooser.getPassword();
			String absPathName = fabricsFile.getAbsolutePath();
			File f = new File(absPathName);
			if (f.exists()) {
				StringBuffer info = new StringBuffer().append(PerfFabricTreeControl.getResource("menu.file.saveViewAs.file"));
				info.append("  '").append(absPathName).append("'  ").append(PerfFabricTreeControl.getResource("menu.file.saveViewAs.alreadyExists"));
				if (!PopupDialog.showDialog(MainFrame.instance(), PopupDialog.CONFIRM_DIALOG, PerfFabricTreeControl
						.getResource("menu.file.saveViewAs.fileAlreadyExists"), info.toString())) {
					// The declined file must not become the one a plain save writes.
					fabricsFile = previousFile;
					fabricsFilePassword = previousPassword;
					return false;
				}
			}
			// create the file if it does not exist so that we can query its properties
			f.createNewFile();
			// check that the file is writable
			if (!f.canWrite()) {
				PopupDialog.showDialog(MainFrame.instance(), PopupDialog.ERROR_DIALOG, PerfFabricTreeControl.getResource("FcFabricsFile.err.badFileName"));
				fabricsFile = null;
				return false;
			}
			else {
				fabricsFile = f;
			}
		}
		catch (Exception e) {
			PopupDialog.showDialog(MainFrame.instance(), PopupDialog.ERROR_DIALOG, PerfFabricTreeControl.getResource("FcFabricsFile.err.badFileName"));
			fabricsFile = null;
			return false;
		}
		return saveFabrics();
	}

	public static boolean defaultFileExists() {
		String dir;
		if (defaultFabricsFile == null) {
			dir = UserPreferences.getInstance().getWorkingDirectory();
			defaultFabricsFile = new File(dir + File.separator + DEFAULT_FAB_FILE_NAME);
		}
		return defaultFabricsFile.exists();
	}

	public static boolean openDefault() {
		String dir;
		if (defaultFabricsFile == null) {
			dir = UserPreferences.getInstance().getWorkingDirectory();
			defaultFabricsFile = new File(dir + File.separator + DEFAULT_FAB_FILE_NAME);
			if (!defaultFabricsFile.exists()) {
				return true;
			}
		}
		DefaultFilePasswordDialog dialog;
		int retval;
		if (defaultFabricsFilePassword == null) {
			dialog = new DefaultFilePasswordDialog(MainFrame.instance(), DefaultFilePasswordDialog.AUTO_LOAD_FLAG);
			dialog.setVisible(true);
			retval = dialog.getState();

			if (retval == 0) {
				defaultFabricsFilePassword = dialog.getPassword().trim();
			}
			else if (retval == -1) {
				return false;
			}
			else {
				return true;
			}
		}

		File tmpFile = FcFabricsFile.fabricsFile;
		String tmpPwd = FcFabricsFile.fabricsFilePassword;
		try {
			FcFabricsFile.fabricsFile = defaultFabricsFile;
			FcFabricsFile.fabricsFilePassword = defaultFabricsFilePassword;
			FcFabricsFile.parse(fabricsFile, fabricsFilePassword);
			fabricsHaveChanged = false;
		}
		catch (Exception ex) {
			defaultFabricsFilePassword = null;
			Object[] filename = new Object[1];
			if (fabricsFile == null)
				filename[0] = ex.getMessage();
			else
				filename[0] = fabricsFile.getPath();
			String resourceFormat = PerfFabricTreeControl.getResource("menu.file.open.failed");
			String msg = StringUtilities.formatString(resourceFormat, filename);
			JOptionPane.showMessageDialog(MainFrame.instance(), msg, PerfFabricTreeControl.getResource("menu.file.openView"), JOptionPane.ERROR_MESSAGE);
		}
		FcFabricsFile.fabricsFile = tmpFile;
		FcFabricsFile.fabricsFilePassword = tmpPwd;
		return true;
	}

	/**
	 * Opens the file after the user selects the file.
	 * A dialog will open giving the user the ability to selected the file.
	 * 
	 */
	public static void openFabrics() {
		// try to prompt for saving changes to the old fabrics file
		String msg;
		String resourceFormat;
		int retVal;
		if (fabricsHaveChanged && (FabricList.getInstance().size() != 0)) {
			retVal = JOptionPane.showConfirmDialog(MainFrame.instance(), PerfFabricTreeControl.getResource("menu.file.open.confirmSave"),
					PerfFabricTreeControl.getResource("menu.file.open.fabricChanged"), JOptionPane.YES_NO_CANCEL_OPTION);
			if (retVal == JOptionPane.CANCEL_OPTION || retVal == JOptionPane.CLOSED_OPTION)
				return;
			else if (retVal == JOptionPane.YES_OPTION) {
				if (!saveFabricsAs())
					return;
			}
			// assume JOptionPane.NO_OPTION and just ignore
			fabricsHaveChanged = false;
		}

		try {
			// Open a file chooser, setting the mode to ask the user to select a
			// file
			FcFabricFileDialog chooser = new FcFabricFileDialog(MainFrame.instance(), JFileChooser.OPEN_DIALOG);
			if (fabricsFile != null)
				chooser.setFabricFile(fabricsFile.toString());
			//Set current working directory
			String dir = UserPreferences.getInstance().getUserProperties().getProperty("workingDir");
			if (dir != null && dir.length() > 0) {
				FcFabricFileDialog.getFileChooser().setCurrentDirectory(new File(dir));
			}
			chooser.setVisible(true);
			if (chooser.getState() != 0) // not "Open" button
				return;
			fabricsFile = new File(chooser.getFabricFileName());
			fabricsFilePassword = chooser.getPassword();
			FcFabricsFile.parse(fabricsFile, fabricsFilePassword);
			fabricsHaveChanged = false;
		}
		catch (Exception ex) {
			Object[] filename = new Object[1];
			if (fabricsFile == null)
				filename[0] = ex.getMessage();
			else
				filename[0] = fabricsFile.getPath();
			resourceFormat = PerfFabricTreeControl.getResource("menu.file.open.failed");
			msg = StringUtilities.formatString(resourceFormat, filename);
			JOptionPane.showMessageDialog(MainFrame.instance(), msg, PerfFabricTreeControl.getResource("menu.file.openView"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
