/*
 * Holds another maker's switch with its reason code set at construction, so its overall status
 * reads 3; toString gives the symbolic name, which stays null until set.
 */
package com.rennemex.device.fcfabric;

import com.rennemex.device.fcfabric.util.messages.UtilAgent;

/**
 * A switch of another maker in the fabric: shown, but not managed.
 */
public class ForeignSwitch extends Chassis {

	private volatile String symbolicName;

	public ForeignSwitch(int fcAddress, WorldWideName wwn, UtilAgent agent, int reason) {
		super(wwn, agent);
		setFcAddress(fcAddress);
		this.reason = reason;
	}

	public void setSymbolicName(String name) {
		symbolicName = name;
	}

	public String getSymbolicName() {
		return symbolicName;
	}

	public String toString() {
		return symbolicName;
	}

	void update(Chassis from) {
		super.update(from);
		// The base update copies only address and reason, so the port count is taken over here.
		portCount = from.portCount;
		if (from instanceof ForeignSwitch fresh)
			symbolicName = fresh.symbolicName;
	}

}
