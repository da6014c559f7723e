package com.drabenix.util;

import java.util.AbstractList;

/**
 * An implementation of an <tt>ArrayList</tt>, which by using internal variables,
 * provides circular creation or functionality of the list. 
 * This class makes use of internal variables called as head and tail to indicate the
 * first and last positions of an <tt>ArrayList</tt>. As items are added or removed,
 * these variable values are updated accordingly. 
 * <p>
 * The order in which the elements are added to the list is maintained.
 * 
 * @see java.util.ArrayList
 * @see java.util.AbstractList
 * @see java.util.AbstractCollection
 * @see java.util.List
 */
public class CircularArrayList extends AbstractList {

    private int m_sizeI; // The number of elements in the array.
    private int m_maxSizeI; // Maximum size of the array
    private int m_headI; // Pointer to the head of the circular list
    private int m_tailI; // Pointer to the tail of the circular list
    /**
     * Ring storage. m_headI is the physical slot of element 0, and m_tailI is the slot the next
     * add writes.
     */
    private Object[] m_objectA;

    /**
     * The default initial capacity of the <tt>CircularArrayList</tt>
     */
    private static final int DEFAULT_START_SIZE = 10;

    /**
     * Constructor of the <tt>CircularArrayList</tt> that sets the internal values of
     * the head and the tail to <tt>0</tt>.
     */
    public CircularArrayList() {
	allocateVariables(DEFAULT_START_SIZE);
    }

    /**
     * Constructor of the <tt>CircularArrayList</tt> that creates an empty <tt>CircularArrayList</tt>
     * with the specified capacity <tt>size</tt>.
     * 
     * @param size
     *            The initial size of the <tt>CircularArrayList</tt>.
     */
    public CircularArrayList(int size) {
	// A zero capacity is replaced, since doubling 0 in ensureCapacity would never make room.
	if (size == 0) {
	    size = DEFAULT_START_SIZE;
	}

	allocateVariables(size);
    }

    /**
     * Appends the specified element to the end of this list.
     * @see java.util.Collection#add(java.lang.Object)
     * @param obj
     *            The element to insert
     */
    @Override
    public boolean add(Object obj) {
	ensureCapacity(m_sizeI + 1);
	m_objectA[m_tailI++] = obj;
	// Tail wraps to the start of the array once it passes the end.
	if (m_tailI == m_maxSizeI) {
	    m_tailI = 0;
	}
	m_sizeI++;
	return true;
    }

    /**
     * Returns the number of elements in this list.
     * 
     * @see java.util.Collection#size()
     */
    @Override
    public int size() {
	return m_sizeI;
    }

    /**
     * Returns the element at the specified position in the list.
     * 
     * @see java.util.List#get(int)
     * 
     * @param position
     *            The index of the element to return
     * @return The element at the specified position in this list.
     */
    @Override
    public Object get(int position) {
	position = resolveActualPosition(position);
	return m_objectA[position];
    }

    /**
     * Removes the element at the specified position in this list.
     * @see java.util.List#remove(int)
     * @param position
     *            The index of the element to remove
     */
    @Override
    public Object remove(int position) {
	Object temp_obj;
	
	/*
	 * Removes the element at the head of the list
	 */  	
	if(position==0) {
		temp_obj = m_objectA[m_headI];
		m_objectA[m_headI] = null;
		++m_headI;
		if(m_headI>=m_maxSizeI) m_headI=0;
	}
	/*
	 * Remove the element at the given position
	 */
	else
	{
		position = resolveActualPosition(position);
		assert position!=m_headI;
		temp_obj = m_objectA[position];
		
		if(position > m_headI){
			// Shifts the elements between head and the gap one slot right, then advances head past
			// the vacated slot.
			System.arraycopy(m_objectA, m_headI, m_objectA, m_headI+1, position-m_headI);
			m_objectA[m_headI++] = null;
		}
		else
		{
			assert position <= m_tailI;
			if(position < m_tailI) System.arraycopy(m_objectA, position+1, m_objectA, position, m_tailI-position-1);
			m_objectA[--m_tailI] = null;
		}
	}
	m_sizeI--;
	return temp_obj;
    }

    /**
     * Replaces the element at the specified position in this list with
     * the specified element. Returns the element previously at the
     * specified position.
     * @param position position of the element to be overwritten 
     * @param element element to replace   
     * @see  java.util.List#set(int, java.lang.Object)
     */
    @Override
    public Object set(int position, Object element) {
    	position=resolveActualPosition(position);
    	Object old_obj = m_objectA[position];
    	m_objectA[position] = element;
    	return old_obj;
    }
    
    /**
     * Removes all of the elements from this list. 
     * @see java.util.Collection#clear()
     */
    @Override
    public void clear(){
    	for(int i=m_objectA.length-1; i>=0; i--){
    		m_objectA[i]=null;
    	}
    	m_tailI=0;
    	m_headI=0;
    	m_sizeI=0;
    }

    /**
     * Initialize the various member variables.
     * 
     * @param newSize
     *            the number of elements to have room for.
     */
    private void allocateVariables(int newSize) {
		m_maxSizeI = newSize;
		m_objectA = new Object[m_maxSizeI];
		m_tailI = 0;
		m_headI = 0;
		m_sizeI = 0;
    }

    /**
     * Ensure that the List data structure is large enough to hold requiredSize
     * elements.
     * 
     * @param requiredSize
     *            the number of elements required
     */
    private void ensureCapacity(int requiredSize) {
		if (requiredSize > m_maxSizeI) {
		    // Capacity doubles: 10, 20, 40 and so on.
		    m_maxSizeI *= 2; // Double the maximum size of the array
	
		    // create a buffer of the correct size and copy onto it.
		    Object[] temp = new Object[m_maxSizeI];
	
		    // Copies head..end of the old array to the front of the new one so the list starts at
		    // slot 0 again.
		    System.arraycopy(m_objectA, m_headI, temp, 0,m_objectA.length - m_headI);
		    if (m_headI != 0) {
		    	System.arraycopy(m_objectA, 0, temp, m_objectA.length-m_headI, m_tailI+1);
		    }
	
		    m_headI = 0;
		    m_tailI = m_sizeI;
	
		    m_objectA = temp;
		}
    }
    
    /**
     * Helper method to resolve the internal actual position of an element in the array
     * 
     * @param position
     * 		the index of the element to resolve for
     * 
     * @return
     * 		the physical index of the element
     */
    private int resolveActualPosition(int position){
    	// Logical to physical index. With head 8 and capacity 10, position 3 maps to slot 1.
    	return (position+m_headI)%m_maxSizeI;
    }
}
