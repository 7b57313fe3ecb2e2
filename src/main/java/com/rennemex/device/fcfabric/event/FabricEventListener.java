package com.rennemex.device.fcfabric.event;

/**
 * Receives the events of a fabric or of the fabric list. It is called on library threads.
 */
public interface FabricEventListener {

	void receiveEvent(FabricEvent e);

}
