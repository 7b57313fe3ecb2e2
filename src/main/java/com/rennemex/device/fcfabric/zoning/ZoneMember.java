package com.rennemex.device.fcfabric.zoning;

/**
 * A member of a zone or alias; a {@link ZoneMemberElement} names a port, WWN or FC address.
 */
public interface ZoneMember {
}
