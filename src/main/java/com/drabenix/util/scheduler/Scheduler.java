package com.drabenix.util.scheduler;

import com.drabenix.error.TLException;

/**
 * <p>
 * Scheduler is a simple application specific scheduler. 
 * Schedulable applications register and Scheduler service startup
 * with Scheduler to have its {@link Schedulable#schedule}  method
 * called during various times to allow it to run.
 * </p>
 * <p>
 * Scheduler is implemented using a singleton design pattern.
 * </p>
 * A simply usage scenario is as follow;
 * <ul>
 *   <li>Obtain the instance through {@link #getInstance()};</li>
 *   <li>Invoke the method {@link #startup()}. This is only done once within 
 *   a program session (in case of a Java EE program, this is in its life-cycle 
 *   environment (such as an EJB or a servlet)).</li>
 *   <li>Create one or a number of {@link Schedulable} instances;</li>
 *   <li>Pass them to this instance through the method {@link #register(Schedulable)}.</li>
 *   <li>After using them for some time, deregister them through the method 
 *   {@link #deregister(long)}.</li>
 *   <li>When this service is no longer needed, {@link #shutdown()} it.</li>
 * </ul>
 * 
 * Since implementation of schedulable tasks are left to the assumably privileged user,
 * this instance does not verify for faulty implementation which may lead to a non-
 * terminating methods, stopped threads, deadlocks, etc.
 * 
 * The instance of this class works to fulfill each schedulable task submitted 
 * to it, and to guarantee to the best of its ability all behaviors and work are 
 * completed as specified by each {@link Schedulable} instance.
 * 
 */
public class Scheduler {

	/**
	 * The only {@link Scheduler} instance.
	 */
	private final static Scheduler INSTANCE = new Scheduler(); 
	
	/**
	 * The working thread the schedule service uses.
	 */
	private SchedulerThread m_thread;
	/**
	 * The lock object to protect multi-threading issues.
	 */
	private final Object m_lock;
	
	/**
	 * Builds a new {@code Scheduler} instance. The underlying 
	 * {@link SchedulerThread} is created later by {@link #startup()}.
	 *
	 */
	private Scheduler() {
		// Private constructor plus the static INSTANCE keep exactly one scheduler per class
		// loader.
		super();
		m_lock = new Object();
	}
	
	/**
	 * @return the one and only {@link Scheduler} instance
	 */
	public static Scheduler getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Cloning of this instance is not allowed.
	 * 
	 * @throws CloneNotSupportedException always for this instance
	 */
	public Object clone() throws CloneNotSupportedException {
		// Throwing here keeps clone() from producing a second scheduler.
		throw new CloneNotSupportedException();
	}
	
	/**
	 * Starts up the scheduler service. This method creates the underlying working 
	 * thread service, and the object property {@link #m_thread} is thus initialized. 
	 * If the service is already started, nothing happens.
	 * 
	 * <p>
	 * This method must be called prior to services using this instance
	 * can start. However, it has to be called from somewhere outside the 
	 * application; typically from a container such as EJB or a Servlet.
	 * </p>
	 * @throws TLException if the service cannot be started
	 */
	public void startup() throws TLException {
		// This check is not under m_lock, so two threads calling startup() at the same time could
		// each start a thread.
		if(m_thread==null) {
			m_thread = new SchedulerThread();
			m_thread.start();
		}
	}

	/**
	 * Starts the scheduler service with a diagnosticable working thread.
	 * 
	 * @param ts the value handed to the diagnosticable thread
	 * @throws TLException if the service cannot be started
	 */
	public void startupTestMode(long ts) throws TLException {
		synchronized (m_lock) {
			// This replaces any running thread without stopping it, so the old thread keeps
			// running beside the new one.
			m_thread = new DiagnosticableSchedulerThread(ts);
			m_thread.start();
		}
	}
	
	/**
	 * Stops (or shuts down) the scheduler service. 
	 * 
	 * <p>
	 * NB: Before applying shutdown, be sure that all the schedulable 
	 * services are deregistered, or need to find the unique identifier.
	 * </p>
	 * @throws InterruptedException if this thread is interrupted
	 */
	public void shutdown() throws InterruptedException {
		try {
			if(m_thread!=null) {
				// stopScheduling only clears the loop flag and wakes the thread; it returns
				// without waiting for the thread to end.
				m_thread.stopScheduling();
			}
		}
		finally {
			// Cleared even when stopScheduling throws, so a later startup() creates a fresh
			// thread.
			m_thread = null;
		}
	}

	/**
	 * Schedules the given schedulable instance.
	 * 
	 * <p>
	 * The schedulable applications must register with this method and the 
	 * returned value contains the unique identifier of the application.
	 * When application ceases to use the scheduler service it must 
	 * deregister with the assigned unique identifier.
	 * </p>
	 * <p>
	 * After enqueueing, the working thread is woken up if it is sleeping.
	 * </p>
	 * 
	 * @param schedulable  Application scheduling service registered with the 
	 * 		scheduler for routinely updating state.  Note that if no longer
	 * 		interested in received updates, the application must deregister 
	 * 		its schedulable object from the service.
	 * @return the unique ID number associated with the given instance
	 * @throws SchedulerException if the given schedulable instance cannot be 
	 * 		scheduled (or is bad)
	 * @throws InterruptedException if the called thread is interrupted
	 * @see {@link #deregister(long)}
	 */
	public synchronized long register(Schedulable schedulable) throws SchedulerException, InterruptedException {
		// Throws NullPointerException if startup() has not been called or shutdown() already ran,
		// since m_thread is null then.
		long id = m_thread.enqueue(schedulable);
		// wake up the thread in case it is sleeping on an empty queue
		m_thread.wakeup();
		// Returns -1 when the task was exhausted on its first schedule and was released instead of
		// queued.
		return id;
	}
	
	/**
	 * Deregisters the schedulable instance associated with the given ID.
	 * 
	 * <p>
	 * When the thread is waiting on the task being removed, it is 
	 * notified so that it does not execute that task.
	 * </p>
	 * 
	 * @param id the ID to work on
	 * @return if the ID is successfully removed
	 */
	public synchronized boolean deregister(long id) {
		// Also finds the task currently waiting or running, not only those still queued.
		return m_thread.dequeue(id);
	}
	
	/**
	 * Returns the total number of items in schedule queue.
	 * @return Total number of items in schedule queue
	 */
	public synchronized int getTotalItems() {
		// The count includes the task the thread currently holds, when there is one.
		return m_thread.getTotalItems();
	}
	
	/**
	 * Returns the schedule with the supplied id, if found on the queue
	 * @param scheduleId the id of the schedule to get
	 * @return the schedule found or {@code null} if not found
	 */
	public synchronized Schedulable getSchedule(String scheduleId) {
		// Matches on the schedulable's identifier string, not on the numeric id that register
		// returns.
		return m_thread.getSchedule(scheduleId);
	}
}
