package com.rennemex.device.fcfabric;

import com.rennemex.device.fcfabric.util.messages.UtilAgent;

/**
 * A Sanbox2-family switch whose ports above 15 are 10 Gb ports.
 */
public class Amazon extends Sanbox2 {

	Amazon(String name, WorldWideName wwn, int type, int portCount, UtilAgent agent) {
		super(name, wwn, type, portCount, agent);
	}

}
