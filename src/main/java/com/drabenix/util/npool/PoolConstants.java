/*
 * Shared default and sentinel values for pool capacities, wait times and idle times.
 */
package com.drabenix.util.npool;

public interface PoolConstants
{
    public  static final long DEFAULT_CONTENT_IDLE_TIME    = Long.MAX_VALUE;
    public  static final long DEFAULT_MONITOR_KICKOFF_TIME = 30000; // = 30secs
    public  static final boolean DEFAULT_NOTIFY_LISTENERS_FLAG = false;

    /**
     * Integer.MAX_VALUE stands for "no maximum" here, while NO_POOL_MAXIMUM uses 0, so the two
     * sentinels are not interchangeable.
     */
    public  static final int  NO_MAXIMUM                   = Integer.MAX_VALUE;
    public  static final int  NO_POOL_MAXIMUM              = 0;
    public  static final int  NO_MINIMUM                   = 0;

    public  static final int  DEFAULT_MIN_CAPACITY         = 0;
    public  static final int  DEFAULT_MAX_CAPACITY         = Integer.MAX_VALUE;

    /**
     * A wait time of 0 means waiting without limit, and the default maximum wait takes that value.
     */
    public  static final long FOREVER_WAIT_TIME            = 0;
    public  static final long DEFAULT_MAX_WAIT_TIME        = FOREVER_WAIT_TIME;
    public  static final long NO_WAIT_TIME                 = 10; // Set to 10 ms
}
