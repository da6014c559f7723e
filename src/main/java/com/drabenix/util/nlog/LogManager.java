package com.drabenix.util.nlog;

import com.drabenix.error.system.LogNotFoundException;
import com.drabenix.error.system.LoggingException;
import com.drabenix.util.UnmodifiableIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Process-wide registry of log listeners keyed by log name, with a single instance created
 * reflectively from a context.
 */
public abstract class LogManager {
   
   /**
    * Holds a map of log names mapped to log reference instances.
    */
   protected Map<String, LogListener> m_loggers;
   
   /**
    * The log manager context.
    */
   protected LogManagerContext m_context;

   /**
    * The singleton instance of the subclass' type.
    */
   private static LogManager INSTANCE;

   /**
    * Constructor.
    */
   protected LogManager() {
      // The map is not synchronized, so concurrent create and remove calls need outside locking.
      m_loggers = new HashMap<String, LogListener>();
   }
   
   /**
    * Get the only instance of the log manager after it has been created.
    * 
    * @return          The <code>LogManager</code> instance.
    */
   public static LogManager getInstance() {
      // Returns null before createInstance succeeds and again after close.
      return INSTANCE;
   }
   
   /**
    * Create the only instance of the log manager.
    * 
    * @param context                The log manager context.
    * 
    * @return                       The <code>LogManager</code> instance.
    * 
    * @exception LogException       Error occurred while creating the log manager.
    */
   public static LogManager createInstance(LogManagerContext context)
         throws LogException {
      // These checks run only with assertions enabled; otherwise a second call replaces INSTANCE
      // and the earlier listeners are lost.
      assert(context != null) : "LogManager::createInstance(): context is null.";
      assert(INSTANCE == null) : "LogManager::createInstance(): INSTANCE is not null.";
      
      String logManagerClassName = context.getLogManagerClassName();
      // Any failure here, including a missing class, a failed cast or an init error, is wrapped in
      // LogException, and INSTANCE may then stay set to a half-initialized object.
      try {
         Class logManagerClass = Class.forName(logManagerClassName);
         
         // The concrete manager class is named by the context and loaded reflectively.
         INSTANCE = (LogManager) logManagerClass.newInstance();
         INSTANCE.init(context);
      }
      catch (Exception e) {
         throw new LogException("Failed to create the log manager [" + logManagerClassName + "]", e);
      }
      
      return INSTANCE;
   }
   
   /**
    * Creates a new log listener instance.
    * 
    * @param context                An instance of the <code>LogContext</code>.
    * 
    * @return                       A <code>LogListener</code> instance.
    * @exception LogException       Error occurred while creating the log listener.
    */
   public LogListener createLogListener(LogContext context)
         throws LogException {
      assert(context != null) : "LogManager::createLogListener(): context is null.";
      
      String logName = context.getLogName();
      assert((logName != null) && (logName.length() > 0)) : "LogManager::createLogListener(): log name is empty.";
      
      // Duplicate names are rejected before construction, so an existing listener is never
      // replaced.
      if (m_loggers.containsKey(logName)) {
         throw new LogDuplicateNameException("The log [" + logName + "] already exists.");
      }
      
      LogListener logListener = constructLogListener(context);
      assert(logListener != null) : "LogManager::createLogListener(): listener is null.";
      
      // The listener is registered only after it has been built, so a construction failure leaves
      // the map unchanged.
      m_loggers.put(logName, logListener);

      return logListener;
   }
   
   /**
    * Remove a log listener instance with a certain name.
    * 
    * @param logName - The name of the log.
    * 
    * @return The removed log listener or <code>null</code> if the log doesn't exist.
    */
   public LogListener removeLogListener(String logName) {
      return m_loggers.remove(logName);
   }

   /**
    * Return a log listener with a certain name.  If the log listener is
    *   not found the default log will be returned.
    * 
    * @param logName                The log name of the instance to be
    *                               returned.
    * @return                       The log listener instance.
    * @exception LogException       Error occurred while getting the log listener.
    */
   public LogListener getLogListener(String logName)
         throws LogException {
      // Unknown or null names fall back to DEFAULT_LOG, and the result is null if no default is
      // registered either.
      LogListener listener = m_loggers.get(logName);
      if (listener == null) {
         listener = m_loggers.get(LogListener.DEFAULT_LOG);
      }
      return listener;
   }

   /**
    * Gets an unmodifiable iterator that traverses over the names of
    *   a set of log listeners.
    */
   public final Iterator<String> getLogNames() {
      // The wrapper blocks remove; iterating while listeners are added or removed may throw
      // ConcurrentModificationException.
      return new UnmodifiableIterator<String>(m_loggers.keySet().iterator());
   }

   /**
    * Get the enabled state of logging from the context.
    * @return a boolean with logging turned on
    */
   public final boolean isLoggingEnabled() {
      assert(m_context != null) : "LogManager::isLoggingEnabled(): m_context is null.";
      return m_context.isLoggingEnabled();
   }
   
   public final String getDefaultLoggingDirectory() {
      assert(m_context != null) : "LogManager::getDefaultLoggingDirectory(): m_context is null.";
      return m_context.getDefaultLoggingDirectory();
   }

   public final LogManagerContext getContext() {
      return m_context;
   }
   
   /**
    * Clears the specified log.  Does nothing by default.
    * 
    * @exception LogException       Error occurred while clearing the log.
    */
   public void clear(String name) throws LogException {
   }
   
   /**
    * Closes the log manager - this removes all log listeners, closes the
    *  context and resets the singleton instance.
    */
   public final void close() {
      assert(m_context != null) : "LogManager::close(): m_context is null.";

      // Listeners are dropped but not closed; after this, getInstance returns null and
      // isLoggingEnabled trips its assertion.
      m_loggers.clear();
      m_context.close();
      m_context = null;
      INSTANCE = null;
   }
   
   /**
    * Initializes the log manage with its context information.
    * 
    * @exception LogException       Error occurred while initializing the log manager.
    */
   protected void init(LogManagerContext context) throws LogException {
      // Subclasses that override init must call this or set m_context, or every context accessor
      // fails.
      m_context = context;
   }
   
   protected abstract LogListener constructLogListener(LogContext context) throws LogException;
   
   /**
    * Same as createLogListener(LogContext), but any error is wrapped
    *  in a <code>LogNotFoundException</code>.
    */
   public final LogListener createLog(LogContext context) throws LoggingException {
      try {
         return createLogListener(context);
      }
      catch (Exception e) {
         // Every failure, a duplicate name included, surfaces as LogNotFoundException.
         throw new LogNotFoundException(e);
      }
   }
   
   /**
    * Same as removeLogListener(String).
    */
   public final LogListener removeLog(String logName) {
      return removeLogListener(logName);
   }
   
   /**
    * Same as getLogListener(String), but a <code>LogException</code> is
    *  wrapped in a <code>RuntimeException</code>.
    */
   public final LogListener getLog(String logName) {
      assert(logName != null) : "LogManager::getLog(): name is null.";
      
      try {
         return getLogListener(logName);
      }
      catch (LogException e) {
         // Turns the checked exception into an unchecked one so callers need no throws clause.
         throw new RuntimeException(e);
      }
   }
}
