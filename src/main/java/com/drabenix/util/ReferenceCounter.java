package com.drabenix.util;

/**
 * Counts references to an object.
 */
public class ReferenceCounter
{
    /** The reference count. */
    private int m_counter = 0;

    /** A reference to the object that we are counting. */
    private final Object m_reference;
   
    /**
     * Default counter. This constructor references the counter object.
     */
    public ReferenceCounter()
    {
        // With no argument, the counter counts references to itself.
        m_reference = this;
    }
    
    /**
     * @param reference The object that we want to count the references to.
     */
    public ReferenceCounter(Object reference)
    {
        m_reference = reference;
    }
    
    /**
     * @return the pointer of the object that we are providing reference
     *         counting to.
     */
    public Object getObject()
    {
        return m_reference;
    }
    
    /**
     * Increment our reference count.
     */
    public synchronized void increment()
    {
        m_counter++;
    }

    /**
     * Decrement our count, never going below zero. If it hits zero, return true.
     *
     * @return True if the reference count is zero.
     */
    public synchronized boolean decrement()
    {
        // The count is clamped at zero, so extra decrements keep reporting zero instead of going
        // negative.
        m_counter--;
        if (m_counter < 0)
        {
            m_counter = 0;
        }
        return (m_counter == 0);
    }

    /**
     * Decrement our count. If it hits zero, return true.
     *
     * @return True if the reference count is zero.
     * @throws Exception if the reference count dropped below zero.
     */
    public synchronized boolean decrementAssert() throws Exception
    {
        // Unlike decrement, this leaves the count negative when it throws.
        m_counter--;
        if (m_counter < 0)
            throw new Exception("Invalid reference count.");
        return (m_counter == 0);
    }

    public int count()
    {
        return m_counter;
    }
}
