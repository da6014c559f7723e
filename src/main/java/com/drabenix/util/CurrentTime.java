/*
 * Reports elapsed time since the class was initialized, in milliseconds or nanoseconds.
 * getInstance hands out one shared instance per supported unit, and each instance's get subtracts
 * an origin captured at class load from the current clock reading.
 */
package com.drabenix.util;

import java.util.concurrent.TimeUnit;

public abstract class CurrentTime
{
    private static final CurrentTime MILLISECONDS = new Milliseconds();
    private static final CurrentTime NANOSECONDS = new Nanoseconds();
    private static final long NANO_ORIGIN = System.nanoTime();
    /**
     * Both origins are read once at class load, so get starts near zero.
     */
    private static final long MILLISECOND_ORIGIN = System.currentTimeMillis();
    
    public abstract long get();
    
    public abstract TimeUnit getTimeUnit();
    
    public static CurrentTime getInstance(TimeUnit timeUnit)
    {
        if(timeUnit == TimeUnit.MILLISECONDS)
        {
            return MILLISECONDS;
        }
        if(timeUnit == TimeUnit.NANOSECONDS)
        {
            return NANOSECONDS;
        }
        // Any other unit, null included, throws.
        throw new UnsupportedOperationException();
    }
    
    private static final class Milliseconds extends CurrentTime
    {
        @Override
        public final long get()
        {
            // Based on the wall clock, so a system clock change shifts this value.
            return System.currentTimeMillis() - MILLISECOND_ORIGIN;
        }

        @Override
        public final TimeUnit getTimeUnit()
        {
            return TimeUnit.MILLISECONDS;
        }
    }
    
    private static final class Nanoseconds extends CurrentTime
    {
        @Override
        public final long get()
        {
            // System.nanoTime is monotonic, so this value does not jump with clock changes.
            return System.nanoTime() - NANO_ORIGIN;
        }

        @Override
        public final TimeUnit getTimeUnit()
        {
            return TimeUnit.NANOSECONDS;
        }
    }
}
