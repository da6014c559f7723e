package com.drabenix.util.timeout;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the implementation of <code>TimeoutEvent</code>.
 * <p>
 * The following TimeoutEvent values can be used on the call to
 * <code>notifyTimeoutEvent</code>:
 * <ul>
 * <li> START_TIME_OUT_CAUSE : register a TimeOutCause</li>
 * <li> UPDATE_TIME_OUT_TIME_CAUSE : update the last activity time and start,
 * restart the monitor of a timeable object with timeout start cause</li>
 * <li> IDLE_TIME_OUT_CAUSE : usually used when idle timeout cause </li>
 * <li> STOP_MONITOR_TIME_OUT_CAUSE : remove a timeout object from the
 * monitored list with cause stop monitor timeout out</li>
 * </ul>
 * 
 */
public class TimeoutEvents
		implements TimeoutEvent
{
	protected static Map m_timeoutEvents;

	static
	{
		// Fills the map with one shared instance per cause.
		m_timeoutEvents = new HashMap();
		// Keys are boxed cause codes, so lookups must box the int the same way.
		m_timeoutEvents.put(new Integer(START_TIME_OUT_CAUSE),
				new TimeoutEvents(START_TIME_OUT_CAUSE));
		m_timeoutEvents.put(new Integer(UPDATE_TIME_OUT_TIME_CAUSE),
				new TimeoutEvents(UPDATE_TIME_OUT_TIME_CAUSE));
		m_timeoutEvents.put(new Integer(IDLE_TIME_OUT_CAUSE),
				new TimeoutEvents(IDLE_TIME_OUT_CAUSE));
		m_timeoutEvents.put(new Integer(STOP_MONITOR_TIME_OUT_CAUSE),
				new TimeoutEvents(STOP_MONITOR_TIME_OUT_CAUSE));
	}

	protected int m_timeoutCause;

	/**
	 * Instances are created only here and through registerTimeOut, so each cause has one shared
	 * instance.
	 */
	protected TimeoutEvents(int cause)
	{
		m_timeoutCause = cause;
	}

	/**
	 * Returns a reference to the TimeoutEvent type for the given cause.
	 * 
	 * 
	 * @param cause
	 *            the cause of the timeout event.
	 * @return a <code>TimeoutEvent</code> object.
	 */
	public static TimeoutEvent getTimeoutEvent(int cause)
	{
		// Returns null for a cause that was never registered.
		return (TimeoutEvent) m_timeoutEvents.get(new Integer(cause));
	}

	/**
	 * Gets the cause of the time out for this event.
	 * 
	 * @return the cause of the time out for this event.
	 */
	public int getTimeOutCause()
	{
		return m_timeoutCause;
	}

	/**
	 * Registers a new time out cause with this class.
	 * 
	 * @param cause
	 *            the new cause of time out.
	 */
	protected static void registerTimeOut(int cause)
	{
		// Re-registering a cause replaces its earlier instance.
		m_timeoutEvents.put(new Integer(cause), new TimeoutEvents(cause));
	}
}
