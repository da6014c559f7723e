package com.drabenix.util.ntask;

import com.drabenix.error.PoolException;
import com.drabenix.util.npool.PoolFactory;

import java.util.List;

/**
 * A Processor can be used to manage execution of Worker Objects.
 * 
 * Processors are wrappers around an ObjectPool that holds WorkerThreads. A
 * Processor maintains a queue of Worker Objects to be execute and delegates
 * them to a WorkerThread.
 * 
 * 
 */
public final class Processor {
	private final ProcessorFactory m_parentFactory;
	private final String m_name;
	private boolean m_closed;
	private final Queue<Worker> m_queue;
	private WorkerThreadPool m_workerThreadPool;
	private final QueueMonitorThread m_monitor;
	private ProcessorContext m_processorContext;

	/**
	 * Initializes the Processor, creates a minimum set number of WorkerThreads,
	 * sets the underling Pool to be grow until it reaches maximum size.
	 * 
	 * @param name
	 * @param context
	 * @param parentFactory
	 */
	Processor(String name, ProcessorContext context,
			ProcessorFactory parentFactory) {

		// The name also keys the pool in PoolFactory and the entry in ProcessorFactory, so it must
		// be unique across both.
		this.m_name = name;
		this.m_processorContext = context;
		this.m_parentFactory = parentFactory;
		this.m_closed = false;

		m_queue = new Queue<Worker>();

		try {
			this.m_workerThreadPool = (WorkerThreadPool) PoolFactory
					.getInstance().createPool(m_name,
							WorkerThreadPool.class.getName());
			
			// The pool has to be configured before the monitor starts, because the monitor checks
			// WorkerThreads out of it straight away.
			m_workerThreadPool.configure(m_processorContext, this);
		} catch (PoolException e) {
			m_processorContext.logException(e,
					"Pooling Exception while creating Pool");
			// With assertions off, a PoolException leaves m_workerThreadPool null or unconfigured,
			// and the later pool calls in this class will then fail.
			assert false : "Should never get a PoolException since name is already checked and class is hard coded";
		}

		m_monitor = new QueueMonitorThread();
		// As a daemon thread, the monitor does not keep the JVM alive on its own.
		m_monitor.setDaemon(true);
		m_monitor.start();
		
		m_processorContext.logInfo(this, "Creating new Processor");
	}

	/**
	 * Submits a Worker object to the Processor
	 * 
	 * @param worker -
	 *            Worker object to be scheduled for execution
	 * 
	 * @throw IllegalStateException if Processor is closed
	 */
	public void execute(Worker worker) {
		// m_closed is not volatile, so a thread other than the one that called cleanUp may not see
		// the closed state at once.
		if (m_closed) {
			throw new IllegalStateException("Processor is done working");
		}

		m_processorContext.logInfo(this, Thread.currentThread().getName()
				+ " Adding worker to Queue: " + worker);
		// The worker is enqueued before the notify, so a monitor that wakes up always finds it.
		// The monitor also checks isEmpty under the same lock before it waits.
		m_queue.queue(worker);

		synchronized (m_queue) {
			m_queue.notify();
		}
	}
	
	/**
	 * This also reconfigures the live pool, so new sizes apply without recreating the Processor.
	 */
	public void configure(ProcessorContext context){
		this.m_processorContext = context;
		if (m_workerThreadPool != null) {
			m_workerThreadPool.configure(context, this);
		}
	}

	/**
	 * Returns if the worker thread pool is at max capacity. 
	 * @return true if this Processor is at maximum capacity, else false.
	 */
	public final boolean isAtMaxCapacity() {
		if (m_workerThreadPool == null) {
			return false;
		}
		return m_workerThreadPool.isAtMaximumCapacity();
	}

	/**
	 * Returns True if the internal worker thread pool is at license limit.
	 */
	public final boolean isAtLicenseLimitCapacity() {
		if (m_workerThreadPool == null) {
			return false;
		}
		return m_workerThreadPool.isAtLicenseLimitCapacity();
	}

	/**
	 * Returns the number of WorkerThreads currently checked out of the
	 * internal worker thread pool.
	 * 
	 * @return the number of checked out WorkerThreads, or 0 if there is no pool.
	 */
	public final int getWorkerThreadPoolCheckedOutCount() {
		if (m_workerThreadPool == null) {
			return 0;
		}
		return m_workerThreadPool.getCheckedOutCount();
	}

	public final String getWorkerThreadPoolInfo() {
		if (m_workerThreadPool == null) {
			return "";
		}
		return m_workerThreadPool.toString();
	}

	/**
	 * @return the maximum number of WorkerThreads that can be submitted this
	 *         Processor
	 */
	public final int getMaximumPoolSize() {
		return m_processorContext.getMaximumPoolSize();
	}

	/**
	 * @return the minimum number of WorkerThreads allowed in this Processor
	 */
	public final int getMinimumPoolSize() {
		return m_processorContext.getMinimumPoolSize();
	}

	/**
	 * Used by a WorkerThread to report completion of a Worker
	 * 
	 * @param w
	 */
	protected void makeAvailable(WorkerThread w) {
		m_processorContext.logInfo(this, "Returning WorkerThread: " + w
				+ " to Pool");
		try {
			// The notify after checkin wakes the monitor so it can hand queued work to the
			// WorkerThread that was just freed.
			m_workerThreadPool.checkin(w);
			synchronized (m_queue) {
				m_queue.notify();
			}

		} catch (PoolException e) {
			m_processorContext.logException(e,
					"pool exception while making WorkerThread available ");
		}
	}

	/**
	 * Removes this Processor from the ProcessorFactory, and releases references
	 * to WorkerThreads that it held.
	 */
	public void close() {
		m_parentFactory.removeProcessor(m_name);
		this.cleanUp();
	}

	/**
	 * 
	 * @return the name of this Procesor, which is also the name of the pool
	 *         that holds WorkerThreads.
	 */
	public String getName() {
		return this.m_name;
	}

	/**
	 * Shutdown this Processor, marking it as closed and terminating its Pool
	 */
	void cleanUp() {
		m_processorContext.logInfo(this, "Closing Processor");
		this.m_closed = true;
		// The pool is closed after the monitor is told to stop, so the monitor is not left waiting
		// for a WorkerThread that will never come.
		m_monitor.stopRunning();

		m_workerThreadPool.close();
		PoolFactory.getInstance().removeEventListener(m_workerThreadPool);
	}

	/**
	 * Finds and active Worker contained inside of this Procesor.
	 * 
	 * @param id
	 *            - ID to identity the proper Processor
	 * @return the Worker object associated with the specified ID.
	 */
	public synchronized Worker findActiveWorker(String id) {
		// Workers running on WorkerThreads are searched first; workers still queued are searched
		// only if none of the running ones matches.
		Worker activeWorker = m_workerThreadPool.findActiveWorker(id);
		if (activeWorker == null) {
			// The loop holds the Queue lock, so queue and dequeue, which are synchronized on the
			// Queue, cannot change the list while it runs.
			synchronized (m_queue) {
				List worklist = m_queue.getUnderlyingList();
				for (int i = 0; i < m_queue.size(); i++) {
					Worker w = (Worker) worklist.get(i);
					if (id.equals(w.getId())) {
						return w;
					}
				}
			}
			// When nothing matches, activeWorker is null at this point, so null is returned.
			return activeWorker;
		} else {
			return activeWorker;
		}
	}

	/**
	 * Serves as the listener to the Queue of Worker object. When this thread
	 * wakes up it retrieves a Worker from the queue and passes it to a
	 * WorkerThread. If the Queue is empty, this thread goes to sleep.
	 * 
	 * 
	 */
	final class QueueMonitorThread extends Thread {
		private boolean m_isRunning = true;

		public QueueMonitorThread() {
			super(m_name + "Monitor Thread");
		}

		public void stopRunning() {
			synchronized (m_queue) {
				// The flag is set and notify is called under the Queue lock, so a monitor that is
				// waiting wakes up and sees the flag is false.
				m_isRunning = false;
				m_queue.notify();
			}
		}

		public void run() {

			int failureCount = 0;
			
			while (m_isRunning) {
				try {
					Object o = m_queue.peek();
					if (o != null) {

						Worker w = (Worker) o;

						// checkout may block or fail once the pool is at maximum or license
						// capacity; a failure counts toward the 5-failure limit and the Worker
						// stays queued, as it is only dequeued once it has a WorkerThread.
						WorkerThread t = (WorkerThread) m_workerThreadPool
								.checkout();
						m_queue.dequeue();
						t.execute(w);

						// Only 5 failures in a row stop the monitor; a successful hand-off sets
						// the count back to 0.
						failureCount = 0;

					} else {

						synchronized (m_queue) {
							// The queue is checked again under the lock, so a notify sent between
							// dequeue and wait is not lost.
							if (m_queue.isEmpty()) {
								m_queue.wait();
							}
						}
					}

				} catch (PoolException e) {

					m_processorContext.logException(e,
							"PoolException while running Monitor Thread");
					failureCount++;

				} catch (InterruptedException e) {

					m_processorContext.logException(e,
							"InterruptedException while running Monitor Thread");
					failureCount++;

				} finally {

					// The check uses ==, so only the fifth consecutive failure triggers the stop.
					// After that the loop ends, because m_isRunning is false.
					if (failureCount == 5) {
						m_processorContext
								.logException(
										new RuntimeException("Processor "
												+ m_name
												+ " is unable to continue"),
										"Processor encountered 5 sequential failures");
						stopRunning();
					}

				}
			}

		}
	}

}
