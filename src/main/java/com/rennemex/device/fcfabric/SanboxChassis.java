package com.rennemex.device.fcfabric;

import com.rennemex.device.fcfabric.util.messages.UtilAgent;

import java.util.Vector;

/**
 * A RenneMex switch with its ports; its type is one of the tree's node-type codes.
 */
public class SanboxChassis extends Chassis {

	private volatile String chassisName;
	private final int chassisType;
	private final Vector<FCPort> ports = new Vector<FCPort>();

	SanboxChassis(String name, WorldWideName wwn, int type, int portCount, UtilAgent agent) {
		super(wwn, agent);
		chassisName = name;
		chassisType = type;
		setPortCount(portCount);
	}

	public String getChassisName() {
		return chassisName;
	}

	public int getChassisType() {
		return chassisType;
	}

	/** The port numbered n, 0 to port count - 1; null for no such port. */
	public FCPort getPort(int n) {
		return n >= 0 && n < portCount ? ports.get(n) : null;
	}

	/** 1 while the switch answers, 0 otherwise. */
	public int getChassisStatus() {
		return reason == 0 ? 1 : 0;
	}

	public String toString() {
		return chassisName;
	}

	/** One character per port, as the switch reports them (see {@link PortStates}). */
	void setPortStates(String states) {
		for (int i = 0; i < portCount; i++)
			ports.get(i).states = new PortStates(states.charAt(i));
	}

	void update(Chassis from) {
		super.update(from);
		if (from instanceof SanboxChassis fresh) {
			chassisName = fresh.chassisName;
			// Ports are kept, never replaced, so open graphs keep their FCPort.
			setPortCount(fresh.portCount);
			for (int i = 0; i < portCount; i++)
				ports.get(i).states = fresh.ports.get(i).states;
		}
	}

	private void setPortCount(int n) {
		while (ports.size() < n)
			ports.add(new FCPort(this, ports.size()));
		portCount = n;
	}

}
