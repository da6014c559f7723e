package com.drabenix.util;

import java.util.NoSuchElementException;

public class IntQueue
{
    //~ Static Fields/initializers .........................................................................

    private static final int DEFAULT_QUEUE_SIZE = 64;

    //~ Instance Fields ..................................................................................

    protected int[]     m_queue = new int[DEFAULT_QUEUE_SIZE];
    protected int       m_current;
    protected int       m_count = 0;
    protected int       m_modulo;
    private boolean   m_saveAll;
    private int       m_savePoint;

    //~ Constructors .....................................................................................

    public IntQueue(boolean saveAll)
    {
        m_current = 0;
        m_modulo = DEFAULT_QUEUE_SIZE - 1;
        m_saveAll = saveAll;
    }

    public IntQueue()
    {
        this(false);
    }

    //~ Methods ..........................................................................................

    /** 
     * returns the contents of the queue as
     * an int array object
     */
    public final int[] toArray()
    {
        // In save-all mode the elements before the read cursor are kept but have been read.
        int count = m_count - (m_saveAll ? m_current : 0);
        int[]  result = new int[count];
        
        // The live region wraps past the end of the buffer, so it is copied in two parts, e.g.
        // length 64, current 60, count 10 copies 4 then 6.
        if((m_current & m_modulo) + count > m_queue.length) {
            int size = m_queue.length - (m_current & m_modulo);
            System.arraycopy(m_queue, m_current & m_modulo, result, 0, size);
            System.arraycopy(m_queue, 0, result, size, count - size);
        } else {
            System.arraycopy(m_queue, m_current & m_modulo, result, 0, count);
        }
        return result;
    }
    
    /**
     * adds element to the queue
     *
     * @param i element
     */
    public void enqueue(int i)
    {
        ensureCapacity();
               
        // In save-all mode nothing is dropped, so elements are written at absolute position count
        // and current is only a read cursor.
        m_queue[(m_count + (m_saveAll ? 0 : m_current)) & m_modulo] = i;
        m_count += 1;
    }

    /**
     * takes the first element out of the queue
     *
     * @return int first element or -1 if queue is empty
     */
    public int dequeue()
    {
        int i;
        
        // In save-all mode the queue is empty for reading once the cursor reaches the count, even
        // though count stays above zero.
        if (m_count != 0 && (!m_saveAll || m_count != m_current)) {
            i = m_queue[m_current & m_modulo];
            ++m_current;
            
            // Only normal mode shrinks the count; save-all mode keeps every element so reset() can
            // replay them.
            if (!m_saveAll) {
                m_count--;
            }
            
            return i;
        }
        
        return -1;
    }

    /**
     * moves the current position back to the save point
     */
    public void reset() {
        // The cursor returns to where saveAll() was called, letting the saved elements be read
        // again.
        m_current = m_savePoint;
    }


    /**
     * returns first element without removing it
     *
     * @return int first element or -1 if queue is empty
     */
    public final int peek()
    {
        return ((m_count == 0 || (m_saveAll && m_count == m_current)) 
                ? -1
                : m_queue[m_current & m_modulo]);
    }

     /**
     * returns element without removing it
     * @param offset the number of elements after the top element on the queue
     *
     * @return int first element or -1 if queue is empty or count < offset
     */
    public final int peek(int offset)
    {
        // Returns -1 when fewer than offset + 1 elements are left to read (in save-all mode, past
        // the cursor), so -1 is ambiguous if -1 itself was queued.
        return (m_count <= offset + (m_saveAll ? m_current : 0)) 
                ? -1
                : m_queue[(offset + m_current) & m_modulo];
    }

    /**
     * returns number of queue elements
     *
     * @return int number of elements in the queue
     */
    public final int size()
    {
        return m_count;
    }

    /**
     * removes all elements from queue
     */
    public final void clear()
    {
        // The buffer keeps its current length after clearing.
        m_count = 0;
        m_current = 0;
        m_savePoint = 0;
    }

    /**
     * set flag that all values passed into this queue should be saved
     * this will also save the current place in the queue
     */
    public final void saveAll()
    {
        // Save-all mode stores elements from index 0, so the live region is moved there first.
        if (!m_saveAll) {
            System.arraycopy(toArray(), 0, m_queue, 0, m_count);
            m_current = 0;
        }
        m_saveAll = true;
        // The save point is taken at the current read position, so earlier elements are not
        // replayed.
        m_savePoint = m_current;
    }

    /**
     * double queue buffer size, if it is already full size
     */
    protected void ensureCapacity()
    {
        // The buffer grows only when full, and its length stays a power of two so the modulo mask
        // keeps working.
        if (m_count == m_queue.length) {
            int newCapacity = m_count << 1;
            int offset = (m_current & m_modulo);
            int[] newQueue = new int[newCapacity];

            // In normal mode the live region may wrap, so it is unrolled to start at index 0 and
            // the cursor reset to match.
            if(!m_saveAll) { // modulo can start at non-zero
                System.arraycopy(m_queue, offset, newQueue, 0, (m_count - offset));
                System.arraycopy(m_queue, 0, newQueue, (m_count - offset), offset);
                m_current = 0;
            } else {
                // In save-all mode elements are stored from index 0, so a straight copy keeps
                // their positions.
                System.arraycopy(m_queue, 0, newQueue, 0, m_count);
            }

            m_queue = newQueue;
            m_modulo = newCapacity - 1;
        }
    }

    public Iterator getIterator() {
        return new Iterator(this);
    }


    //~ Inner Classes ....................................................................................
    public class Iterator {
        private int m_cursor = 0;
        private IntQueue m_queueBeingIteratedOver;

        public Iterator(IntQueue owningQueue) {
            m_queueBeingIteratedOver = owningQueue;
        }

        public boolean hasNext() {
            // The iterator starts at the read cursor.
            return m_cursor < m_count - (m_saveAll ? m_current : 0);
        }

        public int next() {
            try {
                int retval = m_queue[(m_current + m_cursor) & m_modulo];
                ++m_cursor;
                return retval;
            } catch (IndexOutOfBoundsException e) {
                throw new NoSuchElementException();
            }
        }
        public void reset() {
            m_cursor = 0;
        }

        public int peek() {
            int retval = -1;

            if (this.hasNext()) {
                retval = m_queue[(m_current + m_cursor) & m_modulo];
            }

            return retval;
        }

        public IntQueue getQueueBeingIteratedOver() {
            return m_queueBeingIteratedOver;
        }


    }
}
