package com.drabenix.util.scheduler;

import com.drabenix.util.nlog.component.ScheduleComponentLog;

import java.util.Iterator;

/**
 * A generic scheduling thread implementation.
 * 
 * <p>
 * This scheduler is basically a priority-queue-based scheduling system. 
 * It is a worker thread that runs independently from any other threads 
 * and executes the scheduled tasks itself.
 * 
 * <p>
 * It uses a priority queue to serialize scheduling event.
 * 
 * <h2>Two Time Limits</h2>
 * There are <i>two</i> different time limits for a scheduled event. The start 
 * time determines when a scheduled event should start, and the end time determines 
 * when a currently running event should stop.
 * 
 * <h2>Work Flow</h2>
 * The logical work flow of this scheduling system is as follows:
 * <ul>
 *   <li>Add new task on the queue;</li>
 *   <li>Check when the next event should start, and sleep until it is time for the 
 *   event to start;</li>
 *   <li>Wake up, refetch the item on top of the queue (to make sure the top of the 
 *   queue is not changed due to event addition and removal, and re-add the item 
 *   on scheduled time (timeout)).</li>
 *   <li>Execute this scheduled event.</li>
 *   <li>Back to the beginning, wait...</li>
 * </ul>
 * 
 */
public class SchedulerThread extends Thread {

	/**
	 * The queue used by this scheduler thread.
	 */
	protected PriorityQueue m_queue;
	/**
	 * The thread waits/sleeps by acquiring this semaphore.
	 * Upon wake-up by other threads, the semaphore is released.
	 */
	protected Semaphore m_sem;
	/**
	 * Whether or not this scheduler should continue running and executing. 
	 * A valid of false terminates this scheduler.
	 */
	protected boolean m_continue;
	/**
	 * The task this scheduler is currently doing.
	 */
	protected ScheduledTask m_executing;
	/**
	 * Flag to denote if the scheduler is waiting or not
	 */
	protected boolean m_isWaiting;
	/**
	 * Flag to denote whether or not this task is executing
	 */
	protected boolean m_isExecuting;
	
	/**
	 * Instantiate a scheduler thread instance with the default thread name.
	 */
	public SchedulerThread() {
		super("SchedulerThread");

		// The heap orders tasks by ScheduledTask.compareTo, so deleteMin yields the earliest due
		// task.
		m_queue = new BinaryHeap();
		// Starting at zero makes the first sleep() block until some caller wakes it.
		m_sem = new Semaphore(0);
		m_continue = true;
		m_isExecuting = false;
	}
	
	/**
	 * Makes this thread sleeps (or waits in terms of mutex) by acquiring the semaphore.
	 * 
	 * @throws InterruptedException when the called thread is interrupted while waiting
	 */
	public void sleep() throws InterruptedException {
		// This instance method hides none of Thread's static sleep methods, since its signature
		// differs.
		m_sem.acquire();
	}
	
	/**
	 * Wakes this scheduler up by releasing the semaphore.
	 * 
	 * @throws InterruptedException when the called thread is interrupted while waiting
	 */
	public void wakeup() throws InterruptedException {
		// Releases only while the thread is blocked, so permits do not pile up and skip later
		// sleeps.
		if (m_sem.isSleeping()) {
			m_sem.release();
		}
	}
	
	/**
	 * Inserts a task to the queue by creating a new {@link ScheduledTask} instance.
	 * 
	 * @param schedulable the task to be serviced
	 * @return enqueue a task to the queue
	 * @throws SchedulerException if the given {@link Schedulable} object cannot 
	 * 		be added for any reason
	 */
	public synchronized long enqueue(Schedulable schedulable) throws SchedulerException {
		return enqueue(new ScheduledTask(schedulable));
	}
	
	/**
	 * Inserts the given task to this queue. The task is lined up according to
	 * its schedule time.
	 * 
	 * @param sched the task to be added
	 * @return the enqueued id
	 */
	private synchronized long enqueue(ScheduledTask sched) {
		long id = -1L;
		try {
			// A failed reschedule is only logged; the task then counts as exhausted if it has no
			// timestamp.
			sched.reschedule();	
			
			ScheduleComponentLog.getInstance().log("SchedulerThread.enqueue(task): Task has been rescheduled.");
		} catch (SchedulerException e) {
			ScheduleComponentLog.getInstance().log(e);
		}
		
		if (!sched.isExhausted()) {
			// wait for another schedule or to end itself
			id = m_queue.insert(sched);	
			ScheduleComponentLog.getInstance().log("SchedulerThread.enqueue(task): Rescheduled task has been inserted in the queue.");
				
			synchronized (this) {
				// if the new task is due before the task being waited on,
				// put the waited task back and notify so that the thread
				// picks the next one from the queue
				
				if ((!m_isExecuting) && (m_executing != null) && (sched.getTimestamp() < m_executing.getTimestamp())) {
					
					if (!m_executing.isReleased()) {
					
						// The preempted task goes back into the heap so it still runs at its own
						// time.
						m_queue.insert(m_executing);
						
						try {
							wakeup();
							ScheduleComponentLog.getInstance().log("SchedulerThread.enqueue(): waking it up.");
						} catch (InterruptedException e) {
							ScheduleComponentLog.getInstance().log("SchedulerThread.enqueue(): waking it up.", e);
						}
					}
		
					// Clearing m_executing stops doWait and doExecute from
					// running the preempted task early.
					m_executing = null;
					if(m_isWaiting) {
						notify();
						ScheduleComponentLog.getInstance().log("SchedulerThread.enqueue(): notifying the current waiting task.");
					}
						
				}
			}
		} else {
			// task is exhausted so make sure it is released
			sched.release();
			ScheduleComponentLog.getInstance().log("SchedulerThread.enqueue(task): Task has been released on exhausted.");
		}
		
		return id;
	}
	
	/**
	 * Removes a task from the queue.
	 * 
	 * @param id the ID of the task to remove
	 * @return whether or not a task of the given ID was successfully removed from 
	 * 		the queue
	 */
	public synchronized boolean dequeue(long id) {
		// Queue removal is by id; a begin task and its end task share the id, so both are removed.
		QueueElement schedule = m_queue.deleteItem(id);
		
		boolean isSuccess = true;
		
		if (schedule == null) {
			// didn't find in the queue so check if it the task that is executing now
			if (m_executing != null && m_executing.getId() == id) {
				// The task in hand is only flagged as released; if it is already running it
				// finishes, and doExecute then skips recurring.
				m_executing.release();
				
				if (m_isWaiting) {
					m_executing = null;
					// Wakes doWait early so the released task is dropped instead of waiting out
					// its time.
					notify();
					ScheduleComponentLog.getInstance().log("SchedulerThread.dequeue(): notifying the current waiting task.");
				}
				
				isSuccess = true;
			
			} else {
				// not found in queue or in execution
				
				isSuccess = false;
			
			}
		} else {
			isSuccess = true;
			((ScheduledTask) schedule).release();
			schedule  = null;
			ScheduleComponentLog.getInstance().log("SchedulerThread.dequeue(): successfully dequeue a task.");
			// The paired task, queued or in hand, is dropped as well.
			dequeue(id);
		}
		
		ScheduleComponentLog.getInstance().log("Current tasks in queue: " + getTotalItems());
		return isSuccess;
	}
	
	/**
	 * Tells the scheduler to stop scheduling and make this thread disposable.
	 * 
	 * @throws InterruptedException when this thread is being waken up
	 */
	public void stopScheduling() throws InterruptedException {
		// stop scheduling and wake up this thread
		// When this thread wake up, it will dead *soon*.
		m_continue = false;
		// If the thread is waiting in doWait rather than on the semaphore, it only stops after
		// that wait and execution end.
		wakeup();	
		
		ScheduleComponentLog.getInstance().log("SchedulerThread.stopScheduling(): Schedule has been stopped.");
	}
	
	/**
	 * route to {@link java.lang.Runnable#run()}.
	 */
	public void run() {
		m_isWaiting = false;

		while (m_continue) {
			// if the queue is empty, go wait up
			if (m_queue.isEmpty()) {
				synchronized(this) {
					// Under the monitor, so getTotalItems and getSchedule do not count a finished
					// task while the thread sleeps.
					m_executing = null;
				}
				
				try {
					// If the queue is empty, it blocks the thread.
					// Registering a schedulable wakes the thread up.
					
					ScheduleComponentLog.getInstance().log("SchedulerThread.run(): No task on the queue. The schedule is sleeping.");
					// Checked again under the semaphore's lock: a register() landing after the check
					// above then finds the thread sleeping and wakes it.
					synchronized (m_sem) {
						if (m_queue.isEmpty()) {
							sleep();
						}
					}
					
					
				} catch (InterruptedException e) {
					ScheduleComponentLog.getInstance().log("SchedulerThread.run(): Schedule has been interrupted. Waking up now.", e);
				}
			}
			
			// queue is not empty, start the first schedule in wait
			synchronized(this) {
				//did we, by chance, receive an empty queue case
				if (!m_queue.isEmpty()) {
					// Another thread may have emptied the queue after the wakeup, so the emptiness
					// check above is repeated under the lock.
					m_executing = (ScheduledTask) m_queue.deleteMin();
					
					// making sure that we don't execute a dequeued schedule
					if(!m_executing.isReleased()) {
						
						// if the task has an end time, enqueue and it will be executed later
						// to tell the scheduled thread to release (or 'stop working')
						// though, the scheduled thread may actually ignore it (flag)
						if(m_executing.hasTimeLimit()) {
							// The end task is queued as soon as its begin task is picked, so the
							// stop is already queued before execute() runs.
							enqueue(m_executing.getEnd());
						}	
						
					} else {
						// A task released while queued is dropped here so that it never runs.
						m_executing = null;
					}
				}
			}
			
			// this call is outside the synch block because its thread synch 
			// uses the current object's monitor. Don't call this inside 
			// an another object's synch block!!!!!
			doWait();
			// Runs even after doWait returned early; doExecute returns at once if m_executing was
			// cleared.
			doExecute();
		}
		
		ScheduleComponentLog.getInstance().log("SchedulerThread.run(): Schedule has been stopped.");
	}
	
	/**
	 * Returns the total number of items in queue.
	 * @return Number of items in queue
	 */
	public synchronized int getTotalItems() {
		int queueSize = m_queue.size();
		
		if(m_executing != null) {
			// The held task has been taken off the heap, so it is counted separately.
			queueSize++;
		}
		
		return queueSize;
	}
	
	/**
	 * Returns the schedule with the given id, if found on the queue
	 * @param scheduleId the id to look for
	 * @return the schedule found or {@code null} if not found
	 */
	public synchronized Schedulable getSchedule(String scheduleId) {
		// Throws NullPointerException for a null scheduleId.
		if (m_executing != null && scheduleId.equals(m_executing.getSchedulable().getIdentifer())) {
			return m_executing.getSchedulable();
		}
		
		for (Iterator it = m_queue.getAllElements(); it.hasNext();) {
			ScheduledTask task = (ScheduledTask)it.next();
			if (scheduleId.equals(task.getSchedulable().getIdentifer()))
				return task.getSchedulable();
		}
		
		return null;
	}
	
	/**
	 * Works on the executing method.
	 * 
	 * <p>
	 * For a start, this scheduler checks to see if there is an executing 
	 * {@link Schedulable} inside this queue. If there is, then it will wait as long 
	 * as there is no notices coming from other threads (e.g. new task is added to the 
	 * queue) and the current execution timeout has not been issued.
	 * 
	 * Timeout for the current execution comes in two types: start timestamp and 
	 * end timestamp.
	 * <p>
	 * If there is no scheduled task for this scheduling thread, this method returns 
	 * control to its calling method.<br/>
	 * If there is a scheduled task, then 
	 * <ul>
	 *   <li>this scheduler checks the timestamp for the task. If, based on its 
	 *   <i>exiting</i> condition, this task has <i>elapsed</i>, then return control.</li>
	 *   <li>otherwise, this scheduler sleeps until this scheduled task has been preempted.</li>
	 * </ul>
	 */
	protected void doWait() {
			ScheduledTask current = m_executing;
			if (current != null) {
					// A zero or negative wait means the task is already due, so it runs at once.
					long waitTime = current.getTimestamp() - System.currentTimeMillis();
					
					if (waitTime > 0) {
						
						synchronized (this)
						{
							m_isWaiting = true;
							try {
								ScheduleComponentLog.getInstance().log("SchedulerThread.doWait(): current task ["+ current.getId() +" is waiting..."+ waitTime);
								// Wakes early on notify() from enqueue or dequeue, which clear
								// m_executing to cancel the run.
								if (m_executing == current) {
									wait(waitTime);
								}
								//wait it out (might wake up with notify before end of wait time)
							} catch (InterruptedException e) {
								ScheduleComponentLog.getInstance().log("SchedulerThread.wait(): Schedule has been interrupted on wait. Waking up now.", e);
							}
							m_isWaiting = false;
						}
						
						synchronized(this) {
							// drop the task if it was released while waiting
							if (m_executing != null && m_executing.isReleased()) {
								try {
									// Releasing again also flags the paired end task.
									m_executing.release();
								} finally {
									m_executing = null;
								}
							}
						}
					}
		}
	}
	
	/**
	 * Performs the actual task execution. A begin task executes its 
	 * schedulable object, an end task stops it.
	 * 
	 * Afterwards a released or non-recurring task is released, and a 
	 * recurring task is enqueued again under the same ID.
	 */
	protected void doExecute() {
		
		//saves a copy of the current task
		ScheduledTask executing;
		
		synchronized(this) {
			// Taking a local copy under the lock means a later change by other threads cannot swap
			// the task mid-run.
			executing = m_executing;
			m_isExecuting = (executing != null);
		}
		
		// work on the copy so that changes to m_executing by other
		// threads do not affect this execution
		
		if (executing != null) {
	
			//indicates if the schedule is executing
			m_isExecuting = true;
			
			//executes the task
			executing.execute();
			
			m_isExecuting = false;
			
			if(executing.isReleased()) {
				
				// A task released during execution is released once more, which reaches the
				// schedulable and the end task again.
				executing.release();
		
			} else {
				if (executing.recurs()) {
					// Reusing the id keeps deregister working across recurrences; enqueue asks the
					// schedulable for its next time.
					enqueue(new ScheduledTask(executing.getSchedulable(), executing.getId()));
					try {
						wakeup();
						ScheduleComponentLog.getInstance().log("SchedulerThread.doExecute(): waking it up.");
					} catch (InterruptedException e) {
						ScheduleComponentLog.getInstance().log("SchedulerThread.doExecute(): Schedule has been interrupted.", e);
					}
				} else {
					executing.release();
				}
			}
			
			synchronized(this){
				m_executing = null;
			}			
		}
	}
}
