package com.drabenix.util.scheduler;

/**
 * The <i>DiagnosticableSchedulerThread</i> is an extended <code>SchedulerThread</code> with a modified <code>doWait()</code> method.
 * This class allows better diagnostics on a stale (or busy) SchedulerThread by allowing it to unlock itself periodically while it
 * is waiting for long events.
 */
public class DiagnosticableSchedulerThread extends SchedulerThread {

	/**
	 * 9 seconds (or 9000ms) is the default wait time before this thread unlock
	 */
	private static final long DEFAULT_WAIT_TIME = 9000;
	
	/**
	 * <code>m_waitTime</code> is the amount of time (in milliseconds) that the scheduling thread will wait 
	 * before it unlocks itself.
	 * <p>
	 * If the value is not explicitly set, <code>DEFAULT_WAIT_TIME</code> is used.
	 * <p>
	 * The <code>m_waitTime</code> is to be set when the thread is being initiated. 
	 */
	private long m_waitTime;
	
	/**
	 * Parameterized constructor.
	 * @param waitTime (long) - the explicitly set wait time (if -1 or 0, the default wait time
	 * is used).
	 */
	public DiagnosticableSchedulerThread(long waitTime)
	{
		super();
		
		// A value below 1, such as -1 or 0, selects the 9000 ms default, since Object.wait(0) would
		// wait with no timeout.
		m_waitTime = ((waitTime <= 0) ? DEFAULT_WAIT_TIME : waitTime);
	}
	
	/**
	 * The <code>doWait()</code> method is overwritten to wake up periodically while waiting
	 * for the executing schedulable's timestamp.
	 */
	protected void doWait()
	{	
		if (m_executing != null)
		{
			long waitTime = m_executing.getTimestamp() - System.currentTimeMillis();
			
			while (waitTime > 0)
			{
				synchronized(this)
				{
					m_isWaiting = true;
					while (m_isWaiting)
					{		
						try
						{
							// A timed wait wakes up at the timestamp, or every m_waitTime before it,
							// so the remaining time is checked again even if no notify arrives.
							wait(Math.min(waitTime, m_waitTime));
						}
						catch (InterruptedException offLockingIssues)
						{
							// do nothing here, successful Notification or Notification All will acquire lock after it is unlocked
						}
						// enqueue or dequeue may have cleared m_executing to cancel the wait
						waitTime = (m_executing == null) ? 0 : m_executing.getTimestamp() - System.currentTimeMillis(); // update time...
						
						// Only reaching the timestamp ends the inner loop; a notify alone just
						// causes the time to be checked again.
						if (waitTime <= 0) // break the loop here...
							m_isWaiting = false;
					}
				} // end synchronized
				
				// after this point, it is safe to release the schedulable
				synchronized(this)
				{
					if (m_executing != null && m_executing.isReleased())
					{
						m_executing.release();
						m_executing = null;
					}
				}
			} // end of the outer while
		} // end of if (executing != null)
	}
}
