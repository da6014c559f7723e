/*
 * A named log sink: LogManager stores listeners by getLogName, and the adapter builds LogEvent
 * instances and hands them to log.
 */
package com.drabenix.util.nlog;

import java.io.IOException;
import java.io.InputStream;

public interface LogListener {

   public static final String TLTRACE_ROUTE_LOG = "EmbeddedTLTrace";
   /**
    * LogManager.getLogListener falls back to this key when a requested name is absent.
    */
   public static final String DEFAULT_LOG = "DEFAULT_LOG";

   public String getLogName();

   public void log(LogEvent event);

   public boolean isEnabledFor(LogEvent event);

   public boolean isEnabled();

   public String getPriority();

   public LogContext getContext();

   public InputStream getInputStream() throws IOException;
}
