package com.drabenix.util.timeout;

/**
 * This is an implementation of <code>Timeoutable</code>.
 * 
 * 
 */
public abstract class TimeoutableImpl
		implements Timeoutable
{
	/**
	 * Time of the last activity in milliseconds. Subclasses refresh it on activity.
	 */
	protected long m_lastActivityTime = System.currentTimeMillis();

	protected long m_timeOut;

	/**
	 * Test if this connection has timed out.
	 * 
	 * @return true if the idle time out is set and has elapsed since the last
	 *         activity.
	 */
	public boolean hasExpired()
	{
		boolean expired = false;
		// A timeout of 0 disables expiry.
		if (m_timeOut == 0)
		{
			expired = false;
		}
		else if (System.currentTimeMillis() - m_lastActivityTime > m_timeOut)
		{
			expired = true;
		}

		return expired;
	}

	/**
	 * Gets the time at which this object times out.
	 * 
	 * @return The time out time, or 0 if no time out is set.
	 */
	public long getTimeoutTime()
	{
		long timetoutTime;
		if (m_timeOut == 0)
		{
			timetoutTime = 0;
		}
		else
		{
			// A cleared activity time is reset to now, which restarts the countdown.
			if (m_lastActivityTime == 0)
			{
				m_lastActivityTime = System.currentTimeMillis();
			}
			timetoutTime = m_lastActivityTime + m_timeOut;
		}

		return timetoutTime;
	}

	/**
	 * Sets the idle time out for this connection.
	 * 
	 * @param idleTimeout
	 *            time out time
	 */
	public void setIdleTimeOut(final long idleTimeout)
	{
		m_timeOut = idleTimeout;
	}
}
