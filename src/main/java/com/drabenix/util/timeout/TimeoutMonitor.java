package com.drabenix.util.timeout;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * TimeoutMonitor runs as a separate thread, and checks for the expired timeout
 * objects which are not updated back since their last timeout. If an object has
 * been timeout, TimeoutMonitor will perform the object's update operation. The
 * TimeoutMonitor will then check whether a timeout object is expired or not,
 * and how much time to next check.
 * <p>Example:
 * <code>
 *     TimeoutMonitor m_timeoutMonitor = new TimeoutMonitor();
 *     Thread m_timeoutMonitorThread = new Thread(m_timeoutMonitor);
 *     m_timeoutMonitor.setMonitorThread(m_timeoutMonitorThread);
 *     m_timeoutMonitorThread.start();
 * </code>
 * 
 * 
 */
public final class TimeoutMonitor
		implements Runnable, TimeoutEventListener
{
	/**
	 * Keyed by timeout time in milliseconds. A second object with the same timeout time is put one
	 * millisecond later, so neither replaces the other.
	 */
	private final TreeMap m_monitoredObjects;

	private boolean m_isShuttingDown = false;

	private long m_wakeUpTime;

	private Thread m_timeoutMonitorThread;

	/**
	 * Constructs a new <code>TimeoutMonitor</code>.
	 */
	public TimeoutMonitor()
	{
		m_monitoredObjects = new TreeMap();
	}

	/**
	 * Sets the thread for the timeout monitor.
	 * 
	 * @param timeoutMonitorThread
	 *            the thread for timeout monitor.
	 */
	public void setMonitorThread(final Thread timeoutMonitorThread)
	{
		m_timeoutMonitorThread = timeoutMonitorThread;
	}

	/**
	 * Monitors the registered objects until shutdown, updating those that have
	 * expired.
	 */
	public final void run()
	{
		while (!m_isShuttingDown)
		{
			synchronized (m_monitoredObjects)
			{
				if (m_monitoredObjects.size() == 0)
				{
					try
					{
						m_wakeUpTime = Long.MAX_VALUE;
						// Sleeps until startMonitoring adds an entry earlier than Long.MAX_VALUE
						// and notifies, or until the thread is interrupted.
						m_monitoredObjects.wait();
					}
					catch (InterruptedException e)
					{
						continue;
					}
				}
				// A wakeup may still leave the map empty, for example after an interrupt or after
				// a removal by notifyTimeoutEvent.
				if (m_monitoredObjects.size() <= 0)
				{
					continue;
				}
				final Long key = (Long) m_monitoredObjects.firstKey();
				// The earliest entry is taken out first; an object that has not expired is put
				// back under its current timeout time.
				final Timeoutable timeoutableObject = (Timeoutable) m_monitoredObjects
						.remove(key);
				// Expired objects get an idle timeout, the others are queued again.
				if (timeoutableObject.hasExpired())
				{
					try
					{
						// Locks the object so the idle update does not run alongside other code
						// that locks the same object.
						synchronized (timeoutableObject)
						{
							timeoutableObject
									.update(TimeoutEvents
											.getTimeoutEvent(TimeoutEvents.IDLE_TIME_OUT_CAUSE));
						}
					}
					catch (final Exception e)
					{
					}
				}
				else
				{
					continueMonitoring(timeoutableObject);
				}
			}
			// Reads the map outside its lock. A concurrent removal that empties it makes firstKey
			// throw, which is caught and ends this wait loop.
			while (!m_isShuttingDown && m_monitoredObjects.size() > 0)
			{
				final long wakeUpTime = System.currentTimeMillis();
				long timeout;
				try
				{
					m_wakeUpTime = ((Long) m_monitoredObjects.firstKey())
							.longValue();
					timeout = m_wakeUpTime - wakeUpTime;
				}
				catch (final Exception e)
				{
					break;
				}
				// The earliest entry is already due, so the outer loop processes it without
				// waiting.
				if (timeout <= 0)
				{
					break;
				}
				try
				{
					synchronized (m_monitoredObjects)
					{
						m_monitoredObjects.wait(timeout);
						// Any wakeup, whether by notify or by timeout, goes back to the outer loop
						// to recheck the earliest entry.
						break;
					}
				}
				catch (final InterruptedException ie)
				{
					continue;
				}
			}
		}

	}

	/**
	 * Handles a timeout event for the given object according to its cause.
	 * 
	 * @param event
	 *            the timeout event
	 * @param timeoutableObject
	 *            the object the event refers to
	 */
	public void notifyTimeoutEvent(final TimeoutEvent event,
			final Timeoutable timeoutableObject)
	{
		final int causeCode = event.getTimeOutCause();

		// Register a new timeout.
		if (causeCode == TimeoutEvents.START_TIME_OUT_CAUSE)
		{
			startMonitoring(timeoutableObject);
		}
		// This is an explicit timeout.
		else if (causeCode == TimeoutEvents.IDLE_TIME_OUT_CAUSE)
		{
			synchronized (m_monitoredObjects)
			{
				// Removes every entry whose value equals the object, then delivers the idle event
				// even if the object was not being monitored.
				m_monitoredObjects.values().remove(timeoutableObject);
			}
			timeoutableObject.update(event);
		}
		else if (causeCode == TimeoutEvents.STOP_MONITOR_TIME_OUT_CAUSE)
		{
			synchronized (m_monitoredObjects)
			{
				m_monitoredObjects.values().remove(timeoutableObject);
			}

		}
		else
		// This is an update of the timeout time.
		{
			// Entries are found by equals, not by key. The object stays under its old key even
			// after its timeout time changes.
			synchronized (m_monitoredObjects)
			{
				if (!m_monitoredObjects.values().isEmpty())
				{
					final Iterator iter = m_monitoredObjects.values().iterator();
					while (iter.hasNext())
					{
						final Timeoutable previousObject = (Timeoutable) iter
								.next();
						if (previousObject.equals(timeoutableObject))
						{
							previousObject.update(event);
							if (previousObject.hasExpired())
							{
								synchronized (m_monitoredObjects)
								{
									// An object that has already expired after the update is
									// dropped, and it gets no idle event from the monitor.
									iter.remove();
								}
							}
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Instruct the monitor thread to shutdown.
	 */
	public final void shutDown()
	{
		// Set before the objects are released, so startMonitoring and continueMonitoring stop
		// adding entries.
		m_isShuttingDown = true;

		/*
		 * Release any resources associated with the queued objects.
		 */

		synchronized (m_monitoredObjects)
		{
			// Every queued object gets an idle event. The map is not cleared.
			for (final Iterator iter = m_monitoredObjects.entrySet()
					.iterator(); iter.hasNext();)
			{
				try
				{
					((Timeoutable) ((Map.Entry) iter.next()).getValue()).update(TimeoutEvents
							.getTimeoutEvent(TimeoutEvents.IDLE_TIME_OUT_CAUSE));
				}
				catch (final Exception e)
				{
				}
			}

			// Throws NullPointerException if setMonitorThread was never called.
			m_timeoutMonitorThread.interrupt();
		}

	}

	private final void startMonitoring(
			final Timeoutable timeoutableObject)
	{
		if (m_isShuttingDown)
		{
			return;
		}
		// Objects with no timeout (0) or an unbounded one (Long.MAX_VALUE) are never queued.
		if (timeoutableObject.getTimeoutTime() == Long.MAX_VALUE
				|| timeoutableObject.getTimeoutTime() == 0)
		{
			return;
		}
		Long key = new Long(timeoutableObject.getTimeoutTime());
		synchronized (m_monitoredObjects)
		{
			while (m_monitoredObjects.containsKey(key))
			{
				key = new Long(key.longValue() + 1);
			}
			m_monitoredObjects.put(key, timeoutableObject);
			// Wakes the monitor only when the new deadline comes before the one it is currently
			// waiting for.
			if (key.longValue() < m_wakeUpTime)
			{
				m_monitoredObjects.notify();
			}
		}

	}

	private final void continueMonitoring(
			final Timeoutable timeoutableObject)
	{
		if (m_isShuttingDown)
		{
			return;
		}
		Long key = new Long(timeoutableObject.getTimeoutTime());
		// Called only from run while it holds the map lock, so no lock is taken here.
		while (m_monitoredObjects.containsKey(key))
		{
			key = new Long(key.longValue() + 1);
		}
		m_monitoredObjects.put(key, timeoutableObject);
	}
}
