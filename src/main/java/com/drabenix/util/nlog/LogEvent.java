package com.drabenix.util.nlog;

import java.util.HashMap;
import java.util.Map;

/**
 * A single log event.
 *
 */
public final class LogEvent {
   /**
    * To store the log name of a log event.
    */
   public static final String LOG_NAME_TAG = "log-name";
   
   /**
    * To store the log level of a log event.
    */
   public static final String LEVEL_TAG = "log-level";
   
   /**
    * To store the time needed for a log event.
    */
   public static final String TIMESTAMP_TAG = "time-stamp";
   
   /**
    * To store the log's custom message for a log event.
    */
   public static final String MESSAGE_TAG = "message";

   /**
    * To store the exception of a log event.
    */
   public static final String EXCEPTION_TAG = "exception";

   /**
    * Debug specific.
    */
   public static final LogEvent DEBUG = new LogEvent(LogEventLevel.DEBUG);
   
   /**
    * Info specific.
    */
   public static final LogEvent INFO = new LogEvent(LogEventLevel.INFO);
   
   /**
    * Warn specific.
    */
   public static final LogEvent WARN = new LogEvent(LogEventLevel.WARN);
   
   /**
    * Error specific.
    */
   public static final LogEvent ERROR = new LogEvent(LogEventLevel.ERROR);
   
   /**
    * Fatal specific.
    */
   public static final LogEvent FATAL = new LogEvent(LogEventLevel.FATAL);
   
   /**
    * Not-set specific.
    */
   public static final LogEvent NOT_SET = new LogEvent(LogEventLevel.NOT_SET);
   
   private final String m_logName;
   
   private final LogEventLevel m_level;
   
   private final Map<String, Object> m_logValues;
   
   private final boolean m_isInstance;
   
   /**
    * Builds the shared level templates; their values are never read, since callers must obtain a
    * fresh instance through newFor.
    */
   private LogEvent(LogEventLevel level) {
      this(level, null, false);
   }
   
   /**
    * Every event starts with its level description, a millisecond time stamp and a log name, so a
    * listener can always read these three keys.
    */
   private LogEvent(LogEventLevel level, LogListener log, boolean isInstance) {
      m_level = level;
      m_logValues = new HashMap<String, Object>();  
      m_logValues.put(LEVEL_TAG, level.getDescription());
      m_logValues.put(TIMESTAMP_TAG, String.valueOf(System.currentTimeMillis()));
      m_isInstance = isInstance;
      // A null listener gives the fixed name "LogEvent", which newFor() depends on.
      if (log != null) {
         m_logName = log.getLogName();
      }
      else {
         m_logName = "LogEvent";
      }
      m_logValues.put(LOG_NAME_TAG, m_logName);
   }
   
   /**
    * Set the value of a log event identified by name.
    * 
    * @param name      The name of the log event.
    * @param value     The object value of the log event.
    */
   public final void set(String name, Object value) {
      // The shared level templates are not instances, so they cannot be changed.
      if (m_isInstance) {
         m_logValues.put(name, value);
      }
      else {
         throw new IllegalStateException("Error: unable to perform operation since the log event is not an instance. Please call newFor(xxx) to get an instance.");
      }
   }
   
   /**
    * Get the value of a log event identified by name.
    * 
    * @param name      The name of the log event.
    * 
    * @return          The object value of the log event.
    */
   public final Object get(String name) {
      if (m_isInstance) {
         return m_logValues.get(name);
      }
      else {
         throw new IllegalStateException("Error: unable to perform operation since the log event is not an instance. Please call newFor(xxx) to get an instance.");
      }
   }
   
   /**
    * Create a new log event instance with a default log name.
    */
   public final LogEvent newFor() {
      // Builds a new event at this template's level, carrying the name "LogEvent".
      return newFor(null);
   }
   
   /**
    * Create a new log event instance associated with a log listener.
    * 
    * @param log    The log listener for which the log event should be created.
    */
   public final LogEvent newFor(LogListener log) {
      // Creates a separate map each time, so concurrent callers never share values through the
      // static templates.
      return new LogEvent(m_level, log, true);
   }
   
   /**
    * Gets the type description of the log event.
    */
   public final String getType() {
      return m_level.getDescription();
   }

   /**
    * Gets the log <code>Level</code> for this logging event.
    * @return Level
    */
   public final LogEventLevel getLevel() {
      return m_level;
   }

   /**
    * Resets a log event to its initial values: all values are removed
    *  and the '<code>log-name</code>', level and a new time stamp are
    *  set again.  This allows log event instances to be recycled.
    */
   public final void reset() {
      // The log name and level survive a reset; only the time stamp is renewed and all custom
      // values are dropped.
      m_logValues.clear();
      m_logValues.put(LOG_NAME_TAG, m_logName);
      m_logValues.put(LEVEL_TAG, m_level.getDescription());
      m_logValues.put(TIMESTAMP_TAG, String.valueOf(System.currentTimeMillis()));
   }
                          
   /**
    * Creates a detailed string description of the log event.  Use of this
    * method is strictly for debugging as it will iterate through all available
    * data to create a representative string.
    */
   public final String toString() {
      return m_logValues.toString();
   }
}
