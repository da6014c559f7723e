package com.drabenix.util.scheduler;

import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.nlog.component.ScheduleComponentLog;

/**
 * Encapsulates a task to be scheduled.
 * 
 * A couple of facts about this class are as follows:
 * <ul>
 *   <li>The field {@code m_isBegin} indicates if the task represents the 
 *   beginning of a scheduling event, or the scheduled time when the scheduled 
 *   object was supposed to stop. This latter representation may be used by the 
 *   execution entity to determine when to actually halt its work and to return 
 *   it to the scheduler thread.</li>
 *   <li>This class extends from {@link com.drabenix.util.scheduler.QueueElement} which 
 *   makes this class unique, at least internally.</li>
 *   <li>Access to the schedulable object through this class is not synchronized.</li>
 * </ul>
 * 
 * On the issue of time synchronization, scheduling sequence is actually not a 
 * critically timed event. A scheduling event occurs or is caused by 
 * <ul>
 *   <li>A new task is added;</li>
 *   <li>A current task has been executed (since this is a recurring task);</li>
 *   <li>A currently executing task has timed out.</li>
 * </ul>
 * In all these cases, a synchronization problem may arise when another thread 
 * (the "Scheduler" thread) suddenly notices a value not set yet in this instance, 
 * or the time of this instance does not match the time of other objects associated
 * with this class. However, the recurring nature of the process makes it unlike 
 * a one-of or a very long time thing type of problem.
 * 
 */
public class ScheduledTask extends QueueElement {

	/**
	 * This class's lock object.
	 */
	private final static Object SYNCH = new Object();
	
	/** The next ID number */
	private static long NEXTID = 0;
	
	/** The time result of the event */
	private TimeResult m_timestamp;
	/** The task to execute */
	private final Schedulable m_schedulable;
	/** Whether or not this task represents the beginning of schedule or the end */
	private final boolean m_isBegin;
	
	/** Holds the pair end task */
	private ScheduledTask m_endTask;

	/** Flag indicating if this task has been released or not */
	private boolean m_isReleased;
	
	/**
	 * Constructs a fresh new begin task instance with the given schedulable 
	 * object and a newly assigned ID.
	 * 
	 * <p>
	 * The task has no timestamp until {@link #reschedule()} is called.
	 * 
	 * @param schedulable the task to schedule
	 */
	public ScheduledTask(Schedulable schedulable) {
		// m_timestamp stays null here, so isExhausted() is true and getTimestamp() would throw
		// until reschedule() runs.
		m_schedulable = schedulable;
		// Ids come from one static counter guarded by SYNCH, so tasks built this way never share
		// an id within one class loader.
		m_id = getNextId();
		m_isReleased = false;
		m_isBegin = true;

		ScheduleComponentLog.getInstance().log("New BEGIN schedule task. Id [" + m_id + "]");
	}
	
	/**
	 * Constructs a begin task for the given schedulable object reusing the 
	 * given ID.
	 * 
	 * <p>
	 * This constructor is especially useful for <i>recurring</i> tasks.
	 * 
	 * @param schedulable the task to schedule
	 * @param id the ID this task will use
	 */
	public ScheduledTask(Schedulable schedulable, long id) {
		// Keeping the caller's id lets a recurring task be found by the id handed out at
		// registration, which deregister relies on.
		m_schedulable = schedulable;
		m_id = id;
		m_isReleased = false;
		m_isBegin = true;

		ScheduleComponentLog.getInstance().log("Reschedule a BEGIN task. Id [" + m_id + "]");
	}
	
	/**
	 * Constructs an end time type task.
	 * 
	 * @param task the task to wrap upon
	 * @param type the type this task should wear
	 */
	protected ScheduledTask(ScheduledTask task, boolean type) {
		// The end task shares the begin task's TimeResult object, so it reads getTsEnd() from the
		// same values.
		m_timestamp = task.m_timestamp;
		m_schedulable = task.m_schedulable;
		m_isReleased = task.m_isReleased;
		m_isBegin = type;
		// The end task takes the begin id, so deregistering by the begin id removes it as well.
		m_id = task.m_id;
		
		if (ScheduleComponentLog.getInstance().isEnabled()) {
			ScheduleComponentLog.getInstance().log("New END schedule task. Id [" + m_id + "]");
		}
	}

	/**
	 * Compares this task with that differently timestamped one.
	 * 
	 * {@inheritDoc}
	 */
	public int compareTo(Object that) {
		// Ordering uses begin time for begin tasks and end time for end tasks, so both kinds sort
		// on one timeline in the heap.
		long time = this.getTimestamp();
		long theirTime = ((ScheduledTask) that).getTimestamp();
		
		// Explicit comparison avoids the overflow a subtraction of two longs could cause, for
		// example with -1 against a large timestamp.
		return time < theirTime ? -1 : ((time == theirTime) ? 0 : 1);
	}

	/**
	 * (Re)schedules this task.
	 * 
	 * <p>
	 * This only works for a begin task.
	 * 
	 * @throws SchedulerException if this instance cannot be rescheduled or 
	 * 		rescheduling fails for some other reason
	 */
	public final void reschedule() throws SchedulerException {
		if(m_isBegin){
			
			// Only begin tasks ask the schedulable for a new time; an end task keeps the time it
			// was built with. A copy is kept, since a schedulable may reuse its TimeResult.
			TimeResult ts = m_schedulable.schedule();
			m_timestamp = (ts == null) ? null : new TimeResult(ts.getTsBegin(), ts.getTsEnd());

			if (m_timestamp != null && ScheduleComponentLog.getInstance().isEnabled()) {
				ScheduleComponentLog.getInstance().log("ScheduledTask:reschedule(): (Begin time, EndTime): ("+ m_timestamp.getTsBegin()+", "+m_timestamp.getTsEnd()+")");
			}
		}
		// Clearing the flag lets a released task be queued again; this runs for end tasks too.
		m_isReleased = false;
	}

	/**
	 * Tells if this event is exhausted.
	 * 
	 * @return if this event is exhausted or not
	 */
	public final boolean isExhausted() {
		// A timestamp of -1 on the relevant side means no further run, so enqueue releases the
		// task instead of queuing it.
		return m_timestamp == null || this.getTimestamp() == -1;
	}
	
	/**
	 * Return the boolean value indicating if the schedulable object is currently executing.
	 * @return True if the schedulable object is currently executing
	 */
	public boolean isExecuting(){
		return m_schedulable.isExecuting();
	}
	
	/**
	 * Tells if this event has a time limit after which it should stop and quit
	 * the queue for some time.
	 * 
	 * @return if this event has end time binding
	 */
	public final boolean hasTimeLimit() {
		// Only a begin task with a real end time (not -1) produces a paired end task.
		return m_isBegin && m_timestamp != null && m_timestamp.hasTimeLimit();
	}
	
	/**
	 * Obtains the pair end task for this one. The returned instance shares the 
	 * same schedulable object in this instance from which this instance was 
	 * extracted.
	 * 
	 * @return the pair end task for this one
	 */
	public final ScheduledTask getEnd() {
		// getEnd() is only valid when hasTimeLimit() holds, since the end task sorts by
		// getTsEnd().
		assert hasTimeLimit();
		
		if (m_endTask == null) {
			// The end task is built once and reused; later calls only refresh its timestamp, so
			// the pair keeps one end id.
			m_endTask = new ScheduledTask(this, false);
		} else {
			m_endTask.m_timestamp = m_timestamp;
		}
		return m_endTask;
	}
	
	/**
	 * Obtains the timestamp of this scheduled object.
	 * 
	 * @return the timestamp of this scheduled object
	 */
	public final long getTimestamp() {
		// Throws NullPointerException when no timestamp has been set, for example before
		// reschedule() or after a null result from schedule().
		return m_isBegin ? m_timestamp.getTsBegin() : m_timestamp.getTsEnd();
	}
	
	/**
	 * Releases the wrapped schedulable object.
	 */
	public final void release() {
		// The flag is set before the schedulable is released, so other threads checking
		// isReleased() skip this task.
		m_isReleased = true;
		m_schedulable.release();
		
		ScheduleComponentLog.getInstance().log("Released a " + (m_isBegin ? "BEGIN " : "END ") + " schedule task. Id [" + m_id + "]");

		// The paired end task is flagged too, so the scheduler drops it instead of calling stop()
		// on a released schedulable; an end task of an earlier run is removed by dequeue.
		if (hasTimeLimit() && m_endTask != null) {
			m_endTask.m_isReleased = m_isReleased;
		}
	}
	
	/**
	 * Executes this task.
	 * <p>
	 * A begin task executes the underlying {@link Schedulable}; an end task 
	 * stops it.
	 */
	public final void execute() {	
		if(m_isBegin){
			// Runs on the scheduler thread itself; a long execute() delays every other task in the
			// queue.
			m_schedulable.execute();
			ScheduleComponentLog.getInstance().log("Executed a schedule task. Id [" + m_id + "]");
		}else{
			m_schedulable.stop();
			ScheduleComponentLog.getInstance().log("Stopped a schedule task. Id [" + m_id + "]");
		}
	}
	
	/**
	 * Returns whether or not this instance represents a recurring schedule.
	 * 
	 * @return if this task represents a recurring one or not
	 */
	public final boolean recurs() {
		// End tasks never recur; only the begin side is queued again after running.
		return m_isBegin && m_schedulable.isRecurrent();
	}
	
	/**
	 * Returns the flag indicating whether or not this task has been released.
	 * @return  True if this task has been released, false otherwise
	 */
	public boolean isReleased() {
		return m_isReleased;
	}
	
	/**
	 * Returns the schedulable object underlying this task.
	 * <p>
	 * This method is not intended to return a copy of the underlying 
	 * {@link Schedulable} but instead returns the object itself. Thus, 
	 * modification is allowed.
	 * 
	 * @return The encapsulated {@link Schedulable} object.
	 */
	public Schedulable getSchedulable() {
		return this.m_schedulable;
	}
	
	/**
	 * Gets the next ID for the new instance to create.
	 * 
	 * @return the next ID number for a new instance to create
	 */
	private static long getNextId() {
		synchronized (SYNCH) {
			// Pre-increment means the first id is 1, so ids never clash with the -1 enqueue
			// returns for an exhausted task.
			return ++NEXTID;
		}
	}
	
	/**
	 * Stringifies this instance. Useful for displays and debugging.
	 */
	public String toString() {
		UnsyncStringBuffer buff = new UnsyncStringBuffer("ScheduledTask: ");
		buff.append(m_isBegin ? "type: BEGIN" : "type: END");
		buff.append(", id: " + m_id);
		// getTimestamp() throws if the timestamp is still null, so calling toString() on a fresh
		// task fails.
		buff.append(", kick-off-timestamp: " + this.getTimestamp());
		buff.append(", released? " + m_isReleased);
		
		return buff.toString(); 
	}
}
