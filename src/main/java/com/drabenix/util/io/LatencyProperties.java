package com.drabenix.util.io;

/**
 * An interface to forward latency information.
 */
public interface LatencyProperties
{
    /**
     * Fetch the total number of bytes that make up this sample.
     * 
     * @return    number of bytes tested in sample.
     */
    public long getTotalBytes();

    /**
     * Fetch the total nano-time that make up this sample.
     * 
     * @return    total nano-time of sample.
     */
    public long getTotalTime();

    /**
     * Return the computed latency value.
     * 
     * @return    latency in nano-seconds/byte.
     */
    public float getAverageLatency();
}
