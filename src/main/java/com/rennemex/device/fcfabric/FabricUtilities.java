package com.rennemex.device.fcfabric;

/**
 * Texts for the library's codes.
 */
public class FabricUtilities {

	/** A short text for a switch's reason for status ({@link Chassis#getReasonForStatus()}). */
	public static String reasonToMsg(int reason) {
		switch (reason) {
		case 0:
			return "normal";
		case Chassis.NOT_ANSWERING:
			return "switch not answering";
		case Chassis.NOT_IN_FABRIC:
			return "switch not in the fabric";
		case Chassis.OTHER_MAKER:
			return "switch of another maker";
		default:
			return "unknown reason " + reason;
		}
	}

}
