/*
 * Runs a background thread that fans syslog packets out to every registered host. send reuses a
 * packet from the free stack or makes a new one, binds it with fragmenting allowed, queues it and
 * wakes the thread. run waits on the queue, sends each fragment to all hosts, then returns the
 * packet to the free stack. add, remove, clear and the sending loop all lock this object, so the
 * host map never changes mid-send.
 */
package com.drabenix.util.net;

import com.drabenix.util.Stack;
import com.drabenix.util.log.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class Syslogs implements Runnable {
	private final Log m_log;
	private final Map<String, Syslog> m_syslogs;
	private final LinkedList<SyslogPacket> m_queue;
	private final Stack<SyslogPacket> m_free;

	private Thread m_thread;

	public Syslogs(Log log) {
		m_log = log;
		m_syslogs = new HashMap<String, Syslog>();
		m_queue = new LinkedList<SyslogPacket>();
		m_free = new Stack<SyslogPacket>();

		m_thread = new Thread(this);
		m_thread.start();
	}

	@Override
	public void run() {
		while (true) {
			boolean interrupted = false;
			SyslogPacket packet;

			synchronized (m_queue) {
				while (m_queue.isEmpty()) {
					try {
						m_queue.wait();
					} catch (InterruptedException e) {
						interrupted = true;
						break;
					}
				}

				if (interrupted)
					break;

				// addFirst in send and removeLast here keep the queue first-in, first-out.
				packet = m_queue.removeLast();
			}

			// Every host gets the current fragment before the packet moves to the next one.
			do {
				// Holding this lock keeps add, remove and clear from altering the map while it is
				// iterated.
				synchronized (this) {
					for (Syslog syslog : m_syslogs.values()) {
						try {
							syslog.send(packet);
						} catch (IOException e) {
							if (m_log.isLoggingEnabledForError()) {
								m_log.error("Failed to send syslog packet.", e);
							}
						}
					}
				}
			} while (packet.next());

			// The packet is recycled only after its last fragment, since next() rewrites its
			// buffer.
			synchronized (m_free) {
				m_free.push(packet);
			}
		}
	}

	public final synchronized void add(final String host) throws IOException {
		m_syslogs.put(host, new Syslog(host).connect());
	}

	public final synchronized void remove(String host) throws IOException {
		Syslog syslog = m_syslogs.get(host);

		if (syslog != null) {
			try {
				syslog.close();
			} finally {
				m_syslogs.remove(host);
			}
		}
	}

	public void send(Severity severity, String tag, String message)
			throws IOException {
		SyslogPacket packet;

		synchronized (m_free) {
			packet = m_free.isEmpty() ? new SyslogPacket() : m_free.pop();
		}

		// With fragmenting allowed, an overlong tag is the only length failure bind can throw.
		packet.bind(severity, tag, message, true);

		synchronized (m_queue) {
			m_queue.addFirst(packet);
			m_queue.notifyAll();
		}
	}

	public final synchronized void clear() {
		for (Syslog syslog : m_syslogs.values()) {
			try {
				syslog.close();
			} catch (IOException e) {
			}
		}

		m_syslogs.clear();
	}

	public final void stop() {
		if (m_thread != null) {
			// run stops once this interrupt reaches its wait on the queue.
			m_thread.interrupt();
			m_thread = null;
		}
	}
}
