package com.rennemex.device.fcfabric;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fabric's one connection to the switch at its address (TCP port from the system property
 * fcfabric.port, timeout in ms from fcfabric.timeout). Requests go one at a time, each waiting
 * for its answer; the agent connects and logs in when a request needs it, so it reconnects after
 * the switch comes back.
 */
public abstract class ComAgent {

	/** An ERR answer; the message is the switch's reason word, e.g. DENIED or BUSY. */
	static class Refused extends IOException {
		Refused(String reason) {
			super(reason);
		}
	}

	private final InetAddress ipAddress;
	private final String user;
	private final String password;
	private final AtomicInteger waiting = new AtomicInteger();
	private volatile int sent;
	private volatile Socket socket;
	private volatile boolean disconnected;
	private BufferedReader in;
	private OutputStream out;
	private volatile String session;

	/** The switch the agent logs in to, from the login answer or a saved view. */
	protected volatile WorldWideName connectionWwn;

	protected ComAgent(InetAddress ipAddress, String user, String password) {
		this.ipAddress = ipAddress;
		this.user = user == null ? "" : user;
		this.password = password == null ? "" : password;
	}

	public InetAddress getIpAddress() {
		return ipAddress;
	}

	public int getMessagesSent() {
		return sent;
	}

	public int getMessagesInSendQueue() {
		return waiting.get();
	}

	protected String getSession() {
		return session;
	}

	/**
	 * Sends one request. The answer is the text after OK or, for a list, its lines. A failure
	 * closes the connection and marks target (if any) as not answering; an answer clears that.
	 */
	protected List<String> request(Chassis target, String line, boolean list) throws IOException {
		waiting.incrementAndGet();
		synchronized (this) {
			waiting.decrementAndGet();
			try {
				if (socket == null)
					login();
				List<String> answer = exchange(line, list);
				if (target != null)
					target.setAnswering(true);
				return answer;
			} catch (IOException e) {
				close();
				if (target != null)
					target.setAnswering(false);
				throw e;
			}
		}
	}

	/**
	 * Logs out and closes the connection. Returns false when the logout failed, which marks target
	 * as not answering.
	 */
	protected synchronized boolean logout(Chassis target) {
		if (socket == null)
			return true;
		try {
			exchange("LOGOUT", false);
			return true;
		} catch (IOException e) {
			if (target != null)
				target.setAnswering(false);
			return false;
		} finally {
			close();
		}
	}

	/** Drops the connection for good: the fabric has been removed. */
	protected void disconnect() {
		disconnected = true;
		close();
	}

	private void login() throws IOException {
		int timeout = Integer.getInteger("fcfabric.timeout", 5000);
		Socket s = new Socket();
		// Set before the check, so a disconnect from another thread either is seen here or closes s.
		socket = s;
		if (disconnected)
			throw new IOException("fabric removed");
		s.connect(new InetSocketAddress(ipAddress, Integer.getInteger("fcfabric.port", 7001)), timeout);
		s.setSoTimeout(timeout);
		in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
		out = s.getOutputStream();
		String[] answer = exchange("LOGIN " + user + " " + password, false).get(0).split(" ");
		session = answer[0];
		connectionWwn = new WorldWideName(answer[1]);
	}

	private List<String> exchange(String line, boolean list) throws IOException {
		out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
		sent++;
		String answer = readLine();
		if (!answer.startsWith("OK"))
			throw new Refused(answer.startsWith("ERR ") ? answer.substring(4) : answer);
		List<String> lines = new ArrayList<>();
		String rest = answer.substring(2).trim();
		if (!list)
			lines.add(rest);
		for (int n = list ? Integer.parseInt(rest) : 0; n > 0; n--)
			lines.add(readLine());
		return lines;
	}

	private String readLine() throws IOException {
		String line = in.readLine();
		if (line == null)
			throw new EOFException("connection closed by the switch");
		return line;
	}

	private void close() {
		Socket s = socket;
		socket = null;
		session = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// Nothing is left to release.
			}
		}
	}

}
