package com.rennemex.device.fcfabric;

import java.net.InetAddress;

/**
 * A switch's network address.
 */
public class IpInfo {

	// Kept as its text, the form ReportPanel shows.
	private final String ipAddress;

	IpInfo(InetAddress ipAddress) {
		this.ipAddress = ipAddress.getHostAddress();
	}

	public String getIpAddress() {
		return ipAddress;
	}

}
