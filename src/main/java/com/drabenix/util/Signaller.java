package com.drabenix.util;

/**
 * A volatile stop flag that can be shared between threads.
 */
public class Signaller
{
    /** The signal value. */
    private volatile boolean m_stopped = false;
    
    public Signaller()
    {

    }

    /**
     * Method that allows the user to determine whether the stop operation has
     * been requested.
     */
    public boolean isStopped()
    {
        return m_stopped;
    }

    /**
     * Set or reset the stop flag.
     *
     * @param stop Indicates whether the target method is to stop or not.
     */
    public void setStopped(boolean stop)
    {
        // Passing false clears the flag, so the same instance can be reused.
        m_stopped = stop;
    }
}
