/*
 * Presents a range of an existing array as a read-only, fixed-size List without copying it, so
 * later writes to the array show through. The bounds are stored as a start and an exclusive end in
 * array coordinates. get, indexOf and lastIndexOf convert between view positions and array
 * positions by adding or subtracting the start. Iteration uses ArrayIterator over the same range,
 * and subList builds another view over the same array. Every mutator throws
 * UnsupportedOperationException.
 */
package com.drabenix.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ArrayReferenceList<E> implements List<E> {

    private final E[] m_array;
    private final int m_start;
    /**
     * Exclusive end in array coordinates, so size is m_end - m_start.
     */
    private final int m_end;

    public ArrayReferenceList(E[] array) {
        this(array, 0, array.length);
    }

    public ArrayReferenceList(E[] array, int start, int len) {
        assert array != null;
        assert start >= 0 && len >= 0 && start + len <= array.length;
        m_array = array;
        m_start = start;
        m_end = start + len;
    }

    @Override
    public int size() {
        return m_end - m_start;
    }

    @Override
    public boolean isEmpty() {
        return m_end == m_start;
    }

    @Override
    public boolean contains(Object o) {
        boolean found = false;

        for (int i = m_start; i < m_end; i += 1) {
            // Null is matched by identity and other values by their equals, so a null inside the
            // range can be found.
            if (o == null ? m_array[i] == null : o.equals(m_array[i])) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayIterator<E>(m_array, m_start, m_end - m_start);
    }

    @Override
    public Object[] toArray() {
        int size = m_end - m_start;
        // Copies the range, so changes to the returned array do not reach the backing array.
        Object[] items = new Object[size];
        System.arraycopy(m_array, m_start, items, 0, size);
        return items;
    }

    @Override
    public <T> T[] toArray(T[] array) {
        int size = size();
        // When the given array is large enough it is filled in place, and a longer one gets a null
        // after the last element.
        if (array.length < size) {
            @SuppressWarnings("unchecked")
            T[] newArray = (T[]) Array.newInstance(array.getClass().getComponentType(), size);
            array = newArray;
        }
        System.arraycopy(m_array, m_start, array, 0, size);
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    @Override
    public boolean add(E e) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public boolean remove(Object o) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        // Starts true so an empty argument gives true; each element resets it to false until a
        // match is found. The scan skips null slots, so a null element of the argument is never
        // matched.
        boolean foundAll = true;

        for (Object o : c) {
            foundAll = false;
            for (int i = m_start; i < m_end; i += 1) {
                Object o2 = m_array[i];
                if (o2 != null && o2.equals(o)) {
                    foundAll = true;
                    break;
                }
            }
            if (!foundAll) {
                break;
            }
        }
        return foundAll;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public E get(int index) {
        // The index is checked against the view size, not the array, so positions outside the
        // range throw even when the array has them.
        if (index >= 0 && index < size()) {
            return m_array[m_start + index];
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public E set(int index, E element) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public void add(int index, E element) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public E remove(int index) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int indexOf(Object o) {
        // Returns a view position; e.g. start 3 and a match at array index 5 give 2. Null slots
        // are skipped, so a null argument gives -1.
        for (int i = m_start; i < m_end; i += 1) {
            Object o2 = m_array[i];
            if (o2 != null && o2.equals(o)) {
                return i - m_start;
            }
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object o) {
        // Scans backward from the last slot, so the highest matching view position is returned.
        for (int i = m_end - 1; i >= m_start; i -= 1) {
            Object o2 = m_array[i];
            if (o2 != null && o2.equals(o)) {
                return i - m_start;
            }
        }
        return -1;
    }

    @Override
    public ListIterator<E> listIterator() {
        return new ArrayIterator<>(m_array, m_start, m_end - m_start);
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        // The iterator covers the whole view and is stepped to index, so its indexes and
        // hasPrevious are relative to the view; an index past the end throws from next().
        ListIterator<E> iterator = listIterator();
        while (iterator.nextIndex() < index) {
            iterator.next();
        }
        return iterator;
    }

    @Override
    public List<E> subList(int fromIndex, int toIndex) {
        // fromIndex is relative to this view; e.g. a view starting at 2 with subList(1, 3) covers
        // array indexes 3 and 4. The bounds are checked only by the constructor's assertions.
        return new ArrayReferenceList<>(m_array, m_start + fromIndex, toIndex - fromIndex);
    }
}
