package com.drabenix.util.scheduler;

/**
 * <p>This class encapsulates the result of scheduling. It provides metrics regarding
 * the proper action a client is suppose to take. The scheduler is simply a time based 
 * operation detector; when a time event occurs, it simply flags a detection. It no 
 * longer performs any action regarding what to do or how to handle an event; handling
 * processes are delegated to client applications.</p>
 *
 */

public class TimeResult {
	
	/**Timestamp denoting the time when the task becomes active*/
	private long m_tsBegin;
	/**Timestamp denoting time at which the timeout occurred*/
	private long m_tsEnd;
	/** schedule group index */  
	private int m_scheduleIndex;
	   
   	/**
   	 * Default constructor of TimeResult class.
   	 * The m_tsbegin, m_tsend and the schedule index are set to -1
   	 */
    public TimeResult() {
    	// -1 on both sides makes a task exhausted and without a time limit.
    	m_tsBegin = -1;
    	m_tsEnd   = -1;
		m_scheduleIndex = -1;
    }
    
    /**
     * Constructor of TimeResult
     * @param begin_time long: timestamp denoting the time when the task becomes active.
     * @param end_time long: timestamp denoting time at which the timeout occurred,
     * 						 or -1 for no time limit.
     */
    public TimeResult(long begin_time, long end_time) {
			// This constructor leaves the schedule index at 0, not -1.
			m_tsBegin = begin_time;
			m_tsEnd = end_time;
    }
	/**
	 * @return int: scheduleIndex a number indicating which group this process belongs to.
	 */
	public int getScheduleIndex() {
		return m_scheduleIndex;
	}

	/**
	 * @param scheduleIndex int: used as an index number to specify this group schedule belongs too.
	 */
	public void setScheduleIndex(int scheduleIndex) {
		m_scheduleIndex = scheduleIndex;
	}

    /**
     * Returns the time a task is active
     * @return long: timestamp denoting the time when the task becomes active.
     */    
    public long getTsBegin() {
    	return m_tsBegin;
	}
    
    /**
     * 
     * @param begin_time long: timestamp denoting the time when the task becomes active.
     */
	public void setTsBegin(long begin_time) {
		this.m_tsBegin = begin_time;
	}

	/**
	 * Returns the end time for a task
	 * @return long: timestamp denoting time at which the task is no longer relevant.
	 */
	public long getTsEnd() {
		return m_tsEnd;
	}
	
	/**
	 * Sets the end time for a task
	 * @param end_time long: timestamp denoting time at which the timeout occurred.
	 */
	public void setTsEnd(long end_time) {
		this.m_tsEnd = end_time;
	}
	
	/**
	 * Indicate whether this timeresult has a time limit after which it should stop.
	 * TimeResult can define a time limit by setting the {@code .m_tsEnd} property 
	 * to a value other than {@code -1}. 
	 * @return if this event has end time binding
	 */
	public final boolean hasTimeLimit() {
		// Only -1 means no limit; any other value, even 0 or a past time, counts as an end time.
		return m_tsEnd != -1;
	}
}
