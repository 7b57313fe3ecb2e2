package com.rennemex.device.fcfabric;

import com.rennemex.device.fcfabric.event.FabricEvent;
import com.rennemex.device.fcfabric.event.FabricEventListener;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The fabrics PerfMon manages. Its listeners receive every fabric's events, plus 2000 fabric added
 * and 2001 fabric removed (value the Fabric).
 */
public class FabricList {

	private static final FabricList instance = new FabricList();

	private final List<Fabric> fabrics = new CopyOnWriteArrayList<Fabric>();
	private final List<FabricEventListener> listeners = new CopyOnWriteArrayList<FabricEventListener>();
	private final FabricEventListener forwarder = this::fire;

	public static FabricList getInstance() {
		return instance;
	}

	/**
	 * Adds a fabric; it starts working on {@link Fabric#start()}. A null name becomes the address
	 * text.
	 *
	 * @throws IllegalArgumentException when the name is in use
	 */
	public Fabric addFabric(InetAddress ipAddr, String name, String user, String password) {
		if (name == null)
			name = ipAddr.getHostAddress();
		Fabric fabric;
		synchronized (fabrics) {
			if (fabricNameExists(name))
				throw new IllegalArgumentException("fabric name in use: " + name);
			fabric = new Fabric(ipAddr, name, user, password);
			fabrics.add(fabric);
		}
		fabric.addEventListener(forwarder);
		fire(new FabricEvent(fabric, 2000, fabric));
		return fabric;
	}

	/** Removes a fabric and drops its connection; a fabric not listed is ignored. */
	public void removeFabric(Fabric fabric) {
		if (!fabrics.remove(fabric))
			return;
		fabric.removeEventListener(forwarder);
		fabric.getComAgent().disconnect();
		fire(new FabricEvent(fabric, 2001, fabric));
	}

	public boolean fabricNameExists(String name) {
		return getFabric(name) != null;
	}

	public int size() {
		return fabrics.size();
	}

	public static Fabric getFabric(String name) {
		for (Fabric f : instance.fabrics)
			if (f.getFabricName().equals(name))
				return f;
		return null;
	}

	public static Fabric getFirstFabric() {
		return getNextFabric(null);
	}

	/** The fabric after f; the first for null, null after the last. */
	public static Fabric getNextFabric(Fabric f) {
		List<Fabric> list = instance.fabrics;
		int i = f == null ? 0 : list.indexOf(f) + 1;
		return (f == null || i > 0) && i < list.size() ? list.get(i) : null;
	}

	public void addEventListener(FabricEventListener listener) {
		listeners.add(listener);
	}

	public void removeEventListener(FabricEventListener listener) {
		listeners.remove(listener);
	}

	private void fire(FabricEvent e) {
		for (FabricEventListener l : listeners)
			l.receiveEvent(e);
	}

}
