package com.drabenix.util;

import java.util.AbstractList;
import java.util.Arrays;

/**
 * The HeadRemoveArrayList class is an implementation
 * of the AbstractList class and the List interface.
 * The objects in this list can be set and manipulated but
 * can only be removed from the head of the list (index 0).
 *
 * The data is stored internally as a circular array.
 * As elements are added to the end of the list they are appended.
 *
 * When elements are removed the head index simply increases and wraps around;
 * the removed slot is cleared.
 */
public class HeadRemoveArrayList<T> extends AbstractList<T>{
	// Default number of objects in an empty list
	private static final int DEFAULT_START_SIZE = 10;

	private int m_size;
	private int m_maxSize;
	private int m_head;
	private int m_tail;
	private T[] m_object;

	public HeadRemoveArrayList(){
		allocateVariables(DEFAULT_START_SIZE);
	}

	/**
	 * Constructs a new HeadRemoveArrayList instance.
	 *
	 * @param size the desired initial size of the ArrayList
	 */
	public HeadRemoveArrayList(int size) {
		allocateVariables(size);
	}

  /**
   * Place an object into the HeadRemoveArrayList. The object
   * will be placed in the list immediately following the
   * last object added.
   *
   * @param object a value of type <code>Object</code>
   * @return a value of type <code>boolean</code> returns true
   * @see #get(int)
   * @see #set(int, Object)
   * @see #remove(int)
   */
  public boolean add(T object ) {
    // Capacity is checked before the write; with m_size equal to m_maxSize the array doubles
    // first.
    ensureCapacity(m_size);
    // The slot follows the head: with capacity 10, head 8 and size 3, the new element goes to
    // (3+8)%10 = 1.
    int index = (m_size + m_head ) % m_maxSize;
    m_object[index] = object;
    // m_tail is advanced separately; add and ensureCapacity maintain it, but the slot to write is
    // computed from m_head and m_size.
    m_size ++;
    if( ++m_tail >= m_object.length ) {
      m_tail = 0;
    }
    return true;
  }

  /**
   * Replaces the element at the specified position in this List with the specified
   * element.
   *
   * @param index a value of type <code>int</code>
   * @param object a value of type <code>Object</code>
   * @return the element previously at the position
   */
  public T set( int index, T object ) {
    // No bounds check against m_size; an index past the size resolves to a stale or empty slot
    // instead of throwing.
    int realIndex = resolveActualPosition( index );
    T oldObject = m_object[realIndex];
    m_object[realIndex] = object;
    return oldObject;
  }

  /**
   * @return the size of the HeadRemoveArrayList
   */
  public int size() {
    return m_size;
  }

  /**
   * Set all Object to null and reset index of array to 0.
   */
  public void clear() {
    Arrays.fill( m_object, null );
    m_tail = 0;
    m_head = 0;
    m_size = 0;
  }

  /**
   * Uses the index relative to the head and resolves the actual array position.
   *
   * @param index a positive value of type <code>int</code>
   *
   * @return a value of type <code>Object</code>
   */
  public T get(int index) {
    int realIndex = resolveActualPosition( index );
    return m_object[realIndex];
  }

  /**
   * Remove an object from the HeadRemoveArrayList. The object
   * will only ever be removed from the head of the list ( index = 0 ).
   *
   * @param index a positive value of type <code>int</code>
   *        which must equal zero.
   *
   * @return a value of type <code>Object</code> returns the removed
   *         object.
   * @exception IllegalArgumentException if index is not zero
   * @see #get(int)
   * @see #set(int, Object)
   * @see #add(Object)
   */
	public T remove( int index ) {
		if( index != 0 ){
			throw new IllegalArgumentException(
					"The HeadRemoveArrayList only allows elements to be removed from the head (index 0)" );
		}

		// Nothing checks for an empty list, so remove(0) on an empty list returns null and drives
		// m_size negative.
		T oldObject = m_object[m_head];
		m_object[m_head] = null;
		m_size --;

		// Head advances and wraps to 0, so removal is O(1) with no element shifting.
		if( ++m_head >= m_maxSize ) {
			m_head = 0;
		}
		return oldObject;
	}

	private void allocateVariables(int size){
		m_maxSize = size;
		m_object = (T[])new Object[size];
		m_tail = 0;
		m_head = 0;
		m_size = 0;
	}

	/**
	 * Ensures that the underlying array can store requiredCapacity number
	 * of elements. If the underlying array is full reallocate it with
	 * twice as much capacity and copy all elements to the new array.
	 *
	 * @param requiredCapacity the capacity of the list.
	 */
	private void ensureCapacity(int requiredCapacity){
		if( requiredCapacity >= m_maxSize ){
			// Doubling keeps appends amortised O(1): capacity 10 grows to 20, then 40.
			m_maxSize = Math.max( 1, m_maxSize << 1 ); // double the maximum size (at least 1).
			Object[] newObject = new Object[m_maxSize];
			// The first copy moves the run from head to the old array's end to the front of the
			// new array, restoring head at index 0.
			System.arraycopy( m_object, m_head, newObject, 0, m_object.length - m_head );
			if( m_head != 0 )
			System.arraycopy( m_object, 0, newObject, m_object.length - m_head, m_tail + 1 );
			m_head = 0;
			// After compaction the elements fill indexes 0 to m_size-1, so the tail becomes
			// m_size.
			m_tail = m_size;
			m_object = (T[])newObject;
		}
	}

	private int resolveActualPosition(int index){
		// An index relative to the head maps round the array: head 7, index 5, capacity 10 gives
		// slot 2.
		return ( index + m_head ) % m_maxSize;
	}
}
