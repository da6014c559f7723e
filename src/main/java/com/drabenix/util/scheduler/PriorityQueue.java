package com.drabenix.util.scheduler;

import java.util.Iterator;

/**
 * Implementing class string should model a priority queue. The ordering of items in
 * the priority queue is handled by the QueueElement object that is being used, and
 * as such does not need to be done within the implementing class. Moreover, both
 * implementing class and QueueElements should make no assumptions whether the queue
 * is a max or min queue (for instance, the ordering can be changed based
 * on some criteria that is only known by the Queue Element Object. This affects
 * the orderiung as well.
 */
public interface PriorityQueue {

	/**
	 * Elements carry this ID until BinaryHeap.insert assigns one.
	 */
	public static final long UNASSIGNED_ID = -1;

	/**
	 * Inserts the supplied QueueElement and returns the ID given to it.
	 * <p>
	 * @param item the queue element to be inserted
	 * <p>
	 * @return queue element ID
	 */
	long insert(QueueElement item);

	/**
	 * Returns a reference to the queue element with the highest priority.
	 * <p>
	 * @return the reference of the queue element with the highest priority.
	 */
	QueueElement findMin();

	/**
	 * Removes and returns the queue element with the highest priority.
	 * <p>
	 * @return Object the queue element with the highest priority.
	 */
	QueueElement deleteMin();

	/**
	 * Returns true if queue is empty. False otherwise.
	 * <p>
	 * @return true if the queue is empty.
	 */
	boolean isEmpty();

	/**
	 * Discard the queue, and release all resources allocated to it.
	 */
	void makeEmpty();

	/**
	 * Returns the number of queue elements.
	 * <p>
	 * @return the number of queue elements.
	 */
	int size();

	/**
	 * Removes and returns the first instance of an item in the queue with the supplied ID.
	 * <p>
	 * @param id queue elemnet id to find
	 * <p>
	 * @return suplied QueueElement object if found, null otherwise.
	 */
	QueueElement deleteItem(long id);

	/**
	 * Returns all elements in the queue.
	 * 
	 * @return iterator over all elements in the queue
	 */
	Iterator getAllElements();

}
