package com.rennemex.device.fcfabric;

import com.rennemex.device.fcfabric.util.messages.UtilAgent;

/**
 * A switch of a fabric, known by its world wide name. Its status is normal while it answers; the
 * reason code (text from {@link FabricUtilities#reasonToMsg(int)}) says why it is not.
 */
public abstract class Chassis {

	static final int NOT_ANSWERING = 1;
	static final int NOT_IN_FABRIC = 2;
	static final int OTHER_MAKER = 5;

	private final WorldWideName wwName;
	private final UtilAgent agent;
	private volatile int fcAddress;
	volatile int portCount;
	volatile int reason;
	Fabric fabric;

	Chassis(WorldWideName wwName, UtilAgent agent) {
		this.wwName = wwName;
		this.agent = agent;
	}

	public WorldWideName getWWName() {
		return wwName;
	}

	public void setFcAddress(int fcAddress) {
		this.fcAddress = fcAddress;
	}

	public int getDomainId() {
		return (fcAddress >> 16) & 0xff;
	}

	/** Marks a switch kept from a saved view that was not in the fabric when the view was saved. */
	public void setNotInFabric() {
		fcAddress = 0;
		reason = NOT_IN_FABRIC;
	}

	public int getPortCount() {
		return portCount;
	}

	public UtilAgent getComAgent() {
		return agent;
	}

	/** True for the switch at the fabric's address, the one the agent logs in to. */
	public boolean getDiscoveredByIpAddress() {
		return wwName.equals(agent.connectionWwn);
	}

	/** 0 normal; 3 unknown when the switch has a reason (not answering, not in the fabric, ...). */
	public int getOverallStatus() {
		return reason == 0 ? 0 : 3;
	}

	public int getReasonForStatus() {
		return reason;
	}

	/** The switch's name. */
	public abstract String toString();

	/** Takes over what a fresh reading of the same switch found. */
	void update(Chassis from) {
		fcAddress = from.fcAddress;
		reason = from.reason;
	}

	/** Called after each request for this switch; a change is told to the fabric's listeners. */
	void setAnswering(boolean answering) {
		int newReason = answering ? 0 : NOT_ANSWERING;
		if (reason == newReason)
			return;
		reason = newReason;
		if (fabric != null)
			fabric.fire(2005, this);
	}

}
