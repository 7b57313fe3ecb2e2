package com.rennemex.device.fcfabric;

import com.rennemex.device.fcfabric.util.messages.UtilAgent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * A second-generation RenneMex switch: it reports its own address and keeps a performance
 * monitoring interval.
 */
public class Sanbox2 extends SanboxChassis {

	// 0.0.0.0 until the switch reports its address.
	private volatile IpInfo ipInfo = new IpInfo(new InetSocketAddress(0).getAddress());
	private volatile int perfMonInterval;

	Sanbox2(String name, WorldWideName wwn, int type, int portCount, UtilAgent agent) {
		super(name, wwn, type, portCount, agent);
	}

	public IpInfo getIpInfo() {
		return ipInfo;
	}

	/** Reads the interval, in seconds, from the switch; the last one read when it does not answer. */
	public int getPerfMonInterval() {
		interval("");
		return perfMonInterval;
	}

	/** Sets the interval, in seconds, on the switch. */
	public void applyPerfMonInterval(int seconds) {
		interval(" " + seconds);
	}

	void setIpAddress(InetAddress ipAddress) {
		ipInfo = new IpInfo(ipAddress);
	}

	void update(Chassis from) {
		super.update(from);
		if (from instanceof Sanbox2 fresh)
			ipInfo = fresh.ipInfo;
	}

	private void interval(String setting) {
		try {
			perfMonInterval = Integer.parseInt(getComAgent().request(this, "INTERVAL " + getWWName().delimit() + setting, false).get(0));
		} catch (IOException e) {
			// The failed request has marked the switch as not answering, which the tree shows.
		}
	}

}
