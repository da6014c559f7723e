package com.drabenix.util.scheduler;

import com.drabenix.util.event.DefaultEventNotifier;
import com.drabenix.util.nlog.component.ScheduleComponentLog;

/**
 * A subclass of
 * {@link com.drabenix.util.event.DefaultEventNotifier DefaultEventNotifier} class.
 * This class is used to create a
 * {@link com.drabenix.util.scheduler.Schedulable Schedulable} task, that is
 * recurring in nature.
 * <p>
 * This notifier always reports itself as recurrent.
 * <p>
 * The subclass extending this abstract class must override the
 * {@link AbstractRecurringEvent#doExecute doExecute} method
 */

public abstract class AbstractRecurringEvent extends DefaultEventNotifier
		implements Schedulable {

	private final String m_name;
	private final TimeResult m_time;
	private final Object m_sync;
	private final long m_interval;
	/**
	 * Both flags are read and written only under m_sync.
	 */
	private boolean m_isStopped; // set by stop()
	private boolean m_isExecuting; // set while doExecute() runs

	/**
	 * Constructor sets the interval in milliseconds.
	 * 
	 * @param name
	 *            name of the processor
	 * @param intervalInMilliseconds
	 *            interval in milliseconds
	 */
	protected AbstractRecurringEvent(final String name,
			final long intervalInMilliseconds) {
		m_name = name;
		m_interval = intervalInMilliseconds;
		m_time = new TimeResult();
		m_sync = new Object();
	}

	/**
	 * Always returns true.
	 * 
	 * @return always returns true
	 */
	@Override
	public boolean isRecurrent() {
		return true;
	}

	/**
	 * Return Long.MAX_VALUE as the maximum reschedule allowed.
	 * 
	 * @return Long.MAX_VALUE always
	 */
	@Override
	public long getTimeLimit() { // infinite number of reschedules
		return Long.MAX_VALUE;
	}

	/**
	 * Sets the begin time to the current time plus the interval and the end
	 * time to -1.
	 * 
	 * @return the TimeResult object to reuse
	 * @exception SchedulerException
	 */
	@Override
	public TimeResult schedule() throws SchedulerException {
		// The next run is measured from when schedule() is called, not from the last run time, so
		// runs drift by how long execution takes.
		m_time.setTsBegin(System.currentTimeMillis() + m_interval);
		m_time.setTsEnd(-1);
		return m_time;
	}

	/**
	 * Marks the event as stopped; later calls to execute() do nothing.
	 */
	@Override
	public void stop() {
		synchronized (m_sync) {
			m_isStopped = true;
		}
	}

	/**
	 * Does nothing. Not used by default.
	 */
	@Override
	public void release() { // not used
	}

	/**
	 * Whether the processing is running.
	 * 
	 * @return true if the notifier is executing in the scheduler
	 */
	@Override
	public boolean isExecuting() {
		synchronized (m_sync) {
			return m_isExecuting;
		}
	}

	/**
	 * Identifier is name provided upon schedulable construction.
	 * 
	 * @return identifier
	 */
	public String getIdentifer() {
		return m_name;
	}

	/**
	 * Invokes processing to be performed (<i>doExecute()</i>) so long as the
	 * <i>stop()</i> method is not invoked beforehand. The member variable
	 * <i>m_isExecuting</i> is set while the subclass implemented processing
	 * is executing.
	 * 
	 * @see Schedulable#execute
	 */
	@Override
	public void execute() {

		boolean isStopped;
		synchronized (m_sync) {
			// The stop flag is read once under the lock; a stop() arriving after this check does
			// not cancel the run already starting.
			isStopped = m_isStopped;
		}

		// execute only if the notifer has not been stopped
		if (!isStopped) {

			synchronized (m_sync) {
				m_isExecuting = true;
			}

			// doExecute runs outside the lock so stop() and isExecuting() are never blocked by it.
			// If it throws, m_isExecuting is still reset, and the exception is logged so that it
			// does not end the scheduler thread.
			try {
				doExecute(); // invoke subclass implementation
			} catch (RuntimeException e) {
				ScheduleComponentLog.getInstance().log("AbstractRecurringEvent.execute(): " + m_name, e);
			} finally {
				synchronized (m_sync) {
					m_isExecuting = false;
				}
			}
		}
	}

	/**
	 * Perform that task of this recurring event. The subclass must override
	 * this method and provide its custom implementation.
	 */
	protected abstract void doExecute();
}
