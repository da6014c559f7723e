package com.drabenix.util.scheduler;

/**
 * This class is an abstract class that needs to be extended by every object 
 * that is scheduled. It ensures that the Scheduler is able to identify an 
 * object properly and is able to order the queue accordingly. 
 */
public abstract class QueueElement implements Comparable {

	/** Schedule ID. */
	long m_id = PriorityQueue.UNASSIGNED_ID;

	/**
	 * This method needs to be overridden by the actual extension class to 
	 * provide information on how the heap can compare two queue elements. 
	 *  	 
	 * @param other 	Reference to the another queue element to compare
	 * @return int 		value indicating ordering position
	 */
	public abstract int compareTo(Object other);

	/**
	 * Retrieves the ID reference of the queue element.
	 * <p>
	 * @return id the reference ID of the queue element.
	 */
	public long getId() {
		return m_id;
	}

	/**
	 * Sets the id referecene of the queue element.
	 * <p>
	 * @param id the desired <code>id</code> of the queue element.
	 */
	public void setId(long id) {
		m_id = id;
	}

}
