package com.rennemex.device.fcfabric;

import java.net.InetAddress;

/**
 * A switch's network address.
 */
public class IpInfo {

	private final InetAddress ipAddress;

	IpInfo(InetAddress ipAddress) {
		this.ipAddress = ipAddress;
	}

	public InetAddress getIpAddress() {
		return ipAddress;
	}

}
