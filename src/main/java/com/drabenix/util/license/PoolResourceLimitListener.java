package com.drabenix.util.license;

/**
 * Told by PoolFactory when its resource limit changes; the listener re-reads the limit.
 */
public interface PoolResourceLimitListener
{
    /**
     * Carries no value; the listener reads the new limit itself.
     */
    void notifyChangeResourceLimit();
}
