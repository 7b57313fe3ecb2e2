package com.rennemex.device.fcfabric;

import java.io.IOException;

/**
 * A port of a RenneMex switch.
 */
public class FCPort {

	private final SanboxChassis chassis;
	private final int portNumber;
	volatile PortStates states;

	FCPort(SanboxChassis chassis, int portNumber) {
		this.chassis = chassis;
		this.portNumber = portNumber;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public SanboxChassis getChassis() {
		return chassis;
	}

	/** The state the switch last reported; null until it has been read. */
	public PortStates getPortStates() {
		return states;
	}

	/**
	 * Reads the port's cumulative counters from the switch.
	 *
	 * @throws IOException when the switch does not answer
	 */
	public PortStatistics getPortStatistics() throws IOException {
		String request = "COUNTERS " + chassis.getWWName().delimit() + " " + portNumber;
		String[] v = chassis.getComAgent().request(chassis, request, false).get(0).split(" ");
		return new PortStatistics(Long.parseLong(v[0]), Long.parseLong(v[1]), Long.parseLong(v[2]), Long.parseLong(v[3]), Long.parseLong(v[4]));
	}

}
