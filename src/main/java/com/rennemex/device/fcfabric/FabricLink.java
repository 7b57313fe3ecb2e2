package com.rennemex.device.fcfabric;

/**
 * A link between ports of two switches of a fabric.
 */
public class FabricLink {

	private final Chassis switch1;
	private final int portNumber1;
	private final Chassis switch2;
	private final int portNumber2;

	FabricLink(Chassis switch1, int portNumber1, Chassis switch2, int portNumber2) {
		this.switch1 = switch1;
		this.portNumber1 = portNumber1;
		this.switch2 = switch2;
		this.portNumber2 = portNumber2;
	}

	public Chassis getSwitch1() {
		return switch1;
	}

	public int getPortNumber1() {
		return portNumber1;
	}

	public Chassis getSwitch2() {
		return switch2;
	}

	public int getPortNumber2() {
		return portNumber2;
	}

	/** True when the link joins these ports, in either direction. */
	boolean joins(Chassis a, int portA, Chassis b, int portB) {
		return (switch1 == a && portNumber1 == portA && switch2 == b && portNumber2 == portB)
				|| (switch1 == b && portNumber1 == portB && switch2 == a && portNumber2 == portA);
	}

}
