package com.drabenix.util.io;

import com.drabenix.util.UnsyncStringBuffer;

import java.util.Formatter;

/**
 * Accumulates latency samples and maintains the average latency.
 */
public class LatencyMonitor 
    implements LatencyProperties, Comparable<LatencyProperties>
{
    /**
     * Latency reported while no bytes have been measured.
     */
    private static final float MAX_LATENCY = Short.MAX_VALUE;
    
    /**
     * Total samples measured.
     */
    private int m_totalSamples;
    
    /**
     * Total time measured.
     */
    private long m_totalNanoSeconds;
    
    /**
     * Total bytes measured.
     */
    private long m_totalBytes;

    /**
     * Average latency.
     */
    private float m_avgLatency;

    /**
     * @see LatencyProperties#getTotalBytes()
     */
    public long getTotalBytes()
    {
        return m_totalBytes;
    }
    
    /**
     * @see LatencyProperties#getTotalTime()
     */
    public long getTotalTime()
    {
        return m_totalNanoSeconds;
    }

    /**
     * @see LatencyProperties#getAverageLatency()
     */
    public float getAverageLatency()
    {
        return m_avgLatency;
    }

    /**
     * @see java.lang.Comparable#compareTo(Object)
     */
    public int compareTo(LatencyProperties o)
    {
        // Lower latency sorts first; NaN compares equal to anything.
        double compareLatency = o.getAverageLatency();
        final int result;
        if (m_avgLatency < compareLatency)
        {
            result = -1;
        }
        else
        {
            result = (m_avgLatency > compareLatency) ? 1 : 0;
        }
        return result;
    }
    
    /**
     * Fetch the total number of samples that have gone into creating this average.
     * 
     * @return    number of samples taken.
     */
    public int getTotalSamples()
    {
        return m_totalSamples;
    }

    /**
     * Accumulate the information into the maintained average.
     * 
     * @param bytes          number of bytes that were part of the sample.
     * @param nanoseconds    elapsed time of sample.
     */
    public void accumulate(long bytes, long nanoseconds)
    {
        assert(bytes >= 0);
        assert(nanoseconds >= 0);
        ++m_totalSamples;
        m_totalBytes += bytes;
        m_totalNanoSeconds += nanoseconds;
        
        if (m_totalBytes > 0)
        {
            // Nanoseconds per byte, with zero time counted as 1 ns: 0 ns over 4 bytes gives 0.25.
            m_avgLatency = (float) (((m_totalNanoSeconds == 0) ? 1L : m_totalNanoSeconds)) / (float) m_totalBytes;
        }
        else
        {
            // No bytes measured yet.
            m_avgLatency = MAX_LATENCY;
        }
    }
    
    /**
     * Accumulate information into the maintained average.
     * 
     * @param latency    information to be accumulated.
     */
    public final void accumulate(LatencyProperties latency)
    {
        assert(latency != null) : "LatencyMonitor::accumulate(): latencyProperties is null.";
        // Counts the whole other monitor as one sample, whatever its own sample count.
        accumulate(latency.getTotalBytes(), latency.getTotalTime());
    }

    /**
     * Assume the inforamation provided and drop all knowledge of prior data.
     * 
     * @param info    latency information to assume.
     */
    public void assume(LatencyMonitor info)
    {
        assert(info != null) : "LatencyMonitor::assume(): info is null.";
        if (info != this) 
        {
            m_totalSamples = info.m_totalSamples;
            m_totalBytes = info.m_totalBytes;
            m_totalNanoSeconds = info.m_totalNanoSeconds;
            m_avgLatency = info.m_avgLatency;
        }
    }

    /**
     * Wipe all knowledge of prior data.
     */
    public void clear()
    {
        m_totalSamples = 0;
        m_totalBytes = 0;
        m_totalNanoSeconds = 0;
        // After clear the average is 0, not MAX_LATENCY, until the next accumulate.
        m_avgLatency = 0;
    }
    
    /**
     * Format number to have `right` justified alignment.
     * 
     * @param value    value to format.
     * @param size     size of formatter.
     * @return   formatted value as string.
     */
    private String format(long value, int size)
    {
        // The Formatter is not closed; it writes to an in-memory StringBuilder.
        return new Formatter().format("%" + Integer.toString(size) + "d", value).toString();
    }
    
    /**
     * Format number to have `right` justified alignment.
     * 
     * @param value    value to format.
     * @param size     size of formatter.
     * @return   formatted value as string.
     */
    private String format(double value, int size)
    {
        return new Formatter().format("%" + Integer.toString(size) + ".5f", value).toString();
    }
    
    /**
     * Describe the contents of this instance.
     *
     * @return    value of this instance in readable form.
     */
    public String toString()
    {
        UnsyncStringBuffer sb = new UnsyncStringBuffer();
        sb.append(" sample-count: " + format(m_totalSamples, 10));
        sb.append(", latency(ns): " + format(m_avgLatency, 20));
        sb.append(", total-ns: " + format(m_totalNanoSeconds, 20));
        sb.append(", total-bytes: " + format(m_totalBytes, 20));
        return sb.toString();
    }
}
