package com.drabenix.util.scheduler;

import com.drabenix.util.event.EventNotifier;

/**
 * Interface for those classes that can be scheduled.
 * <p>
 * Notes:
 * <p>
 * - See {@link com.drabenix.util.scheduler.Scheduler Scheduler} for the
 * 	life-cycle
 *  <p>
 * - All methods displays the way these methods are exposed by scheduler 
 *   to implenting object
 */
public interface Schedulable extends EventNotifier {

	/***************************************************************************
	 * Constants
	 **************************************************************************/

	/**
	 * NO_MORE_RESCHEDULES is used to indicate the designated schedule should
	 * not be rescheduled.
	 */
	public static final long NO_MORE_RESCHEDULES = -1;
	
	/***************************************************************************
	 * Exposed methods
	 **************************************************************************/
	
	/**
	 * If the Schedulable subsystem will be rescheduled automatically by the
	 * scheduler. It must be a deterministic value.
	 * 
	 * @return true if implementing class will always allow rescheduling, false
	 *         otherwise
	 */
	public boolean isRecurrent();

	/**
	 * If this Schedulable is recurrent, this method will return the time limit
	 * in the future when this object is no longer considered as recurrent by
	 * the scheduler.
	 * 
	 * @return the time limit for rescheduling
	 */
	public long getTimeLimit();

	/**
	 * Normally a schedulable should use this API to sets its own next retry
	 * time.
	 * <p>
	 * Schedulable will retain the ownership of the <code>TimeResult</code>
	 * instance. The scheduler thread needs immediately read the
	 * information before the next schedule round kick starts.
	 * <p>
	 * If a schedulable is never recurrent, then it does not matter what the
	 * TimeResult contains
	 * 
	 * @throws SchedulerException
	 * @return the most recent rescheduling instruction from the Schedulable
	 *         (non-null)
	 */
	public TimeResult schedule() throws SchedulerException;

	/**
	 * Performs the scheduled work.
	 */
	public void execute();

	/**
	 * Stops any future occurrences of this scheduled event by setting stopped
	 * flag
	 */
	public void stop();

	/**
	 * Releases this Schedulable.
	 */
	public void release();

	/**
	 * Returns whether the Schedulable indicates that it has an execution in
	 * active
	 * 
	 * @return true if an execution is active
	 */
	public boolean isExecuting();

	/**
	 * Gives the provider a chance to identify them provide a
	 * locator string that is only interpreted and used by the
	 * Scheduler. This string only have meaning to Scheduler,
	 * but may have value in Thread dumps.
	 * 
	 * @return the identifier string
	 */
	public String getIdentifer ( );	
	
}
