package com.rennemex.device.fcfabric;

import com.rennemex.device.fcfabric.util.messages.UtilAgent;

/**
 * Builds the chassis that fits a switch's type code.
 */
public class FCDiscoverer {

	/**
	 * @param session the fabric's session; the agent keeps it, so the chassis does not
	 * @throws IllegalArgumentException for a type PerfMon does not support
	 */
	public static Chassis createChassis(String name, WorldWideName wwn, int type, int portCount, UtilAgent agent, String session) {
		switch (type) {
		case 24:
			return new Amazon(name, wwn, type, portCount, agent);
		case 4:
		case 13:
		case 15:
		case 16:
		case 17:
		case 25:
		case 26:
		case 27:
		case 28:
			return new Sanbox2(name, wwn, type, portCount, agent);
		case 2:
		case 3:
		case 14:
			return new SanboxChassis(name, wwn, type, portCount, agent);
		default:
			throw new IllegalArgumentException("unsupported switch type " + type);
		}
	}

}
