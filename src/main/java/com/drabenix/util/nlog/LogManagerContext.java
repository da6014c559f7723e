package com.drabenix.util.nlog;

/**
 * Settings handed to LogManager.createInstance; the manager class name must name a LogManager
 * subclass with a no-argument constructor.
 */
public interface LogManagerContext {
   public String getLogManagerClassName();
   
   public String getDefaultLoggingDirectory();
   
   public boolean isLoggingEnabled();
   
   /**
    * Releases resources held by the context.
    */
   public void close();
}
