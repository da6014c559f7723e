package com.drabenix.util;

import java.lang.reflect.Array;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * This is a <code>IntObjectMap</code> which stores mappings from 32-bit
 * integers to <code>Object</code>s.
 *
 */
public class IntObjectMap<V>
{
    //~ Static Fields/initializers .......................................................................................

    private static final int   INITIAL_CAPACITY = 64;
    private static final float LOAD_FACTOR      = 0.75f;

    //~ Instance Fields ..........................................................................................

    private Entry<V>[] m_table = new IntObjectMap.Entry[INITIAL_CAPACITY];
    private int        m_size;
    private int        m_threshold = (int) (INITIAL_CAPACITY * LOAD_FACTOR);
    private Set<Integer> m_keySet = null;

    //~ Constructors .............................................................................................

    /**
     * Constructs an empty <code>IntObjectMap</code>.
     */
    public IntObjectMap()
    {
    }

    //~ Methods ..................................................................................................

    /**
     * Returns the number of key-value mappings in this map.
     *
     * @return the number of key-value mappings in this map.
     */
    public final int size()
    {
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
    public final V put(int key, V value)
    {
        // The table length is always a power of two (64, doubled on growth), so masking with
        // length - 1 picks the bucket; negative keys land in range too, e.g. -1 & 63 = 63.
        int              index = key & (m_table.length - 1);
        Entry<V>         entry;

        // Each bucket is a singly linked chain; a key appears at most once per map, so the first
        // match is the only one.
        for (entry = m_table[index]; entry != null; entry = entry.m_next)
        {
            if (entry.m_key == key)
            {
                V oldValue = entry.m_value;

                entry.m_value = value;

                return oldValue;
            }
        }

        // New entries go at the head of the chain, so a bucket's order is newest first until the
        // next resize.
        m_table[index] = new Entry<V>(key, value, m_table[index]); // head insertion.
        ++m_size;

        // Growth happens after the insert, so the table doubles when the count reaches three
        // quarters of its length, e.g. the 48th entry in a 64-slot table.
        ensureCapacity();

        return null;
    }

    /**
     * Adds all of the key-value mappings from a given map into this map.
     */
    public final void putAll(IntObjectMap<? extends V> map)
    {
        // An empty source returns early so the size is not touched and no resize is tried.
        int numMappings = map.size();

        if (numMappings == 0)
        {
            return;
        }

        // Grow the table up front for the incoming mappings; put() counts them itself.
        m_size += numMappings;

        // The table grows at most one doubling here, since ensureCapacity doubles only once per
        // call; a large source may still trigger further doublings inside put().
        ensureCapacity();

        // The temporary count is undone before inserting, so keys already present in this map are
        // not counted twice.
        m_size -= numMappings;

        Iterator it = map.entryIterator();

        while (it.hasNext())
        {
            // Entries come from the source map's own table, so only the key and value are copied,
            // never the entry object.
            Entry<V> entry = (Entry<V>) it.next();
            put(entry.m_key, entry.m_value);
        }
    }

    /**
     * Gets the value mapped to a key.
     *
     * @return the mapped value or <code>null</code> if there is no key-value
     *         mapping with this key.
     */
    public final V get(int key)
    {
        int       index = key & (m_table.length - 1);
        Entry<V> entry;

        for (entry = m_table[index]; entry != null; entry = entry.m_next)
        {
            if (entry.m_key == key)
            {
                return entry.m_value;
            }
        }

        return null;
    }

    /**
     * Returns true if this map contains a mapping to key
     */
    public final boolean containsKey(int key)
    {
        int       index = key & (m_table.length - 1);
        boolean   found = false;
        Entry<V> entry;
        for (entry = m_table[index]; entry != null; entry = entry.m_next)
        {
            if (entry.m_key == key)
            {
	        found = true;
		break;
	    }
	}
	return found;
    }

    /**
     * Returns a set view of the keys contained in this map. The
     * set is backed by the map, so the changes made to the map will
     * be reflected in the set.  The set does not support removal.
     */
    public Set<Integer> keySet() {
        Set keySet = m_keySet;
        // The view is made lazily and cached, so repeated calls return the same set object.
        return  (keySet != null ? keySet : (m_keySet = new KeySet()) );
    }

    /**
     * Removes all mappings from this map.
     */
    public final void clear()
    {
        // The table keeps its grown length; only the buckets are emptied.
        for (int i = 0; i < m_table.length; ++i)
        {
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
    public final V remove(int key)
    {
        int              index          = key & (m_table.length - 1);
        Entry<V>         entry          = m_table[index];
        Entry<V>         nextEntry      = entry;
        // previousEntry starts equal to the head, which is how the loop tells a head match from a
        // match further down the chain.
        Entry<V>         previousEntry  = entry;

        for (entry = nextEntry; entry != null; entry = nextEntry)
        {
            nextEntry = entry.m_next;

            if (entry.m_key == key)
            {
                --m_size;

                // A match at the head is unlinked by moving the bucket pointer; a later match is
                // unlinked through its predecessor.
                if (previousEntry == entry)
                {
                    m_table[index] = entry.m_next;
                }
                else
                {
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
    public Object[] toArray()
    {
        // The array is sized to the current count, so it is filled exactly and the trailing null
        // check below never applies.
        Object[] array = new Object[m_size];
        int counter = 0;

        for (int i = 0; i < m_table.length; ++i)
        {
            for (Entry<V> entry = m_table[i]; entry != null; entry = entry.m_next)
            {
                array[counter++] = entry.m_value;
            }
        }

        if (array.length > m_size)
        {
            array[m_size] = null;
        }

        return array;
    }

    /**
     * Returns an array containing all of the values in this map.
     * The runtime type of component type of the returned array is that of the
     * specified array.
     *
     * @param array used to determine the runtime type of the array of
     *              values that is returned.
     */
    public V[] toArray(V[] array)
    {
        // A caller array large enough is filled in place; otherwise a new one of the same
        // component type and exact size is made.
        if (array.length < m_size)
        {
            array = (V[]) Array.newInstance(array.getClass().getComponentType(), m_size);
        }

        int counter = 0;

        for (int i = 0; i < m_table.length; ++i)
        {
            for (Entry<V> entry = m_table[i]; entry != null; entry = entry.m_next)
            {
                array[counter++] = entry.m_value;
            }
        }

        // One slot past the last value is set to null, so a caller can find where the values end;
        // later slots are left as they were.
        if (array.length > m_size)
        {
            array[m_size] = null;
        }

        return array;
    }

    /**
     * Returns an iterator over the values in this map.  The iterator does not support removal.
     *
     * @return an iterator over the values in this map.
     */
    public Iterator<V> iterator()
    {
        return new IntObjectMapValueIterator();
    }

    /**
     * Returns an iterator over the keys in this map.  The iterator does not support removal.
     *
     * @return an iterator over the keys in this map, see <code>java.util.Iterator</code>.
     */
    public Iterator<Integer> getKeyIterator()
    {
        return new IntObjectMapKeyIterator();
    }

    /**
     * Returns an iterator over the entries in this map.  The iterator does not
     * support removal.
     *
     * @return an iterator over the entries in this map.
     */
    public Iterator<Entry<V>> entryIterator()
    {
        return new IntObjectMapEntryIterator();
    }
    //~ Methods ..................................................................................................

    /**
     * Expands the table if needed.
     */
    private void ensureCapacity()
    {
        if (m_size >= m_threshold)
        {
            // Doubling keeps the length a power of two, which the index mask depends on.
            int         newCapacity        = m_table.length << 1;
            Entry<V>[] newTable           = new IntObjectMap.Entry[newCapacity];
            int         newCapacityMask    = newTable.length - 1;
            Entry<V>   current, next;

            for (int i = 0; i < m_table.length; ++i)
            {
                for (current = m_table[i]; current != null;)
                {
                    next         = current.m_next;

                    // Each entry is rehashed with the wider mask; keys from one old bucket split
                    // between bucket i and bucket i + old length.
                    int j = current.m_key & newCapacityMask;

                    // Entries are moved, not copied, so outside references to Entry objects stay
                    // valid across a resize.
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
     * This inner class implements a representation of an entry in the IntObjectMap.
     */
    public class Entry<V>
    {
        //~ Instance Fields ......................................................................................

        int    m_key;
        V      m_value;
        Entry<V> m_next;

        //~ Constructors .........................................................................................

        /**
         * Constructs a new <code>Entry</code> for the IntObjectMap.
         */
        Entry(int key, V value, Entry<V> next)
        {
            m_key = key;
            m_value = value;
            m_next = next;
        }

        //~ Methods ..............................................................................................

        public String toString()
        {
            // A null value prints as an empty string rather than the word null.
            return ((m_value != null) ? m_value.toString() : "");
        }

        public final int getKey()
        {
            return m_key;
        }

        public final V getValue()
        {
            return m_value;
        }
    }

    /**
     * This class implements an iterator for an IntObjectMap.
     */
    abstract class IntObjectMapIterator < E >  implements Iterator<E>
    {
        //~ Instance Fields ......................................................................................

        private int                                  m_returned = 0;
        private int                                  m_index = 0;
        private Entry<V> m_current;

        //~ Methods ..............................................................................................

        /**
         * Returns <code>true</code> if the iteration has more elements.  (In other
         * words, returns <code>true</code> if <code>next</code> would return an
         * element rather than throwing an exception.)
         */
        public boolean hasNext()
        {
            // Stopping by count rather than by position is what keeps nextEntry() from reading
            // past the last non-empty bucket.
            return m_returned < m_size;
        }

        public Entry<V> nextEntry() {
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

            return m_current;
        }

        /**
         * Removal is not supported by this iterator.
         *
         * @exception UnsupportedOperationException always.
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    class IntObjectMapValueIterator extends IntObjectMapIterator<V> {
        public V next() {
            Entry<V> entry = nextEntry();
            return entry.m_value;
        }
    }

    class IntObjectMapKeyIterator extends IntObjectMapIterator<Integer> {
        public Integer next() {
            Entry<V> entry = nextEntry();
            return entry.m_key;
        }
    }

    class IntObjectMapEntryIterator extends IntObjectMapIterator<Entry<V>> {
        public Entry<V> next() {
            Entry<V> entry = nextEntry();

            return entry;
         }
    }

    private class KeySet extends AbstractSet<Integer> {
        public Iterator<Integer> iterator() {
            return new IntObjectMapKeyIterator();
         }
         public int size() {
            return m_size;
         }
         public boolean contains(Object v) {
             // A non-Integer argument fails with a cast error, and a null one with a null pointer
             // error, rather than returning false.
             return IntObjectMap.this.containsKey(((Integer) v).intValue());
         }
         public boolean remove(Object v) {
             throw new UnsupportedOperationException();
         }
         public void clear() {
             throw new UnsupportedOperationException();
         }
    }

}
