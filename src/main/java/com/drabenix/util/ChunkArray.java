/*
 * Stores a growable list in fixed 1024-slot chunk arrays held by an outer table, so appending
 * never copies elements, only the small table of chunk references. An index splits into a chunk
 * number (index >> 10) and a slot (index & 0x3ff). m_count and m_outerEdge together mark the end,
 * and every scan, copy and shift stops at slot m_count & 0x3ff of chunk m_outerEdge. Removal
 * shifts later items left across chunk borders; inserting at a position, retainAll and subList
 * throw UnsupportedOperationException. Chunks stay allocated after removals and clear, and add and
 * addAll reuse them.
 */
package com.drabenix.util;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class ChunkArray implements List {

    /**
     * Component type of every chunk, so storing an element not of this type throws
     * ArrayStoreException.
     */
    private Class m_class;
    /**
     * Table of chunk references; it starts with 8 slots and grows by 8, and slots past the last
     * chunk reached stay null.
     */
    private Object[][] m_chunks;
    private int m_count;
    /**
     * m_count equals m_outerEdge * 1024 + (m_count & 0x3ff); when m_count is a multiple of 1024,
     * chunk m_outerEdge exists but has no elements in range yet.
     */
    private int m_outerEdge; 	// The outer rightmost edge of the chunk space.

    public ChunkArray() {
	this(Object.class);
    }

    public ChunkArray(Class c) {
	m_class = c;
	m_chunks = new Object[8][];
	// Chunk 0 is allocated up front so add can write without a null check; later chunks are
	// created when the count first crosses their boundary.
	m_chunks[0] = newInnerArray();
    }

    public int size() {
	return m_count;
    }

    public boolean isEmpty() {
	return m_count == 0;
    }

    public boolean contains(Object o) {
	// Number of used slots in the last chunk; it is 0 when the count is a multiple of 1024, so
	// that chunk is skipped.
	int edgeOffset = m_count & 0x3ff;
	boolean result = false;
	Object element = null;

	for (int i = 0; !result && i <= m_outerEdge; i++) {
	    Object[] inner = m_chunks[i];
	    int max = (i == m_outerEdge) ? edgeOffset : 1024;
	    for (int j = 0; j < max; j++) {
		element = inner[j];
		// Matches with equals, and a null argument matches only null elements.
		if (o == null ? element == null : (element != null && element.equals(o))) {
		    result = true;
		    break;
		}
	    }
	}

	return result;
    }

    public Iterator iterator() {
	return listIterator();
    }

    public Object[] toArray() {
	return toArray((Object[]) null);
    }

    /**
     * The given array is reused only if it is long enough. Otherwise a new array of its component
     * type is allocated, or a plain Object[] when none is given.
     */
    public Object[] toArray(Object o[]) {
	if (o == null || o.length < m_count) {
	    // Array.newInstance keeps the caller's array type, so a String[] argument yields a
	    // String[] result.
	    o = (Object[]) Array.newInstance(o == null ? Object.class : o.getClass().getComponentType(), m_count);
	}

	// Chunks before m_outerEdge are copied whole and the last one only up to this offset; with
	// 2050 elements, chunks 0 and 1 fill 0..2047 and 2 slots come from chunk 2.
	int edge = m_count & 0x3ff;
	for (int i = 0, offset = 0; i <= m_outerEdge; i++, offset += 1024) {
	    Object[] inner = m_chunks[i];
	    int max = (i == m_outerEdge) ? edge : 1024;
	    System.arraycopy(inner, 0, o, offset, max);
	}

	return o;
    }

    public boolean add(Object o) {
	// Writes into the slot right after the current end; that chunk exists because it is allocated
	// as soon as the previous one fills.
	m_chunks[m_outerEdge][m_count & 0x3ff] = o;

	// The count becoming a multiple of 1024 means the chunk just filled, e.g. writing index 1023
	// makes m_count 1024 and moves the edge to chunk 1.
	if (((++m_count) & 0x3ff) == 0) {
	    m_outerEdge++;

	    // The outer table grows by 8 slots only when the new edge falls off its end; chunks move
	    // over by reference, not element by element.
	    if (m_outerEdge == m_chunks.length) {
		Object[][] array = new Object[m_chunks.length + 8][];
		System.arraycopy(m_chunks, 0, array, 0, m_chunks.length);
		m_chunks = array;
	    }

	    // A chunk left from before a removal or clear is reused instead of reallocated.
	    if (m_chunks[m_outerEdge] == null) {
		m_chunks[m_outerEdge] = newInnerArray();
	    }
	}

	return true;
    }

    /**
     * Removes only the first element equal to v, with the same null rule as contains, and returns
     * false when none matches.
     */
    public boolean remove(Object v) {
	boolean removed = false;

	for (int chunk = 0; !removed && chunk <= m_outerEdge; chunk++) {
	    Object[] inner = m_chunks[chunk];
	    boolean last = chunk == m_outerEdge;
	    int max = (last) ? m_count & 0x3ff : 1024;

	    for (int i = 0; i < max; i++) {
		Object o = inner[i];
		if (v == null ? o != null : (o == null || !v.equals(o))) {
		    continue;
		}

		if (last) {
		    /*
		     * The match is in the last chunk: shift the items after it one
		     * position to the left within that chunk only.
		     */
		    if (i + 1 < max) {
			System.arraycopy(inner, i + 1, inner, i, max - i - 1);
		    }
		} else {
		    // Closes the gap inside this full chunk, leaving its slot 1023 to be filled from the
		    // next chunk.
		    System.arraycopy(inner, i + 1, inner, i, max - i - 1);

		    /*
		     * Here, we are about to shift items in all following chunks.
		     * The object that occupies the left most position of the next chunk is
		     * moved to the right most position of this chunk. And so on. This is expensive.
		     */
		    for (int j = chunk + 1; j <= m_outerEdge; j++) {
			Object[] below = m_chunks[j];
			// The first element of each following chunk moves to the last slot of the chunk before
			// it, then that chunk shifts left by one; in the last chunk only its used slots move.
			m_chunks[j - 1][1023] = below[0];
			System.arraycopy(below, 1, below, 0, (j == m_outerEdge) ? Math.max((m_count & 0x3ff) - 1, 0) : 1023);
		    }
		}

		// If the count drops from a multiple of 1024, e.g. from 2048 to 2047, the last used slot
		// is now 1023 of the previous chunk, so the edge steps back.
		if ((--m_count & 0x3ff) == 1023) {
		    m_outerEdge--;
		}
		removed = true;
		break;
	    }
	}

	return removed;
    }

    public boolean containsAll(Collection c) {
	boolean result = true;
	for (Object o : c) {
	    if (!contains(o)) {
		result = false;
		break;
	    }
	}

	return result;
    }

    public boolean addAll(Collection c) {
	Iterator itor = c.iterator();
	// Appends in place chunk by chunk, with the same boundary handling as add, advancing the write
	// offset rather than recomputing it from m_count.
	int offset = m_count & 0x3ff;
	boolean more = itor.hasNext();
	Object[] inner = m_chunks[m_outerEdge];

	while (more) {
	    inner[offset] = itor.next();
	    m_count++;
	    more = itor.hasNext();
	    offset++;

	    if (offset == 1024) {
		m_outerEdge++;
		if (m_outerEdge == m_chunks.length) {
		    Object[][] array = new Object[m_chunks.length + 8][];
		    System.arraycopy(m_chunks, 0, array, 0, m_chunks.length);
		    // The new chunk is placed in the grown table here; the null check below then leaves it
		    // as is.
		    array[m_chunks.length] = newInnerArray();
		    m_chunks = array;
		}

		if (m_chunks[m_outerEdge] == null) {
		    m_chunks[m_outerEdge] = newInnerArray();
		}

		offset = 0;
		inner = m_chunks[m_outerEdge];
	    }
	}

	return true;
    }

    /**
     * Each element of c removes at most one occurrence, so [a, a] with c = [a] keeps one a; the
     * result is true if any call removed something.
     */
    public boolean removeAll(Collection c) {
	boolean removed = false;
	for (Object o : c) {
	    removed |= remove(o);
	}

	return removed;
    }

    public boolean retainAll(Collection c) {
	throw new UnsupportedOperationException();
    }

    public void clear() {
	// Only chunks up to the edge can hold elements; they are nulled but kept for reuse.
	for (int i = 0; i <= m_outerEdge; i++) {
	    Arrays.fill(m_chunks[i], null);
	}

	m_count = 0;
	m_outerEdge = 0;
    }

    public Object get(int index) {
	// The range is checked only when assertions are enabled.
	assert index >= 0 && index < m_count;
	// Example: index 2500 reads chunk 2 (2500 >> 10), slot 452 (2500 & 0x3ff).
	return m_chunks[index >> 10][index & 0x3ff];
    }

    public Object set(int index, Object value) {
	assert index >= 0 && index < m_count;

	int offset = index & 0x3ff;
	Object[] inner = m_chunks[index >> 10];
	Object old = inner[offset];

	inner[offset] = value;
	return old;
    }

    public void add(int index, Object o) {
	throw new UnsupportedOperationException();
    }

    public boolean addAll(int index, Collection c) {
	throw new UnsupportedOperationException();
    }

    /**
     * Returns the removed element and moves later elements left one place, with the same
     * cross-chunk shifting as remove(Object).
     */
    public Object remove(int index) {
	int outer = index >> 10;
	Object[] inner = m_chunks[outer];
	int offset = index & 0x3ff;
	Object o = inner[offset];

	if (outer == m_outerEdge) {
	    /*
	     * The item is in the last chunk: shift the items after it one
	     * position to the left within that chunk only.
	     */
	    if (index + 1 < m_count) {
		System.arraycopy(inner, offset + 1, inner, offset, (m_count & 0x3ff) - offset - 1);
	    }
	} else {
	    // All 1023 - offset items after the removed one in this full chunk move left.
	    System.arraycopy(inner, offset + 1, inner, offset, 1023 - offset);

	    /*
	     * Here, we are about to shift items in all following chunks.
	     * The object that occupies the left most position of the next chunk is
	     * moved to the right most position of this chunk. And so on. This is expensive.
	     */
	    for (int j = outer + 1; j <= m_outerEdge; j++) {
		Object[] below = m_chunks[j];
		m_chunks[j - 1][1023] = below[0];
		System.arraycopy(below, 1, below, 0, (j == m_outerEdge) ? Math.max((m_count & 0x3ff) - 1, 0) : 1023);
	    }
	}

	// As in remove(Object), dropping below a multiple of 1024 moves the edge back one chunk.
	if ((--m_count & 0x3ff) == 1023) {
	    m_outerEdge--;
	}
	return o;
    }

    public int indexOf(Object o) {
	int edgeOffset = m_count & 0x3ff;
	Object element = null;
	int result = -1;

	for (int chunk = 0; result < 0 && chunk <= m_outerEdge; chunk++) {
	    Object[] inner = m_chunks[chunk];
	    int max = (chunk == m_outerEdge) ? edgeOffset : 1024;
	    for (int i = 0; i < max; i++) {
		element = inner[i];
		if (o == null ? element == null : element != null && element.equals(o)) {
		    // Converts back to a list index: chunk 1, slot 5 gives 1029.
		    result = (chunk << 10) + i;
		    break;
		}
	    }
	}

	return result;
    }

    public int lastIndexOf(Object o) {
	int edgeOffset = m_count & 0x3ff;
	Object element = null;
	int result = -1;

	// Scans from the last used slot backwards, so the highest matching index is found first.
	for (int chunk = m_outerEdge; result < 0 && chunk >= 0; chunk--) {
	    Object[] inner = m_chunks[chunk];
	    int max = (chunk == m_outerEdge) ? edgeOffset : 1024;
	    for (int i = max - 1; i >= 0; i--) {
		element = inner[i];
		if (o == null ? element == null : element != null && element.equals(o)) {
		    result = (chunk << 10) + i;
		    break;
		}
	    }
	}

	return result;
    }

    public ListIterator listIterator() {
	return listIterator(0);
    }

    public ListIterator listIterator(final int index) {
	return new ListIterator() {

	    // An add, remove or clear that changes m_count makes hasNext, next and previous throw
	    // ConcurrentModificationException; set keeps the count and is not detected.
	    final int m_countAtCreation = m_count; /* for concurrency checks */
	    int m_next = index;
	    // Index last returned by next or previous, -1 before either is called.
	    int m_last = -1;

	    @Override
	    public boolean hasNext() {
		if (m_count != m_countAtCreation) {
		    throw new ConcurrentModificationException();
		}

		return (m_next < m_count);
	    }

	    @Override
	    public Object next() {
		if (m_count != m_countAtCreation) {
		    throw new ConcurrentModificationException();
		}

		if (m_next >= m_count) {
		    throw new NoSuchElementException();
		}

		Object o = m_chunks[m_next >> 10][m_next & 0x3ff];
		m_last = m_next++;
		return o;
	    }

	    @Override
	    public void remove() {
		throw new UnsupportedOperationException();
	    }

	    @Override
	    public boolean hasPrevious() {
		// Unlike next and previous, this does not compare the count.
		return m_next > 0;
	    }

	    @Override
	    public Object previous() {
		if (m_count != m_countAtCreation) {
		    throw new ConcurrentModificationException();
		}

		if (m_next <= 0) {
		    throw new NoSuchElementException();
		}

		// Steps back before reading, so calling next then previous returns the same element twice.
		m_last = --m_next;
		Object o = m_chunks[m_next >> 10][m_next & 0x3ff];
		return o;
	    }

	    @Override
	    public int nextIndex() {
		return m_next;
	    }

	    @Override
	    public int previousIndex() {
		return m_next - 1;
	    }

	    @Override
	    public void add(Object o) {
		throw new UnsupportedOperationException();
	    }

	    @Override
	    public void set(Object o) {
		// Writes at the position next() or previous() last returned.
		ChunkArray.this.set(m_last, o);
	    }

	};
    }

    public List subList(int fromIndex, int toIndex) {
	throw new UnsupportedOperationException();
    }

    /**
     * Maps range {start, end} in list indexes to slots of the one chunk holding start, rewriting
     * range in place and returning that chunk. If end lies in a later chunk, range[1] becomes
     * 1024, the chunk end; e.g. {1000, 2100} gives chunk 0 with {1000, 1024}, and {1030, 1040}
     * gives chunk 1 with {6, 16}. Returns null when start lies beyond the last used chunk.
     */
    public Object[] getLargestFragment(int[] range) {
	assert range != null && range.length >= 2;
	int offset = range[0], lastIndex = range[1];
	assert offset >= 0 && lastIndex >= offset;
	int outer = offset >> 10;

	if ((lastIndex >> 10) != outer) {
	    range[0] = (offset & 0x3ff);
	    range[1] = 1024;
	} else {
	    range[0] = (offset & 0x3ff);
	    range[1] = (lastIndex & 0x3ff);
	}

	return (outer <= m_outerEdge) ? m_chunks[outer] : null;
    }

    private Object[] newInnerArray() {
	// Created by reflection so each chunk has the runtime component type m_class.
	return (Object[]) Array.newInstance(m_class, 1024);
    }
}
