/*
 * Do-nothing listener that doubles as its own context: it drops every event, reports itself
 * disabled for every level and yields an empty input stream.
 */
package com.drabenix.util.nlog;

import com.drabenix.util.io.EmptyInputStream;

import java.io.InputStream;

/**
 *  A log listener that discards all log events and is never enabled.
 * 
 */
public final class NullLogListener implements LogContext, LogListener {
   
   /**
    * Created eagerly; the private constructor leaves getInstance as the only source of an
    * instance.
    */
   private static final NullLogListener INSTANCE = new NullLogListener();

   /** 
    * Construct a new log listener 
    */ 
   private NullLogListener() {
   }

   public String getLogName() {
      return "null";
   }

   public void log(LogEvent event) {
   }

   public boolean isEnabledFor(LogEvent event) {
      return false;
   }

   public boolean isEnabled() {
      return false;
   }

   public String getPriority() {
      return "";
   }

   /**
    * Returns itself, since this class also implements LogContext.
    */
   public LogContext getContext() {
      return this;
   }

   public InputStream getInputStream() {
      return EmptyInputStream.getInstance();
   }

   public static NullLogListener getInstance() {
      return INSTANCE;
   }
}
