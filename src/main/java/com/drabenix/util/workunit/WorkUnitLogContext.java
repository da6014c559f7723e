package com.drabenix.util.workunit;

import com.drabenix.util.nlog.LogEvent;
import com.drabenix.util.nlog.LogEventLevel;
import com.drabenix.util.nlog.LogListener;

/**
 * The <code>WorkUnitLogContext</code> is an inteface to add logs to a 
 * <code>WorkUnitContext</code> object.
 * 
 *
 */
public interface WorkUnitLogContext
{
    /**
     * Gets a log event for the listener with the default log level. 
     * @param listener Input log listener
     * @return Log event
     */
    public LogEvent getLogEvent(LogListener listener);
    
    /**
     * Gets a log event for the listener with the given log level.
     * @param logType Log level
     * @param listener Input log listener
     * @return Log event
     */
    public LogEvent getLogEvent(LogEventLevel logType, LogListener listener);
}
