package com.drabenix.util.scheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Implements a binary heap. Duplicate elements are allowed; that is
 * 
 * <pre>
 *   insert(1)
 *   insert(1)
 *   deleteMin() = 1
 *   deleteMin() = 1
 * </pre>
 * 
 * Few operations are synchronized. The user of this class is expected to keep a
 * lock if access is to be performed on the queue.
 * 
 */
public class BinaryHeap implements PriorityQueue {

	/** Element ID assignment. */
	private long m_idList;

	/** Current number of elements in heap */
	private int m_currentSize;

	/** The tree representation of the heap */
	private QueueElement[] m_array;

	/** Allocation size when full. */
	private static final int ALLOCATION_SIZE = 64;

	/**
	 * Constructs an empty binary heap. Uses default allocation size of 64
	 * elements.
	 */
	public BinaryHeap() {
		this(ALLOCATION_SIZE);
	}

	/**
	 * Constructs the binary heap with capacity based on the supplied max size.
	 * The queue exppands automatically.
	 * 
	 * @param maxSize
	 *            max size of queue
	 */
	public BinaryHeap(final int maxSize) {
		m_currentSize = 0;
		// Slot 0 is kept as a sentinel, so the capacity is maxSize + 1.
		m_array = new QueueElement[maxSize + 1];
	}

	/**
	 * Construct the binary heap given an array of items.
	 * @param items	the queue elements to use
	 */
	public BinaryHeap(QueueElement[] items) {
		// Elements are copied in at index 1 and then put into heap order in linear time.
		m_currentSize = items.length;
		m_array = new QueueElement[items.length + 1];

		// Element 0 does not contain queue element
		// so incrementing the array by one
		System.arraycopy(items, 0, m_array, 1, items.length);
		buildHeap();
	}

	/**
	 * Insert an item into the binary heap.
	 * 
	 * @param item
	 *            item to be inserted.
	 * @return queue elmeent id
	 */
	@SuppressWarnings("unchecked")
	public synchronized long insert(final QueueElement item) {
		int hole;
		ensureCapacity();
		// An element that already has an ID keeps it on reinsertion; only unassigned ones (-1) get
		// the next number.
		if (item.m_id == -1) {
			item.m_id = ++m_idList;
		}

		// Percolate up
		hole = ++m_currentSize;
		// The item is placed at slot 0 as a sentinel, which ends the climb at the root because
		// compareTo against itself is not below zero; the slot is cleared again afterwards.
		m_array[0] = item;
		for (; item.compareTo(m_array[hole / 2]) < 0; hole /= 2) {
			QueueElement temp = m_array[hole];
			m_array[hole] = m_array[hole / 2];
			m_array[hole / 2] = temp;
		}
		m_array[hole] = item;
		m_array[0] = null;
		return item.m_id;
	}

	/**
	 * Find the smallest item in the binary heap.
	 * 
	 * @return the smallest item, or null of the queue is empty.
	 */
	public synchronized QueueElement findMin() {
		if (isEmpty()) {
			return null;
		}
		return m_array[1];
	}

	/**
	 * Remove the smallest item from the binary heap.
	 * 
	 * @return the smallest item or null if the queue is empty.
	 */
	public synchronized QueueElement deleteMin() {
		QueueElement minItem;
		if ((minItem = findMin()) != null) {
			m_array[1] = null;
			// The last element moves to the root and sinks down; its old slot is nulled so no
			// stale reference stays.
			m_array[1] = m_array[m_currentSize--];
			m_array[m_currentSize + 1] = null;
			filterDown(1);
		}
		return minItem;
	}

	/**
	 * Establish heap order property from an arbitrary arrangement of items. Runs in
	 * linear time.
	 */
	private void buildHeap() {
		// Only the parents, from size/2 down to 1, need to sink.
		for (int i = m_currentSize / 2; i > 0; i--) {
			filterDown(i);
		}
	}

	/**
	 * Tests if the heap is logically empty.
	 * 
	 * @return true if empty, false otherwise.
	 */
	public boolean isEmpty() {
		return (m_currentSize == 0);
	}
	
	/**
	 * Returns the number of queue elements.
	 * 
	 * @return the number of queue elements.
	 */
	public int size() {
		return m_currentSize;
	}

	/**
	 * Removes and returns the first instance of an item in the queue with the 
	 * supplied ID.
	 * 
	 * @param id		Queue Element id
	 * @return suplied QueueElement object if found, null otherwise.
	 */
	public synchronized QueueElement deleteItem(final long id) {
		QueueElement foundItem = null;
		int index = findIndex(id);
		if(index >= 1) { // 1-indexed
			foundItem = deleteIndex(index);
		}
		return foundItem;
	}

	/**
	 * Returns all members of the binary heap.
	 * 
	 * @return all elements in the binary heap.
	 */
	public synchronized Iterator getAllElements() {
		List<QueueElement> list = new ArrayList<QueueElement>();
		for (int i = 1; i <= m_currentSize; i++) {
			if (m_array[i] != null)
				list.add(m_array[i]);
		}
		return list.iterator();
	}

	/**
	 * Returns the index	 
	 * @param id		Queue Element id to look for
	 * @return	index if found, -1 otherwise
	 */
	private int findIndex(final long id) {
		for (int i = 1; i <= m_currentSize; i++) {
			// Linear scan. An id of -1 never matches, so elements that have no ID cannot be
			// removed by ID.
			if ((id != -1)
					&& (id == m_array[i].getId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Delete by passing the index in he list.
	 * 
	 * @param index
	 * @return QueueElement object found at the supplied index.
	 */
	private QueueElement deleteIndex(final int index) {
		QueueElement foundItem = m_array[index];
		m_array[index] = null;
		// shift the array only if the index to be removed
		// is not the last one
		if (index < m_currentSize) {
			// Shifting left breaks heap order, so the whole heap is rebuilt, an O(n) cost for each
			// delete.
			System.arraycopy(m_array, index + 1, m_array, index, m_currentSize
					- index);
		}
		m_currentSize--;
		buildHeap();
		return foundItem;
	}

	/**
	 * Make the binary heap logically empty.
	 */
	public synchronized void makeEmpty() {
		if (m_currentSize > 0) {
			Arrays.fill(m_array, null);
		}
		m_currentSize = 0;
	}

	/**
	 * Arranges elements in the queue in ascending order, by pushing elements
	 * farther down the array.
	 * 
	 * @param hole		Queue element offset in queue array
	 */
	@SuppressWarnings("unchecked")
	private void filterDown(int hole) {
		int child;
		QueueElement temp = m_array[hole];

		for (; hole * 2 <= m_currentSize; hole = child) {
			child = hole * 2;
			// Takes the smaller child; the right child is looked at only when it exists.
			if (child != m_currentSize
					&& m_array[child + 1].compareTo(m_array[child]) < 0) {
				child++;
			}
			if (m_array[child].compareTo(temp) < 0) {
				m_array[hole] = m_array[child];
			} else {
				break;
			}
		}
		m_array[hole] = temp;
	}

	/**
	 * Increases the capacity of this binary heap instance, if necessary, to
	 * ensure that it can hold at least one more element.
	 */
	private void ensureCapacity() {
		// Grows by ALLOCATION_SIZE when only slot 0 plus the current elements would fit.
		if (m_currentSize + 1 == m_array.length) {
			QueueElement newArray[] = new QueueElement[m_array.length
					+ ALLOCATION_SIZE];
			System.arraycopy(m_array, 0, newArray, 0, m_array.length);
			m_array = newArray;
		}
	}

}
