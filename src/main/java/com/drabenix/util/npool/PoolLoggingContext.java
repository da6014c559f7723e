package com.drabenix.util.npool;

/**
 * Sink for pool log output. Implementations may discard it.
 */
public interface PoolLoggingContext
{
    void logInfo(Object loggable, String message);
    void logException(Object loggable, Exception exception);
}
