package com.drabenix.util;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This is a <code>LongObjectMap</code> which stores mappings from 64-bit
 * longs to <code>Object</code>s.
 *
 */
public class LongObjectMap<E> {
    //~ Static Fields/initializers .......................................................................................

    private static final int   INITIAL_CAPACITY = 64;
    private static final float LOAD_FACTOR      = 0.75f;

    //~ Instance Fields ..........................................................................................

    private Entry<E>[] m_table = new LongObjectMap.Entry[INITIAL_CAPACITY];
    private int           m_size;
    private int           m_threshold = (int) (INITIAL_CAPACITY * LOAD_FACTOR);

    //~ Constructors .............................................................................................

    /**
     * Constructs an empty <code>LongObjectMap</code>.
     */
    public LongObjectMap() {
    }

    //~ Methods ..................................................................................................

    /**
     * Returns the number of key-value mappings in this map.
     *
     * @return the number of key-value mappings in this map.
     */
    public final int size() {
        return m_size;
    }

    /**
     * Stores the key-value mapping in this map.  If there already is a
     * key-value mapping for this key, then the previously mapped value
     * is returned.
     *
     * @return the previously mapped value of this key or <code>null</code> if
     *         no value was previously mapped with this key.
     */
    public final E put(long key, E value) {
        // The key is cast to int before masking, so only its low bits pick the bucket; keys
        // differing only in the high 32 bits share a bucket.
        int              index = (int) key & (m_table.length - 1);
        Entry<E>  entry;

        // Matching compares the full 64-bit key, so keys sharing a bucket stay distinct.
        for (entry = m_table[index]; entry != null; entry = entry.m_next) {
            if (entry.m_key == key) {
                E oldValue = entry.m_value;
                entry.m_value = value;

                return oldValue;
            }
        }

        // New entries go at the head of the chain, so a bucket's order is newest first until the
        // next resize.
        m_table[index] = new Entry<E>(key, value, m_table[index]);
        // head insertion.
        ++m_size;

        // Growth happens after the insert, so the table doubles when the count reaches three
        // quarters of its length, e.g. the 48th entry in a 64-slot table.
        ensureCapacity();

        return null;
    }

    /**
     * Gets the value mapped to a key.
     *
     * @return the mapped value or <code>null</code> if there is no key-value
     *         mapping with this key.
     */
    public final E get(long key) {
        int index = (int) key & (m_table.length - 1);
        Entry<E> entry;

        for (entry = m_table[index]; entry != null; entry = entry.m_next) {
            if (entry.m_key == key) {
                return entry.m_value;
            }
        }

        return null;
    }

    /**
     * Removes all mappings from this map.
     */
    public final void clear() {
        // The table keeps its grown length; only the buckets are emptied.
        for (int i = 0; i < m_table.length; ++i) {
            m_table[i] = null;
        }

        m_size = 0;
    }

    /**
     * Removes the key-value mapping with the specified key from this map.
     *
     * @return the value that was removed or <code>null</code> if there is no
     *         key-value mapping with the given key in this map.
     */
    public final E remove(long key) {
        int index = (int) key & (m_table.length - 1);
        Entry<E> entry = m_table[index];
        Entry<E> nextEntry = entry;
        // previousEntry starts equal to the head, which is how the loop tells a head match from a
        // match further down the chain.
        Entry<E> previousEntry = entry;

        for (entry = nextEntry; entry != null; entry = nextEntry) {
            nextEntry = entry.m_next;

            if (entry.m_key == key) {
                --m_size;

                // A match at the head is unlinked by moving the bucket pointer; a later match is
                // unlinked through its predecessor.
                if (previousEntry == entry) {
                    m_table[index] = entry.m_next;
                } else {
                    previousEntry.m_next = entry.m_next;
                }

                return entry.m_value;
            }

            previousEntry = entry;
        }

        return null;
    }

    /**
     * Returns an array containing all of the values in this map.
     * If the map makes any guarantees as to what order its elements
     * are returned by its iterator, this method must return the
     * elements in the same order.  The returned array's runtime
     * component type is <code>Object</code>.
     *
     * @return  an array containing all of the values in this map.
     */
    public Object[] toArray() {
        return toArray((E[]) new Object[m_size]);
    }

    /**
     * Returns an array containing all of the values in this map.
     * The runtime type of component type of the returned array is that of the
     * specified array.
     *
     * @param array used to determine the runtime type of the array of
     *              values that is returned.
     */
    public E[] toArray(E[] array) {
        // A caller array large enough is filled in place; otherwise a new one of the same
        // component type and exact size is made.
        if (array.length < m_size) {
            array = (E[]) Array.newInstance(array.getClass().getComponentType(),
                                                  m_size);
        }

        int counter = 0;

        for (int i = 0; i < m_table.length; ++i) {
            for (Entry<E> entry = m_table[i]; entry != null; entry = entry.m_next) {
                array[counter++] = entry.m_value;
            }
        }

        // One slot past the last value is set to null, so a caller can find where the values end;
        // later slots are left as they were.
        if (array.length > m_size) {
            array[m_size] = null;
        }

        return array;
    }

    /**
     * Returns an iterator over the values in this map.  The iterator does not support removal.
     *
     * @return an iterator over the values in this map.
     */
    public Iterator<E> iterator() {
        return new LongObjectMapIterator();
    }

    /**
     * Expands the table if needed.
     */
    private void ensureCapacity() {
        if (m_size >= m_threshold) {
            // Doubling keeps the length a power of two, which the index mask depends on.
            int         newCapacity        = m_table.length << 1;
            Entry<E>[] newTable           = new LongObjectMap.Entry[newCapacity];
            int         newCapacityMask    = newTable.length - 1;
            Entry<E>   current, next;

            for (int i = 0; i < m_table.length; ++i) {
                for (current = m_table[i]; current != null;) {
                    next            = current.m_next;

                    // Rehashing uses the same low-bit mask as put(), so each entry lands where
                    // get() will look for it.
                    int j = (int) current.m_key & newCapacityMask;

                    // Entries are moved, not copied, so the chains are rebuilt head first in the
                    // new table.
                    current.m_next           = newTable[j];
                    newTable[j]     = current;
                    current         = next;
                }
            }

            m_table = newTable;
            // For example, growing from 64 to 128 slots raises the threshold from 48 to 96.
            m_threshold = (int) (newCapacity * LOAD_FACTOR);
        } // End if.
    } // End ensureCapacity().

    //~ Inner Classes ............................................................................................

    /**
     * This inner class implements a representation of an entry in the LongObjectMap.
     */
    class Entry<E> {
        //~ Instance Fields ......................................................................................

        long                     m_key;
        E                        m_value;
        Entry<E> m_next;

        //~ Constructors .........................................................................................

        /**
         * Constructs a new <code>Entry</code> for the LongObjectMap.
         */
        public Entry(long key, E value, Entry<E> next) {
            m_key = key;
            m_value = value;
            m_next = next;
        }
    }

    /**
     * This class implements an iterator for an LongObjectMap.
     */
    class LongObjectMapIterator implements Iterator<E> {
        //~ Instance Fields ......................................................................................

        private int                                  m_returned = 0;
        private int                                  m_index = 0;
        private Entry<E> m_current;

        //~ Methods ..............................................................................................

        /**
         * Returns <code>true</code> if the iteration has more elements.  (In other
         * words, returns <code>true</code> if <code>next</code> would return an
         * element rather than throwing an exception.)
         */
        public boolean hasNext() {
            return m_returned < m_size;
        }

        /**
         * Returns the next element in the iteration.  Calling this method
         * repeatedly until the <code>hasNext()</code> method returns false will
         * return each element in the underlying LongObjectMap exactly once.
         *
         * @exception NoSuchElementException iteration has no more elements.
         */
        public E next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }

            // A null current means either the start or the end of a chain; the loop below then
            // skips to the next non-empty bucket.
            m_current = ((m_current == null) ? m_table[m_index] : m_current.m_next);

            // This loop ends only because hasNext() promised another entry exists further on.
            while (m_current == null) {
                m_current = m_table[++m_index];
            }

            ++m_returned;

            return m_current.m_value;
        }

        /**
         * Removal is not supported by this iterator.
         *
         * @exception UnsupportedOperationException always.
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }
    } // End class LongObjectMapIterator.

}
