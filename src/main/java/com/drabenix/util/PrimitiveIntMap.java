/*
 * Maps int keys to int values in a chained hash table of Entry nodes. The table length starts at
 * 64 and only doubles, so key & (length - 1) always gives a valid bucket, negative keys included.
 * put prepends new entries to their bucket and grows the table once the size reaches 75% of its
 * length. get and remove throw NoSuchElementException for an absent key instead of returning a
 * sentinel.
 */
package com.drabenix.util;

import java.lang.reflect.Array;
import java.util.NoSuchElementException;

/**
 * A hash map from int keys to int values. It is not synchronized.
 */
public class PrimitiveIntMap
{

    private final static int INITIAL_CAPACITY = 64;
    private final static float LOAD_FACTOR   = 0.75F;
    private Entry[] m_table = new Entry[INITIAL_CAPACITY];    
    private int     m_size;
    /**
     * Starts at 48, which is 64 * 0.75. ensureCapacity recomputes it after each doubling.
     */
    private int     m_threshold = (int) (INITIAL_CAPACITY * LOAD_FACTOR);

    public final int size()
    {
        return m_size;
    }

    public final int put(int key, int value)
    {
        int i;
        Entry entry;
        // Masking picks the bucket: with 64 slots, key 130 maps to 130 & 63 = 2, and key -1 maps
        // to 63. The loop replaces the value in place when the key is already there.
        for (entry = m_table[(i = (key & (m_table.length - 1)))]; entry != null; entry = entry.m_next)
        {
            if (entry.m_key == key)
            {
                final int oldvalue = entry.m_value;
                entry.m_value = value;
                return oldvalue;
            }
        }
        // A new key goes at the head of its chain. The size is counted before ensureCapacity, so
        // the insert that reaches the threshold triggers the growth.
        m_table[i] = new Entry(key, value, m_table[i]);
        m_size++;
        ensureCapacity();
        // Returns 0 for a new key, the same as replacing a stored 0, so callers cannot tell the
        // two apart from this result.
        return 0;
    }

    public final int get(int key) throws NoSuchElementException
    {
        for (Entry entry = m_table[key & (m_table.length - 1)]; entry != null; entry = entry.m_next)
        {
            if (entry.m_key == key)
                return entry.m_value;
        }
        throw new NoSuchElementException();
    }

    /**
     * Empties every bucket but keeps the grown table length and threshold.
     */
    public final void clear()
    {
        for (int i = 0; i < m_table.length; i++)
            m_table[i] = null;
        m_size = 0;
    }

    public final int remove(int key) throws NoSuchElementException
    {
        int i;
        Entry previous, temp;
        // For the first node, previous and temp are the same node, so previous == temp marks
        // removal of the chain head. After that, previous trails one node behind temp.
        if ((previous = m_table[(i = key & (m_table.length - 1))]) != null)
        {
            for (temp = previous; temp != null; temp = temp.m_next)
            {
                if (temp.m_key == key)
                {
                    m_size--;
                    if (previous == temp)
                    {
                        m_table[i] = temp.m_next;
                    }
      		    else
      		    {
                        previous.m_next = temp.m_next;
                    }
                    return temp.m_value;
                }
                previous = temp;
            }
        }
        throw new NoSuchElementException();
    }

    public int[] toArray()
    {
        return toArray(new int[m_size]);        
    }

    /**
     * Copies only values, in bucket order rather than insertion order. A passed array that is too
     * short is replaced by a new int array of exactly size elements. In an array that is too long,
     * the slot just after the last value is set to -1.
     */
    public int[] toArray(int[] array)
    {
        if (array.length < m_size)
            array = (int[]) Array.newInstance(array.getClass().getComponentType(), m_size);

      int i = 0;
      for (int count = 0; count < m_table.length; count++)
      {
          Entry temp = m_table[count];

          while (temp != null)
          {
              array[i++] = temp.m_value;
              temp = temp.m_next;
          }
      }
      if (array.length > m_size)
        array[m_size] = -1;
      return array;
    }

    /**
     * Make sure that our table is large enough to accommodate future entries.
     */
    private void ensureCapacity()
    {
              
      // At 48 entries in 64 slots the table becomes 128 slots with threshold 96, then 256 with
      // threshold 192, and so on.
      if (m_size >= m_threshold)
      {
        // Double the table size each time it needs to grow.
        int size = m_table.length << 1;

        // Create new table and re-populate it.
        final Entry tempentry[] = new Entry[size];
        final int mod = tempentry.length-1;
        
        for (int count = 0; count < m_table.length; count++)
        {
            Entry temp;
            if ((temp = m_table[count]) == null)
                continue;
            else
            {
                do 
                {
                    final Entry next = temp.m_next;
                    // Each node is rehashed against the new mask: key 70 moves from bucket 70 & 63
                    // = 6 to 70 & 127 = 70. Prepending reverses the relative order of nodes that
                    // stay together.
                    final int hash = (temp.m_key & mod);
                    temp.m_next = tempentry[hash];
                    tempentry[hash] = temp;              
                    temp = next;
                } while (temp != null);
            }
        }

        m_table = tempentry;
        m_threshold = (int) (size * LOAD_FACTOR);
      }
    }

    /**
     * A chain node. Its key never changes after creation, and put overwrites its value in place.
     */
    class Entry
    {
        int   m_key;
        int   m_value;
        Entry m_next;

        public Entry(int key, int value, Entry next)
        {
            m_key   = key;
            m_value = value;
            m_next  = next;
        }
    }


}
