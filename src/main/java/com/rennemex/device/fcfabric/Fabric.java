package com.rennemex.device.fcfabric;

import com.rennemex.device.fcfabric.event.FabricEvent;
import com.rennemex.device.fcfabric.event.FabricEventListener;
import com.rennemex.device.fcfabric.util.messages.UtilAgent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A fabric reached through the switch at its address: its switches, links and one agent.
 * Listeners are called on library threads with these events: 2002 switch added or updated and
 * 2005 switch status changed (value the Chassis); 2015 unsupported switch type, 2016 too many
 * sessions, 2017 login refused, 2021 connection failed, 2022 no answer (value null); 2019
 * close-sessions result (value a Vector of the Chassis whose sessions failed to close).
 */
public class Fabric {

	private final String fabricName;
	private final InetAddress ipAddr;
	private final String userName;
	private final String password;
	private final UtilAgent agent;
	// Copy-on-write, as the tree reads them while the discovery thread adds to them.
	private final List<Chassis> switches = new CopyOnWriteArrayList<Chassis>();
	private final List<FabricLink> links = new CopyOnWriteArrayList<FabricLink>();
	// Copy-on-write, as listeners may remove themselves while being called.
	private final List<FabricEventListener> listeners = new CopyOnWriteArrayList<FabricEventListener>();

	Fabric(InetAddress ipAddr, String fabricName, String userName, String password) {
		this.ipAddr = ipAddr;
		this.fabricName = fabricName;
		this.userName = userName;
		this.password = password;
		agent = new UtilAgent(ipAddr, userName, password);
	}

	public String getFabricName() {
		return fabricName;
	}

	public InetAddress getIpAddr() {
		return ipAddr;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public UtilAgent getComAgent() {
		return agent;
	}

	/** The session the switch gave at the last login; null while logged out. */
	public String getSessionNumber() {
		return agent.getSession();
	}

	/**
	 * Adds a switch; when one with the same WWN is there already, that one is kept and takes over
	 * the new one's data. Fires 2002 with the kept Chassis.
	 */
	public void addSwitch(Chassis chassis) {
		Chassis kept = getSwitchByWWN(chassis.getWWName());
		if (kept == null) {
			kept = chassis;
			chassis.fabric = this;
			switches.add(chassis);
		} else
			kept.update(chassis);
		fire(2002, kept);
	}

	public Chassis getFirstSwitch() {
		return switches.isEmpty() ? null : switches.get(0);
	}

	public Chassis getNextSwitch(Chassis chassis) {
		int i = switches.indexOf(chassis) + 1;
		return i > 0 && i < switches.size() ? switches.get(i) : null;
	}

	public Chassis getSwitchByWWN(WorldWideName wwn) {
		for (Chassis c : switches)
			if (c.getWWName().equals(wwn))
				return c;
		return null;
	}

	/** The switch at the fabric's address, the one the agent logs in to. */
	public Chassis getConnectionSwitch() {
		return getSwitchByWWN(agent.connectionWwn);
	}

	public boolean hasSanbox2() {
		for (Chassis c : switches)
			if (c instanceof Sanbox2)
				return true;
		return false;
	}

	/** The port at an FC port address: domain ID in bits 16-23, port number in bits 8-15. */
	public FCPort getPortByAddr(int addr) {
		for (Chassis c : switches)
			if (c instanceof SanboxChassis s && s.getDomainId() == ((addr >> 16) & 0xff))
				return s.getPort((addr >> 8) & 0xff);
		return null;
	}

	/** Adds a link unless the same one is there already. */
	public void addLink(Chassis switch1, int port1, Chassis switch2, int port2) {
		for (FabricLink l : links)
			if (l.joins(switch1, port1, switch2, port2))
				return;
		links.add(new FabricLink(switch1, port1, switch2, port2));
	}

	public FabricLink getFirstLink() {
		return links.isEmpty() ? null : links.get(0);
	}

	public FabricLink getNextLink(FabricLink link) {
		int i = links.indexOf(link) + 1;
		return i > 0 && i < links.size() ? links.get(i) : null;
	}

	/**
	 * 0 when all RenneMex switches answer, 1 (warning) when some do not, 3 (unknown) when none
	 * does or none is known yet.
	 */
	public int getOverallStatus() {
		int total = 0;
		int normal = 0;
		for (Chassis c : switches) {
			if (c instanceof SanboxChassis) {
				total++;
				if (c.getOverallStatus() == 0)
					normal++;
			}
		}
		return normal == 0 ? 3 : normal < total ? 1 : 0;
	}

	public void addEventListener(FabricEventListener listener) {
		listeners.add(listener);
	}

	public void removeEventListener(FabricEventListener listener) {
		listeners.remove(listener);
	}

	/** Logs in and reads the fabric's switches and links on a thread of its own. */
	public void start() {
		Thread t = new Thread(this::discover, "Fabric " + fabricName);
		t.setDaemon(true);
		t.start();
	}

	/** Logs out on a thread of its own, then fires 2019. */
	public void closeSessions() {
		Thread t = new Thread(() -> {
			Vector<Chassis> failed = new Vector<Chassis>();
			Chassis at = getConnectionSwitch();
			if (!agent.logout(at) && at != null)
				failed.add(at);
			fire(2019, failed);
		}, "Close sessions " + fabricName);
		t.setDaemon(true);
		t.start();
	}

	void fire(int eventType, Object value) {
		FabricEvent e = new FabricEvent(this, eventType, value);
		for (FabricEventListener l : listeners)
			l.receiveEvent(e);
	}

	private void discover() {
		try {
			List<String> rows = agent.request(getConnectionSwitch(), "SWITCHES", true);
			List<String> linkRows = agent.request(getConnectionSwitch(), "LINKS", true);
			Vector<Chassis> found = new Vector<Chassis>();
			for (String row : rows) {
				// wwn domain type portCount ip portStates name
				String[] f = row.split(" ", 7);
				WorldWideName wwn = new WorldWideName(f[0]);
				int fcAddress = Integer.parseInt(f[1]) << 16;
				int type = Integer.parseInt(f[2]);
				Chassis c;
				if (type == 99) {
					ForeignSwitch foreign = new ForeignSwitch(fcAddress, wwn, agent, Chassis.OTHER_MAKER);
					foreign.setSymbolicName(f[6]);
					foreign.portCount = Integer.parseInt(f[3]);
					c = foreign;
				} else {
					try {
						c = FCDiscoverer.createChassis(f[6], wwn, type, Integer.parseInt(f[3]), agent, getSessionNumber());
					} catch (IllegalArgumentException e) {
						// Another switch of an unknown type is left out; through the one at the
						// address the fabric can't be managed at all.
						if (wwn.equals(agent.connectionWwn)) {
							fire(2015, null);
							return;
						}
						continue;
					}
					c.setFcAddress(fcAddress);
					((SanboxChassis) c).setPortStates(f[5]);
					if (c instanceof Sanbox2 s)
						s.setIpAddress(InetAddress.getByName(f[4]));
				}
				// The switch at the address goes first, so listeners meet it before the others.
				found.add(c.getDiscoveredByIpAddress() ? 0 : found.size(), c);
			}
			for (Chassis c : found) {
				addSwitch(c);
				// Another maker's switch at the address ends it: the fabric can't be managed through it.
				if (c instanceof ForeignSwitch && c.getDiscoveredByIpAddress())
					return;
			}
			for (String row : linkRows) {
				String[] f = row.split(" ");
				Chassis a = getSwitchByWWN(new WorldWideName(f[0]));
				Chassis b = getSwitchByWWN(new WorldWideName(f[2]));
				if (a != null && b != null)
					addLink(a, Integer.parseInt(f[1]), b, Integer.parseInt(f[3]));
			}
		} catch (ComAgent.Refused e) {
			fire(e.getMessage().equals("BUSY") ? 2016 : e.getMessage().equals("DENIED") ? 2017 : 2021, null);
		} catch (SocketTimeoutException e) {
			fire(2022, null);
		} catch (IOException e) {
			fire(2021, null);
		}
	}

}
