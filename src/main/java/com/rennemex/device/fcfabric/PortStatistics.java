/*
 * Holds the five values FCPort.getPortStatistics parses from one COUNTERS answer, in the answer's
 * order: tx bytes, rx bytes, tx frames, rx frames, errors.
 */
package com.rennemex.device.fcfabric;

/**
 * A port's cumulative counters, as read from the switch at one moment.
 */
public class PortStatistics {

	private final long txBytes;
	private final long rxBytes;
	private final long txFrames;
	private final long rxFrames;
	private final long errors;

	/**
	 * The parameter order must match the answer's field order, because FCPort passes the parsed
	 * values by position.
	 */
	PortStatistics(long txBytes, long rxBytes, long txFrames, long rxFrames, long errors) {
		this.txBytes = txBytes;
		this.rxBytes = rxBytes;
		this.txFrames = txFrames;
		this.rxFrames = rxFrames;
		this.errors = errors;
	}

	public long getTxBytes() {
		return txBytes;
	}

	public long getRxBytes() {
		return rxBytes;
	}

	public long getTxFrames() {
		return txFrames;
	}

	public long getRxFrames() {
		return rxFrames;
	}

	public long getErrors() {
		return errors;
	}

}
