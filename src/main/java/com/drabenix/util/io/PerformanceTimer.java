package com.drabenix.util.io;

import com.drabenix.util.NanoTimer;

/**
 * <P>
 * A tool that allows OutputStream objects using an OutputStreamMonitor to
 * contain an object that records statistics on numbers of bytes written and
 * times those writes took place.
 * </P>
 */
public class PerformanceTimer implements LatencyProperties
{
    /**
     * One timer and one monitor per instance. The class has no locking, so each instance suits a
     * single writer.
     */
    private final NanoTimer m_timer = new NanoTimer();
    private final LatencyMonitor m_monitor = new LatencyMonitor();

    /**
     * <P>
     * The number of bytes written over the output stream since creation or last
     * clear operation.
     * </P>
     */
    public final long getTotalBytes()
    {
        return m_monitor.getTotalBytes();
    }

    /**
     * <P>
     * Returns the total time dispensed writing to the stream in nanoseconds
     * since last object creation or clear operation.
     * </P>
     */
    public final long getTotalTime()
    {
        return m_monitor.getTotalTime();
    }
    
    /**
     * <P>
     * The average latency.
     * </P>
     */
    public final float getAverageLatency()
    {
        return m_monitor.getAverageLatency();
    }

    /**
     * <P>
     * Returns the number of instances timed since creation or last clear
     * operation.
     * </P>
     */
    public final int getInstancesTimed()
    {
        return m_timer.getCount();
    }

    /**
     * <P>
     * Returns current running time in nanoseconds.
     * </P>
     */
    public final long getCurrentTime()
    {
        return m_timer.getCurrent();
    }

    /**
     * <P>
     * Returns the longest time taken to write.
     * </P>
     */
    public final long getLongestTime()
    {
        return m_timer.getLongest();
    }

    public final void begin()
    {
        // Must be followed by end before the next begin. Otherwise the elapsed time fed to the
        // monitor is wrong.
        m_timer.begin();
    }

    public final void end(long transferredByteNum)
    {
        m_timer.end();
        // Adds the byte count and the elapsed time of this begin/end pair to the running totals.
        m_monitor.accumulate(transferredByteNum, m_timer.getCurrent());
    }

    public final void clear()
    {
        m_timer.clear();
        // Both the timer and the monitor are reset together, so the counts and times stay
        // consistent.
        m_monitor.clear();
    }

    public String toString()
    {
        return (m_monitor != null) ? m_monitor.toString() : "";
    }
}
