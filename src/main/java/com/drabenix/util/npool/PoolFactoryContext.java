package com.drabenix.util.npool;

/**
 * Logging plus the monitor's timing. The factory's first context supplies both.
 */
public  interface PoolFactoryContext extends PoolLoggingContext
{
    /**
     * Define the sleep time for pool monitor thread.
     * @return The sleep time in ms.
     */
    long getPoolMonitorSleepTime();
    
}
