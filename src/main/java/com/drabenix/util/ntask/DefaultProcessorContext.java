package com.drabenix.util.ntask;

/**
 * DefaultProcessorContext provides default minimum pool size and maximum pool
 * size for Processor threads, minimum pool size is 0 and maximum pool size is
 * Integer.MAX_VALUE.
 * 
 * 
 */
public class DefaultProcessorContext implements ProcessorContext {
	/**
	 * The no-argument constructor and the two-argument constructor accept 0 here, but
	 * setMinimumPoolSize rejects anything below 1, so a minimum of 0 can only be set at
	 * construction.
	 */
	public static final int DEFAULT_MINIMUM_POOL_SIZE = 0;
	public static final int DEFAULT_MAXIMUM_POOL_SIZE = Integer.MAX_VALUE;
	/**
	 * Every constructor uses this idle time and no setter changes it: idle threads never expire.
	 */
	public static final long DEFAULT_MAXIMUM_IDLE_TIME = Long.MAX_VALUE;

	private int m_minimumPoolSize;
	private int m_maximumPoolSize;
	private long m_maximumIdleTime;

	/**
	 * Creates a Processor Context that is intended to be used with a NTask
	 * Processor.
	 * 
	 * @param minimumPoolSize
	 *            - the number of threads to pre create at startup
	 * @param maximumPoolSize
	 *            - the maximum number of threads to create
	 */
	public DefaultProcessorContext(int minimumPoolSize, int maximumPoolSize) {
		this.m_minimumPoolSize = minimumPoolSize;
		this.m_maximumPoolSize = maximumPoolSize;
		this.m_maximumIdleTime = DefaultProcessorContext.DEFAULT_MAXIMUM_IDLE_TIME;
	}

	/**
	 * Creates a Processor Context with minimumPoolSize and maximumPoolSize set
	 * to their defaults
	 * 
	 * minimumPoolSize = DEFAULT_MINIMUM_POOL_SIZE, maximumPoolSize =
	 * DEFAULT_MAXIMUM_POOL_SIZE
	 */
	public DefaultProcessorContext() {
		this.m_maximumPoolSize = DefaultProcessorContext.DEFAULT_MAXIMUM_POOL_SIZE;
		this.m_minimumPoolSize = DefaultProcessorContext.DEFAULT_MINIMUM_POOL_SIZE;
		this.m_maximumIdleTime = DefaultProcessorContext.DEFAULT_MAXIMUM_IDLE_TIME;
	}

	// inherit doc
	public void logInfo(Object source, String message) {
	}

	// inherit doc
	public void logException(Exception exception, String message) {
	}

	/**
	 * Sets the maximum allowed size for the number of Threads
	 * 
	 * @param maximumPoolSize
	 *            - the maximum number of allowed threads
	 */
	public void setMaximumPoolSize(int maximumPoolSize) {
		// Only values of 1 or more are stored; anything else throws and leaves the current maximum
		// unchanged.
		if (maximumPoolSize > 0) {
			this.m_maximumPoolSize = maximumPoolSize;
		} else {
			throw new IllegalArgumentException(
					"maximumPoolSize must be greater than zero");
		}
	}

	/**
	 * Sets the minimum allowed size for the number of Threads
	 * 
	 * @param minimumPoolSize
	 *            - the minimum number of allowed threads
	 */
	public void setMinimumPoolSize(int minimumPoolSize) {
		if (minimumPoolSize > 0) {
			this.m_minimumPoolSize = minimumPoolSize;
		} else {
			throw new IllegalArgumentException(
					"minimumPoolSize must be greater than zero");

		}
	}

	// inherit doc
	public int getMaximumPoolSize() {
		return m_maximumPoolSize;
	}

	// inherit doc
	public int getMinimumPoolSize() {
		return m_minimumPoolSize;
	}

	// inherit doc
	public long getMaximumIdleTime() {
		return m_maximumIdleTime;
	}

	// inherit doc
	public boolean isDaemon() {
		// The WorkerThreads are not daemon threads, so an open Processor keeps the JVM running
		// until it is closed.
		return false;
	}
}
