package com.rennemex.device.fcfabric;

/**
 * A port's state as the switch reported it: F fabric port, L loop port, E link to another
 * switch, - offline.
 */
public class PortStates {

	private final char state;

	PortStates(char state) {
		this.state = state;
	}

	/** 1 when a device or switch is logged in to the port, 0 when it is offline. */
	public int getLoggedIn() {
		return state == '-' ? 0 : 1;
	}

	public boolean isLoopPort() {
		return state == 'L';
	}

}
