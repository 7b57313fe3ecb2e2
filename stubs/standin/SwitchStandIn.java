/*
 * Stand-in for the Fibre Channel switch that PerfMon manages. The device can't be had here, so this
 * program plays a fabric of RenneMex switches on the loopback address and answers the device
 * library (com.rennemex.device.fcfabric) from its own model: switches, ports, links, sessions and
 * port counters that grow from simulated traffic while a port is online.
 *
 * Run:  java stubs/standin/SwitchStandIn.java [--port 7001] [--user admin] [--password password]
 *           [--switches 3] [--ports 16] [--sessions 4] [--type 4]
 * --type is the type code of the switch at the address: 99 plays a switch of another maker, a code
 * PerfMon does not know plays an unsupported switch. The other switches take types 24, 17 and 4 in
 * turn. Switch i (from 0) has domain i + 1; port n - 1 of each switch links to port n - 2 of the next.
 *
 * Protocol: one request line, one answer line "OK ..." or "ERR <reason>"; a list answer is
 * "OK <count>" followed by that many lines. Fields are separated by single spaces.
 *   LOGIN <user> <password>     OK <session> <wwn of the switch at the address>
 *                               | ERR DENIED (wrong user or password) | ERR BUSY (session limit reached)
 *   SWITCHES                    list of: <wwn> <domain> <type> <port count> <ip> <port states> <name>
 *                               port states, one character per port: F fabric port, L loop port,
 *                               E link to another switch, - offline
 *   LINKS                       list of: <wwn> <port> <wwn> <port>
 *   COUNTERS <wwn> <port>       OK <tx bytes> <rx bytes> <tx frames> <rx frames> <errors> (cumulative)
 *   INTERVAL <wwn> [<seconds>]  OK <seconds>: the switch's perf-mon interval, set first when given
 *   LOGOUT                      OK, then the stand-in closes the connection
 * Requests other than LOGIN need a login (ERR LOGIN). A session ends at LOGOUT or when its
 * connection closes.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A fabric of simulated RenneMex switches served on the loopback address.
 */
public class SwitchStandIn {

	private static final int[] OTHER_TYPES = { 24, 17, 4 };

	/** A simulated port: its state and cumulative counters. */
	private class Port {
		char state;
		long txBytes, rxBytes, txFrames, rxFrames, errors;
		final double txRate = 100_000 + random.nextInt(2_000_000);
		final double rxRate = 100_000 + random.nextInt(2_000_000);
		long last = System.currentTimeMillis();

		// Traffic since the last reading, in bytes per second around the port's rates.
		void advance() {
			long now = System.currentTimeMillis();
			if (state != '-') {
				double seconds = (now - last) / 1000.0;
				long tx = (long) (txRate * seconds * (0.5 + random.nextDouble()));
				long rx = (long) (rxRate * seconds * (0.5 + random.nextDouble()));
				txBytes += tx;
				rxBytes += rx;
				txFrames += tx / (500 + random.nextInt(1600));
				rxFrames += rx / (500 + random.nextInt(1600));
				if (random.nextInt(20) == 0)
					errors++;
			}
			last = now;
		}
	}

	/** A simulated switch. */
	private class Switch {
		String wwn;
		int domain;
		int type;
		String ip;
		String name;
		int interval = 10;
		Port[] ports;

		String describe() {
			StringBuilder states = new StringBuilder();
			for (Port p : ports)
				states.append(p.state);
			return wwn + " " + domain + " " + type + " " + ports.length + " " + ip + " " + states + " " + name;
		}
	}

	private final int port;
	private final String user;
	private final String password;
	private final int sessionLimit;
	private final Random random = new Random();
	private final List<Switch> switches = new ArrayList<>();
	private final List<String> links = new ArrayList<>();
	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
	private final Set<Socket> sessions = ConcurrentHashMap.newKeySet();
	private int nextSession = 1;
	private volatile ServerSocket server;
	private volatile Thread acceptor;

	public SwitchStandIn(int port, String user, String password, int switches, int portsPerSwitch, int sessionLimit,
			int typeOfAddressedSwitch) {
		this.port = port;
		this.user = user;
		this.password = password;
		this.sessionLimit = sessionLimit;
		for (int i = 0; i < switches; i++) {
			Switch s = new Switch();
			s.wwn = String.format("10:00:02:00:00:00:00:%02x", i + 1);
			s.domain = i + 1;
			s.type = i == 0 ? typeOfAddressedSwitch : OTHER_TYPES[(i - 1) % OTHER_TYPES.length];
			s.ip = "127.0.0." + (i + 1);
			s.name = "Switch " + (i + 1);
			s.ports = new Port[portsPerSwitch];
			for (int n = 0; n < portsPerSwitch; n++) {
				s.ports[n] = new Port();
				s.ports[n].state = (n + i) % 4 == 3 ? '-' : n % 6 == 5 ? 'L' : 'F';
			}
			this.switches.add(s);
		}
		for (int i = 0; i + 1 < switches; i++) {
			Switch a = this.switches.get(i);
			Switch b = this.switches.get(i + 1);
			a.ports[portsPerSwitch - 1].state = 'E';
			b.ports[portsPerSwitch - 2].state = 'E';
			links.add(a.wwn + " " + (portsPerSwitch - 1) + " " + b.wwn + " " + (portsPerSwitch - 2));
		}
	}

	/** Starts serving; returns the bound port (a free one when the constructor got 0). */
	public int start() {
		try {
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ServerSocket listening = server;
		acceptor = new Thread(() -> accept(listening), "stand-in");
		acceptor.start();
		return server.getLocalPort();
	}

	/** Stops serving and drops every connection, as a switch that goes away. */
	public void stop() {
		try {
			server.close();
			for (Socket s : clients)
				s.close();
			// The port is free for a new stand-in only once the thread blocked in accept has let go of it.
			acceptor.join();
		} catch (IOException | InterruptedException e) {
			// Closing what is left is all that matters.
		}
		sessions.clear();
	}

	public int getSessionCount() {
		return sessions.size();
	}

	private void accept(ServerSocket listening) {
		try {
			while (true) {
				Socket s = listening.accept();
				clients.add(s);
				Thread t = new Thread(() -> serve(s), "stand-in client");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// The server socket was closed by stop().
		}
	}

	private void serve(Socket client) {
		try (client) {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = client.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
				String answer = answer(client, line);
				out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
				if (line.equals("LOGOUT") && answer.equals("OK"))
					break;
			}
		} catch (IOException e) {
			// The client went away.
		} finally {
			sessions.remove(client);
			clients.remove(client);
		}
	}

	private synchronized String answer(Socket client, String line) {
		String[] w = line.split(" ", 3);
		if (w[0].equals("LOGIN")) {
			if (w.length < 3 || !w[1].equals(user) || !w[2].equals(password))
				return "ERR DENIED";
			if (!sessions.contains(client) && sessions.size() >= sessionLimit)
				return "ERR BUSY";
			sessions.add(client);
			return "OK " + nextSession++ + " " + switches.get(0).wwn;
		}
		if (!sessions.contains(client))
			return "ERR LOGIN";
		try {
			switch (w[0]) {
			case "SWITCHES":
				StringBuilder b = new StringBuilder("OK " + switches.size());
				for (Switch s : switches)
					b.append('\n').append(s.describe());
				return b.toString();
			case "LINKS":
				return "OK " + links.size() + (links.isEmpty() ? "" : "\n" + String.join("\n", links));
			case "COUNTERS":
				Port p = find(w[1]).ports[Integer.parseInt(w[2])];
				p.advance();
				return "OK " + p.txBytes + " " + p.rxBytes + " " + p.txFrames + " " + p.rxFrames + " " + p.errors;
			case "INTERVAL":
				Switch s = find(w[1]);
				if (w.length > 2)
					s.interval = Integer.parseInt(w[2]);
				return "OK " + s.interval;
			case "LOGOUT":
				sessions.remove(client);
				return "OK";
			default:
				return "ERR UNKNOWN";
			}
		} catch (RuntimeException e) {
			// No such switch or port, or a malformed number.
			return "ERR BAD";
		}
	}

	private Switch find(String wwn) {
		for (Switch s : switches)
			if (s.wwn.equals(wwn))
				return s;
		throw new IllegalArgumentException(wwn);
	}

	public static void main(String[] args) {
		Map<String, String> o = new HashMap<>(Map.of("port", "7001", "user", "admin", "password", "password", "switches", "3",
				"ports", "16", "sessions", "4", "type", "4"));
		for (int i = 0; i < args.length; i += 2) {
			if (i + 1 >= args.length || !args[i].startsWith("--") || !o.containsKey(args[i].substring(2))) {
				System.err.println("usage: java stubs/standin/SwitchStandIn.java [--port 7001] [--user admin] [--password password]"
						+ " [--switches 3] [--ports 16] [--sessions 4] [--type 4]");
				System.exit(2);
			}
			o.put(args[i].substring(2), args[i + 1]);
		}
		SwitchStandIn standIn = new SwitchStandIn(Integer.parseInt(o.get("port")), o.get("user"), o.get("password"),
				Integer.parseInt(o.get("switches")), Integer.parseInt(o.get("ports")), Integer.parseInt(o.get("sessions")),
				Integer.parseInt(o.get("type")));
		int bound = standIn.start();
		System.out.println("Switch stand-in on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + bound + ", "
				+ o.get("switches") + " switches of " + o.get("ports") + " ports, session limit " + o.get("sessions"));
	}

}
