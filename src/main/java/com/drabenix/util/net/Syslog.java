package com.drabenix.util.net;

import com.drabenix.util.Stack;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class Syslog {
	public static final int PORT = 514;

	private final String m_host;
	private final Stack<DatagramPacket> m_packets;

	private DatagramSocket m_datagramSocket;

	public Syslog(final String host) {
		m_host = host;
		m_packets = new Stack<DatagramPacket>();
	}

	public Syslog connect() throws IOException {
		this.m_datagramSocket = connect(m_host);

		return this;
	}

	public void send(Severity severity, String tag, String message)
			throws IOException {
		send(severity, tag, message, false);
	}

	public void send(Severity severity, String tag, String message,
			boolean fragmentAllowed) throws IOException {
		SyslogPacket packet = new SyslogPacket().bind(severity, tag, message, fragmentAllowed);

		// next() rewrites the same buffer, so each fragment must go out before the next one is
		// built.
		do {
			send(packet);
		} while (packet.next());
	}

	/**
	 * Sends the packet's current fragment. Datagram objects are pooled, but each send rebinds the
	 * pooled one to the given packet's buffer and length.
	 */
	public void send(final SyslogPacket packet) throws IOException {
		DatagramPacket datagramPacket = null;

		synchronized (m_packets) {
			if (!m_packets.isEmpty()) {
				datagramPacket = m_packets.pop();
			}
		}

		if (datagramPacket == null) {
			datagramPacket = new DatagramPacket(packet.getArray(),
					packet.getLength());
		}

		try {
			// a pooled datagram may still point at another packet's buffer
			datagramPacket.setData(packet.getArray(), 0, packet.getLength());

			send(datagramPacket);
		} finally {
			// The datagram goes back to the pool even when sending fails.
			synchronized (m_packets) {
				m_packets.push(datagramPacket);
			}
		}
	}

	public Syslog close() throws IOException {
		if (m_datagramSocket != null) {
			try {
				m_datagramSocket.close();
			} finally {
				m_datagramSocket = null;
			}
		}

		return this;
	}

	/**
	 * UDP is connectionless; connecting only fixes the destination host and port for later
	 * sends. The port is the system property syslog.port, 514 by default.
	 */
	protected static DatagramSocket connect(String host) throws IOException {
		DatagramSocket datagramSocket = new DatagramSocket();

		datagramSocket.connect(InetAddress.getByName(host), Integer.getInteger("syslog.port", PORT));

		return datagramSocket;
	}

	/**
	 * Throws a NullPointerException if called before connect() or after close().
	 */
	protected void send(DatagramPacket datagramPacket) throws IOException {
		m_datagramSocket.send(datagramPacket);
	}
}
