package com.drabenix.util;

import java.util.NoSuchElementException;

/**
 * We store the slot values in an object array rather than a linked list
 * for speed. The array size is a power of two and indices wrap around it
 * using a mask.
 * <p>
 * We have two modes: All and non-all. All keeps all objects in the queue and
 * tracks where the current pointer is, so that it can be reset to the save point.
 * Non-all removes objects from the queue as they are dequeued.
 */

public class ObjectQueue
{
    
    /**
     * The capacity must stay a power of two so that length - 1 works as a wrap mask.
     */
    private static final int DEFAULT_QUEUE_SIZE = 64;
    protected Object []m_queue = new Object[DEFAULT_QUEUE_SIZE];
    
    /** The head of the queue (where objects are dequeued). */
    protected int m_current = 0;
    
    /** The number of objects in the queue. */
    protected int m_count = 0;
    
    /**
     * The mask for wrapping indices: 64 slots give 63, so a logical index of 70 lands in slot 70 &
     * 63 = 6.
     */
    protected int m_modulo = m_queue.length - 1;

    private boolean m_saveAll;
    private int     m_savePoint;

    /**
     * @param saveAll Whether dequeued objects are kept in the queue.
     */
    public ObjectQueue(boolean saveAll)
    {
        m_modulo = m_queue.length - 1;
        m_saveAll = saveAll;
    }
    
    /**
     * Default constructor.
     */
    public ObjectQueue()
    {
        this(false);
    }
    
    /**
     * Add an object to the queue. 
     *
     * @param o The object to add to the queue.
     */
    public void enqueue(Object o)
    {
        ensureCapacity(); // make sure our queue has enough capacity to accept this item      
        // In save-all mode nothing is ever removed, so the count is the next absolute slot.
        // Otherwise the new slot is the count of items past the head.
        m_queue[(m_count + (m_saveAll ? 0 : m_current)) & m_modulo] = o;
        m_count++;
    }
    
    /**
     * Remove the next object in the queue. If there are no items, return null.
     *
     * @return The object dequeued, or null if there are no objects in the
     * queue.
     */
    public Object dequeue()
    {
        // In save-all mode the head only advances, so the queue reads as empty once it catches up
        // with the count.
        if (m_count == 0 || (m_saveAll && m_count == m_current))
            return null;

        final Object o = m_queue[m_current & m_modulo];

        m_current++;

        // Save-all mode keeps the count so that reset can replay the dequeued items.
        if (!m_saveAll) m_count--;
        return o;
    }

    public void reset()
    {
        // Rewinds the head to where saveAll was called.
        m_current = m_savePoint;
    }

    /**
     * Returns the next object in the queue without removing it, or null if
     * there is none.
     */
    public final Object peek()
    {
        if (m_count == 0 || (m_saveAll && m_count == m_current))
            return null;
        else
            return m_queue[m_current & m_modulo];
    }

    public final Object peek(int i)
    {
        if (m_count <= i + (m_saveAll ? m_current : 0))
            return null;
        else
            return m_queue[(i+m_current) & m_modulo];
    }

    /**
     * Return the number of items in the queue.
     */
    public final int size()
    {
        return m_count;
    }
    
    /**
     * Clear all items from queue.
     */
    public final void clear()
    {
        m_count = 0;
        m_current = 0;
        m_savePoint = 0;
    }

    public final void saveAll()
    {
        // Save-all mode stores objects from index 0, so the live region is moved there first.
        if (!m_saveAll) {
            Object[] array = new Object[m_queue.length];
            for (int i = 0; i < m_count; i++)
                array[i] = m_queue[(m_current + i) & m_modulo];
            m_queue = array;
            m_current = 0;
        }
        m_saveAll = true;
        // Dequeues after this point can be replayed by reset.
        m_savePoint = m_current;
    }

    /**
     * Make sure we have space in our queue. if we don't, then double its 
     * current size.
     */ 
    protected void ensureCapacity()
    {
        // Grows only when every slot is full. Doubling keeps the length a power of two, for
        // example 64 to 128 with mask 127.
        if (m_count == m_queue.length) {
            int size = m_count << 1;
            final int current = m_current & m_modulo;
            Object []newarray = new Object[size];
            if (!m_saveAll) {
                // Unwraps the ring so the head lands at index 0. With the head at slot 60 of 64,
                // slots 60-63 are copied first, then slots 0-59.
                System.arraycopy(m_queue, current, newarray, 0, m_count - current);
                System.arraycopy(m_queue, 0, newarray, m_count - current, current);
                m_current = 0;
            } else {
                System.arraycopy(m_queue, 0, newarray, 0, m_count);
            }
            m_queue = newarray;
            m_modulo = size - 1;
        }
    }
    
    public Iterator getIterator()
    {
        return new Iterator(this);
    }
    
    /**
     * Fast, non-synchronized Iterator for our custom queue.
     */
    public class Iterator
    {
        /** The current position of this iterator. */
        private int m_cursor = 0;
        
        private ObjectQueue m_queueBeingIteratedOver;
        
        public Iterator(ObjectQueue queueBeingIteratedOver)
        {
            m_queueBeingIteratedOver = queueBeingIteratedOver;
        }
        
        public boolean hasNext()
        {
            // Compares against the enclosing queue's count, not the queue passed to the
            // constructor. The cursor counts from the head.
            return (m_cursor < m_count - (m_saveAll ? m_current : 0));
        }
        
        public Object next()
        {
            try
            {
                Object o = m_queue[(m_current + m_cursor) & m_modulo];
                m_cursor++;
                return o;
            }
            catch (java.lang.IndexOutOfBoundsException e)
            {
                throw new NoSuchElementException();
            }
        }
        
        public void reset()
        {
            m_cursor = 0;
        }
        
        public Object peek()
        {
            Object o = null;
            
            if (hasNext())
                o = m_queue[(m_current + m_cursor) & m_modulo];
            
            return o;
        }
        
        public ObjectQueue getQueueBeingIteratedOver()
        {
            return m_queueBeingIteratedOver;
        }
    }
}
