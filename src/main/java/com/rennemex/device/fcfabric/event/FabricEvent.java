package com.rennemex.device.fcfabric.event;

import com.rennemex.device.fcfabric.Fabric;

/**
 * Something that happened in a fabric: a type code and a value whose kind depends on the code
 * (see {@link com.rennemex.device.fcfabric.Fabric}).
 */
public class FabricEvent {

	private final Fabric fabric;
	private final int eventType;
	private final Object value;

	public FabricEvent(Fabric fabric, int eventType, Object value) {
		this.fabric = fabric;
		this.eventType = eventType;
		this.value = value;
	}

	public Fabric getFabric() {
		return fabric;
	}

	public int getEventType() {
		return eventType;
	}

	public Object getValue() {
		return value;
	}

}
