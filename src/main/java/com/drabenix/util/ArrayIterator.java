/*
 * Walks a slice of an array forward and backward as a read-only ListIterator. m_index points at
 * the element last returned by next and starts one before offset. m_length holds the exclusive end
 * index rather than the slice length. nextIndex and previousIndex are relative to offset, and
 * remove, set and add throw.
 */
package com.drabenix.util;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public class ArrayIterator<E> implements ListIterator<E> {

    private E[] m_array;
    private int m_offset;
    private int m_length;
    private int m_index;

    /**
     * The varargs form iterates the whole array.
     */
    public ArrayIterator(E... array) {
        this(array, 0, array.length);
    }

    public ArrayIterator(E[] array, int len) {
        this(array, 0, len);
    }

    public ArrayIterator(E[] array, int offset, int len) {
        assert array != null;
        assert offset >= 0 && len >= 0 && offset + len <= array.length;
        m_array = array;
        m_offset = offset;
        // Stores the exclusive end (offset + len), not the count; e.g. offset 2 and len 3 give 5,
        // so the last index served is 4.
        m_length = offset + len;
        m_index = offset - 1;
    }

    @Override
    public boolean hasNext() {
        return m_index + 1 < m_length;
    }

    @Override
    public E next() {
        if (m_index + 1 < m_length) {
            return m_array[++m_index];
        }
        throw new NoSuchElementException();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public boolean hasPrevious() {
        return m_index >= m_offset;
    }

    @Override
    public E previous() {
        if (m_index >= m_offset) {
            // Returns the current element and then steps back, so previous() right after next()
            // yields the same element, and a following next() yields it again.
            return m_array[m_index--];
        }
        throw new NoSuchElementException();
    }

    /**
     * Returns the position, relative to offset, of the element next() would return.
     */
    @Override
    public int nextIndex() {
        return m_index + 1 - m_offset;
    }

    @Override
    public int previousIndex() {
        return m_index - m_offset;
    }

    @Override
    public void set(E o) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public void add(E o) {
        throw new UnsupportedOperationException("read-only");
    }
}
