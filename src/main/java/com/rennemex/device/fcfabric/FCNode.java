package com.rennemex.device.fcfabric;

/**
 * A device logged in to a switch port, as zoning names it: by FC address or by WWN.
 */
public class FCNode {

	private final int fcAddress;
	private final WorldWideName wwn;
	private final String fc4Descriptors;
	private final FCPort port;

	public FCNode(int fcAddress, WorldWideName wwn, String fc4Descriptors, FCPort port) {
		this.fcAddress = fcAddress;
		this.wwn = wwn;
		this.fc4Descriptors = fc4Descriptors;
		this.port = port;
	}

	/** The FC address as six hex digits, e.g. 010400. */
	public String getNPortZoningStr() {
		return String.format("%06x", fcAddress);
	}

	/** The port the device is logged in to; null when not known. */
	public FCPort getPort() {
		return port;
	}

	public String getWwnZoningStr() {
		return wwn.delimit();
	}

	/** The FC-4 protocols the device offers, e.g. FCP. */
	public String getFC4Descriptors() {
		return fc4Descriptors;
	}

}
