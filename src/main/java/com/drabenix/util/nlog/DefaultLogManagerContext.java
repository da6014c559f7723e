/*
 * Holds the three settings a LogManager reads: the manager class name that createInstance loads
 * reflectively, the default logging directory and the enabled flag.
 */
package com.drabenix.util.nlog;

public class DefaultLogManagerContext implements LogManagerContext {
   protected String m_logManagerClassName;
   protected String m_defaultLoggingDirectory;
   protected boolean m_isEnabled;
   
   public DefaultLogManagerContext(String logManagerClassName, String defaultLoggingDirectory, boolean isEnabled) {
      m_logManagerClassName = logManagerClassName;
      m_defaultLoggingDirectory = defaultLoggingDirectory;
      m_isEnabled = isEnabled;
   }
   
   public final String getLogManagerClassName() {
      return m_logManagerClassName;
   }
   
   public final String getDefaultLoggingDirectory() {
      return m_defaultLoggingDirectory;
   }
   
   public final boolean isLoggingEnabled() {
      return m_isEnabled;
   }
   
   /**
    * Nothing to release here, though LogManager.close calls this before dropping the context.
    */
   public void close() {
   }
}
