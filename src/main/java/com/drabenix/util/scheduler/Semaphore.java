package com.drabenix.util.scheduler;

/**
 * A simply {@code Semaphore} implementation.
 * 
 * <p>
 * The semaphore has operations; acquire() and release(). A process that calls acquire() 
 * will wait if the counting semaphore is zero. A process that calls release() increases 
 * the counting semaphore  by one.
 */
public class Semaphore {

	/** Counting for this semaphore */
	private int m_counter;
	/** Whether or not this instance blocks its calling thread */
	private boolean m_sleeping = false;

	/**
	 * Constructs a default semaphore instance with counter zero.
	 * 
	 * @see #Semaphore(int)
	 */
	public Semaphore() {
		// A zero count means the first acquire() blocks.
		this(0);
	}

	/**
	 * Constructs a {@code Semaphore} instance with the counter parameter.
	 * 
	 * <p>
	 * For instance, a counting semaphore with counter value 1 is usually for
	 * mutual exclusion purpose 
	 * 
	 * @param counter the initial counter value
	 */
	public Semaphore(int counter) {
		// Only checked when assertions are enabled; otherwise a negative count would make
		// acquire() block.
		assert counter >= 0;
		m_counter = counter;
	}

	/**
	 * Releases this semaphore so that other blockers could resume.
	 * 
	 * <p>
	 * Release operation increases the counter by 1. If the counter was zero, 
	 * the threads blocked on this semaphore are woken up; each takes a permit or waits again.
	 */
	public synchronized void release() {
		if (m_counter == 0) {
			// The flag is cleared before notifyAll(), so wakeup() does not release again while the
			// waiter resumes. All waiters wake, since later releases that find the counter positive
			// notify no one.
			m_sleeping = false;
			notifyAll();
		}
		
		m_counter++;
	}

	/**
	 * Acquires this semaphore, possibly resulting in blocking the calling thread if 
	 * this semaphore is busy in use.
	 * 
	 * <p> 
	 * In acquiring operation, if the value is zero, then the calling 
	 * thread gets blocked. 
	 * 
	 * <p>
	 * Once the counter value is positive, the value of the semaphore is 
	 * decremented by 1.
	 * 
	 * @throws InterruptedException
	 */
	public synchronized void acquire() throws InterruptedException {
		// Loops so that a spurious wakeup, or a permit taken by another thread first, puts the
		// caller back to sleep.
		while (m_counter == 0) {
			// if value is not positive 
			// then wait...

			// flag that the thread is sleeping
			m_sleeping = true;
			// wait() gives up the monitor, so release() can get in.
			wait();
		}
		
		m_counter--;
	}
	
	/**
	 * Indicates if the thread is sleeping or not
	 * @return thread sleeping flag
	 */
	public synchronized boolean isSleeping() {
		return m_sleeping;
	}
}
