/*
 * Per-log settings; LogManager.createLogListener keys its registry by getLogName.
 */
package com.drabenix.util.nlog;

public interface LogContext {
   public String getLogName();

   public boolean isEnabled();

   public String getPriority();
}
