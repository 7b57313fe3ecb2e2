package com.rennemex.device.fcfabric.util.messages;

import com.rennemex.device.fcfabric.ComAgent;
import com.rennemex.device.fcfabric.WorldWideName;

import java.net.InetAddress;

/**
 * The agent a fabric talks to its switches through. It also records which switch it logs in to.
 */
public class UtilAgent extends ComAgent {

	public UtilAgent(InetAddress ipAddress, String user, String password) {
		super(ipAddress, user, password);
	}

	/**
	 * Records the switch at the agent's address, e.g. from a saved view before the first login.
	 * Switches are addressed by WWN, so the FC address is not kept.
	 */
	public void setConnectionWwnAndFcAddress(WorldWideName wwn, int fcAddress) {
		connectionWwn = wwn;
	}

}
