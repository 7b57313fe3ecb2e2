package com.rennemex.perfmon;

/**
 * The vendor and application names shown in window titles and file descriptions.
 */
public class VendorProperties {
	public static String getFrameTitle() {
		return "RenneMex PerfMon";
	}

	public static String getApplicationName() {
		return "PerfMon";
	}
}
