/*
 * Unit checks of how world wide names, typed IP addresses and fabric names are handled. The first
 * test builds WorldWideName values from the colon form and from bare hex and compares them, then
 * runs IpAddress's two checks. The second adds fabrics to the shared FabricList singleton and
 * walks them with getNextFabric. It then removes both, so later tests find the list as it was.
 */
package com.rennemex.device.fcfabric;

import static org.junit.jupiter.api.Assertions.*;

import com.rennemex.util.IpAddress;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

/** The rules behind the names and addresses a user types or a switch reports. */
class NamesTest {

	@Test
	void worldWideNamesAndIpAddressesAreChecked() {
		WorldWideName wwn = new WorldWideName("10:00:02:00:00:00:00:0A");
		// Case and colons do not matter: the colon form with an upper-case A equals the bare
		// lower-case form, and so do their hash codes.
		assertEquals(wwn, new WorldWideName("100002000000000a"));
		assertEquals(wwn.hashCode(), new WorldWideName("100002000000000a").hashCode());
		assertNotEquals(wwn, new WorldWideName("10:00:02:00:00:00:00:0b"));
		assertEquals("10:00:02:00:00:00:00:0a", wwn.delimit());
		assertEquals("ff:ff:ff:ff:ff:ff:ff:ff", new WorldWideName("FFFFFFFFFFFFFFFF").delimit());
		// Each of these is rejected: empty text, only three bytes, a non-hex g, and seventeen hex
		// digits, one more than the sixteen that make eight bytes.
		for (String bad : new String[] { "", "10:00:02", "10:00:02:00:00:00:00:0g", "10000200000000010" })
			assertThrows(IllegalArgumentException.class, () -> new WorldWideName(bad), bad);

		assertTrue(IpAddress.isNumeric("300.1.2.3"));
		assertFalse(IpAddress.isNumeric("switch1.lab"));
		assertFalse(IpAddress.isNumeric(""));
		assertTrue(IpAddress.isValidNumeric("10.0.0.255"));
		// 1..3.4 has an empty part and 1.2.3.0001 has a four-digit part, so both fail the per-part
		// rule.
		for (String bad : new String[] { "300.1.2.3", "1.2.3", "1.2.3.4.5", "1..3.4", "1.2.3.0001" })
			assertFalse(IpAddress.isValidNumeric(bad), bad);
	}

	@Test
	void fabricNamesAreUniqueAndDefaultToTheAddress() {
		FabricList list = FabricList.getInstance();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		Fabric lab = list.addFabric(loopback, "lab", "admin", "password");
		assertThrows(IllegalArgumentException.class, () -> list.addFabric(loopback, "lab", "admin", "password"));
		// With a null name the fabric takes its address text; the test expects the loopback to
		// read 127.0.0.1.
		Fabric unnamed = list.addFabric(loopback, null, "admin", "password");
		assertEquals("127.0.0.1", unnamed.getFabricName());
		assertEquals(2, list.size());
		// getNextFabric(null) gives the first fabric added, and the last one gives null.
		assertSame(lab, FabricList.getNextFabric(null));
		assertSame(unnamed, FabricList.getNextFabric(lab));
		assertNull(FabricList.getNextFabric(unnamed));
		list.removeFabric(lab);
		list.removeFabric(unnamed);
	}
}
