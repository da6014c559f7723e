package com.drabenix.util;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The backing array grows on demand by doubling, and slots never set hold null.
 */
public class SparseArray {

    private static final int DEFAULT_CAPACITY = 128;

    private Object[] elements;

    /**
     * highIndex is the largest index passed to set since the last clear. It is 0 when empty, so an
     * empty array and one with only index 0 set look alike here.
     */
    private int highIndex;

    public SparseArray() {
        this(DEFAULT_CAPACITY);
    }

    public SparseArray(int initialCapacity) {
        assert (initialCapacity >= 0);
        elements = new Object[initialCapacity];
        highIndex = 0;
    }
    
    /**
     * This is the backing array itself, and ensureCapacity swaps in a new one. A reference taken
     * earlier does not see writes made after a resize.
     */
    public final Object [] getArray()
    {
        return elements; 
    }
    

    public final int getLength() {
        return elements.length;
    }

    public final int length() {
        return elements.length;
    }

    /**
     * Returns the value of the highest index, even if that is higher than the current size.
     * @return the highIndex.
     */
    public final int getHighIndex() {
        return highIndex;
    }

    public final void clear() {
        // The capacity is kept; only the contents and highIndex are reset.
        Arrays.fill(elements, null);
        highIndex = 0;
    }

    /**
     * Sets the element at the given index of this array to be the given value.
     * Returns the old element, or null.
     * 
     * @param index
     *            the index of the element being changed
     * @param value
     *            the new element at this array index
     * @return the original element at this array index, null if no element
     *             before this operation
     */
    public final Object set(int index, Object value) {
        if (index < 0)
            throw new ArrayIndexOutOfBoundsException(index);
        if (highIndex < index)
            highIndex = index;
        // ensureCapacity grows while the length is at most minCapacity. So set(128) on a length of
        // 128 asks for 129 and gets 256.
        ensureCapacity(index + 1);

        Object result = elements[index];
        elements[index] = value;
        return result;
    }

    /**
     * Returns the element of this array at a given index, or null if no such
     * element exists.
     * 
     * @param index
     *            the index of the element being accessed
     * @return the element at the given index
     * @exception ArrayIndexOutOfBoundsException
     *                if index < 0
     */
    public final Object elementAt(int index) {
        if (index < 0)
            throw new ArrayIndexOutOfBoundsException(index);
        // Reads past the current length return null instead of throwing.
        return index < elements.length ? elements[index] : null;
    }

    /**
     * Returns an iterator over the values of the array.
     * @return the iterator 
     */
    public final Iterator iterator() {
        return new ArrayIterator();
    }

    /**
     * Replaces element at an existing index of this array. If the index does
     * not exist, an ArrayIndexOutOfBoundsException will be thrown.
     * 
     * @param index
     *            the position of the element you wish to replace
     * @param o
     *            the object to be placed at the given index
     * @exception ArrayIndexOutOfBoundsException
     *                if a replacement cannot be made at the given location
     */
    public final void replace(int index, Object o) {
        // replace never grows the array; only indexes below the current length are accepted.
        if (index >= elements.length || index < 0)
            throw new ArrayIndexOutOfBoundsException(index);
        set(index, o);
    }

    /**
     * Ensures that the array is longer than minCapacity, doubling its length
     * as often as necessary. The array is never shrunk.
     * @param minCapacity the index the array must be able to hold.
     */
    public final void ensureCapacity(int minCapacity) {
        if (elements.length <= minCapacity) {
            Object[] oldElements = elements;
            // A zero-length array starts from DEFAULT_CAPACITY. For example, length 0 with
            // minCapacity 300 goes 128, 256, 512.
            int newCapacity = (elements.length > 0) ?
                              (elements.length << 1) 
                            : DEFAULT_CAPACITY;
            while (newCapacity <= minCapacity)
                newCapacity <<= 1;
            elements = new Object[newCapacity];
            System.arraycopy(oldElements, 0, elements, 0, oldElements.length);
        }
    }

    /**
     * An Iterator over the values in the array.
     */
    public class ArrayIterator implements Iterator {

        private int position = 0;

        /**
         * Tells whether the iteration has more elements.
         * 
         * @return true if there are more elements
         */
        public final boolean hasNext() {
            // The iterator walks the backing array slots, null slots included, not only those that
            // were set.
            return position < elements.length - 1;
        }

        /**
         * Retrieves the next element in the iteration.
         * 
         * @return the next element
         */
        public final Object next() {
            // Once exhausted, next returns null instead of throwing.
            return hasNext() ? elements[position++] : null;
        }

        /**
         * Clears the array element next() returned last.
         */
        public final void remove() {
            // The slot is set to null, and highIndex is left unchanged.
            if (position > 0) 
                elements[position - 1] = null;
        }
    }
    
}
