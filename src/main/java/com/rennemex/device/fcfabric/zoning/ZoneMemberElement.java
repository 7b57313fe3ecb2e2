package com.rennemex.device.fcfabric.zoning;

/**
 * A zone member that names one thing: a port (type 1, its FC port address), a WWN (type 2) or an
 * FC address (type 3).
 */
public class ZoneMemberElement implements ZoneMember {

	private final int type;
	private final long member;

	public ZoneMemberElement(int type, long member) {
		this.type = type;
		this.member = member;
	}

	public int getType() {
		return type;
	}

	public long getMember() {
		return member;
	}

}
