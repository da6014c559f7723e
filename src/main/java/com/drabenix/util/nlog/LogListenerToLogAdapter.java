package com.drabenix.util.nlog;

import com.drabenix.util.log.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Priority;

/**
 * Adapts a LogListener to the Log interface; each call builds a fresh LogEvent at the matching
 * level and passes it to the listener.
 */
public class LogListenerToLogAdapter implements Log {
	private LogListener _logListener;

	/**
	 * The listener is not checked here; a null one makes every logging call throw
	 * NullPointerException.
	 */
	public LogListenerToLogAdapter(LogListener logger) {
		_logListener = logger;
	}

	/**
	 * Get the input stream where log information is held.
	 *
	 * @return the active input stream
	 *
	 * @exception IOException
	 *                could not create an input stream
	 */
	public InputStream getInputStream() throws IOException {
		return _logListener.getInputStream();
	}

	/**
	 * Get the name of the log.
	 *
	 * @return name of the log
	 */
	public String getName() {
		return _logListener.getLogName();
	}

	/**
	 * The adapter owns no resources; the wrapped listener's lifetime is managed elsewhere.
	 */
	public void close() {
	}

	/**
	 * Does nothing; the enabled state comes only from the listener's context.
	 */
	public void enableLogging(boolean enable) {
	} 

	/**
	 * Log a debug message with no tracing identity.
	 *
	 * @param msg
	 *                the message
	 */
	public void debug(String msg) {
		// newFor(listener) stamps the event with this listener's name and the current time.
		LogEvent logEvent = LogEvent.DEBUG.newFor(_logListener);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	/**
	 * The structured message is stored as is under the message key; turning it into text is left
	 * to the listener.
	 */
	public void debug(com.drabenix.util.log.LogEvent msg) {
		LogEvent logEvent = LogEvent.DEBUG.newFor(_logListener);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	/**
	 * Log a debug message with no tracing identity.
	 *
	 * @param msg
	 *                the message
	 * @param e
	 *                associated error
	 */
	public void debug(String msg, Throwable e) {
		// The exception and message go in under separate keys, so the order of the two set calls
		// does not matter.
		LogEvent logEvent = LogEvent.DEBUG.newFor(_logListener);
		logEvent.set(LogEvent.EXCEPTION_TAG, e);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	public void debug(com.drabenix.util.log.LogEvent msg, Throwable e) {
		LogEvent logEvent = LogEvent.DEBUG.newFor(_logListener);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		logEvent.set(LogEvent.EXCEPTION_TAG, e);
		_logListener.log(logEvent);
	}

	/**
	 * Log an error message with no tracing identity.
	 *
	 * @param msg
	 *                the message
	 */
	public void error(String msg) {
		LogEvent logEvent = LogEvent.ERROR.newFor(_logListener);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	public void error(com.drabenix.util.log.LogEvent msg) {
		LogEvent logEvent = LogEvent.ERROR.newFor(_logListener);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	/**
	 * Log an error message with no tracing identity.
	 *
	 * @param msg
	 *                the message
	 * @param e
	 *                associated error
	 */
	public void error(String msg, Throwable e) {
		LogEvent logEvent = LogEvent.ERROR.newFor(_logListener);
		logEvent.set(LogEvent.EXCEPTION_TAG, e);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	public void error(com.drabenix.util.log.LogEvent msg, Throwable e) {
		LogEvent logEvent = LogEvent.ERROR.newFor(_logListener);
		logEvent.set(LogEvent.EXCEPTION_TAG, e);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	/**
	 * Log a fatal message with no tracing identity.
	 *
	 * @param msg
	 *                the message
	 */
	public void fatal(String msg) {
		LogEvent logEvent = LogEvent.FATAL.newFor(_logListener);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	public void fatal(com.drabenix.util.log.LogEvent msg) {
		LogEvent logEvent = LogEvent.FATAL.newFor(_logListener);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	/**
	 * Log a fatal message with no tracing identity.
	 *
	 * @param msg
	 *                the message
	 * @param e
	 *                associated error
	 */
	public void fatal(String msg, Throwable e) {
		LogEvent logEvent = LogEvent.FATAL.newFor(_logListener);
		logEvent.set(LogEvent.EXCEPTION_TAG, e);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	public void fatal(com.drabenix.util.log.LogEvent msg, Throwable e) {
		LogEvent logEvent = LogEvent.FATAL.newFor(_logListener);
		logEvent.set(LogEvent.EXCEPTION_TAG, e);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	/**
	 * Log an informational message with no tracing identity.
	 *
	 * @param msg
	 *                the message
	 */
	public void info(String msg) {
		LogEvent logEvent = LogEvent.INFO.newFor(_logListener);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	public void info(com.drabenix.util.log.LogEvent msg) {
		LogEvent logEvent = LogEvent.INFO.newFor(_logListener);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	/**
	 * Log an informational message with no tracing identity.
	 *
	 * @param msg
	 *                the message
	 * @param e
	 *                associated error
	 */
	public void info(String msg, Throwable e) {
		LogEvent logEvent = LogEvent.INFO.newFor(_logListener);
		logEvent.set(LogEvent.EXCEPTION_TAG, e);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	public void info(com.drabenix.util.log.LogEvent msg, Throwable e) {
		LogEvent logEvent = LogEvent.INFO.newFor(_logListener);
		logEvent.set(LogEvent.EXCEPTION_TAG, e);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	/**
	 * Log a warning message with no tracing identity.
	 *
	 * @param msg
	 *                the message
	 */
	public void warn(String msg) {
		LogEvent logEvent = LogEvent.WARN.newFor(_logListener);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	public void warn(com.drabenix.util.log.LogEvent msg) {
		LogEvent logEvent = LogEvent.WARN.newFor(_logListener);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	/**
	 * Log a warning message with no tracing identity.
	 *
	 * @param msg
	 *                the message
	 * @param e
	 *                associated error
	 */
	public void warn(String msg, Throwable e) {
		LogEvent logEvent = LogEvent.WARN.newFor(_logListener);
		logEvent.set(LogEvent.EXCEPTION_TAG, e);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	public void warn(com.drabenix.util.log.LogEvent msg, Throwable e) {
		LogEvent logEvent = LogEvent.WARN.newFor(_logListener);
		logEvent.set(LogEvent.EXCEPTION_TAG, e);
		logEvent.set(LogEvent.MESSAGE_TAG, msg);
		_logListener.log(logEvent);
	}

	/**
	 * Is the logging turned on?
	 *
	 * @return true if logging
	 */
	public boolean isLoggingEnabled() {
		return _logListener.isEnabled();
	}

	/**
	 * Answers from the listener for the level of a log daemon priority (1 fatal, 2 error, 4 warn,
	 * 8 info, any other debug).
	 */
	public boolean isLoggingEnabledFor(int priority) {
		return isLoggingEnabledFor(LogEventLevel.fromPriority(priority));
	}

	/**
	 * Answers from the listener for the level of the log4j priority's number (below DEBUG, as
	 * TRACE and ALL, gives debug; above FATAL, as OFF, gives fatal).
	 */
	public boolean isLoggingEnabledFor(Priority priority) {
		int code = priority.toInt() / Priority.DEBUG_INT;
		return isLoggingEnabledFor(LogEventLevel.toLevel(Math.max(1, Math.min(5, code))));
	}

	private boolean isLoggingEnabledFor(LogEventLevel level) {
		switch (level.getCode()) {
			case LogEventLevel.FATAL_CODE: return isLoggingEnabledForFatal();
			case LogEventLevel.ERROR_CODE: return isLoggingEnabledForError();
			case LogEventLevel.WARN_CODE: return isLoggingEnabledForWarning();
			case LogEventLevel.INFO_CODE: return isLoggingEnabledForInfo();
			default: return isLoggingEnabledForDebug();
		}
	}

	/**
	 * @return true if debug logging is on false otherwise
	 */
	public boolean isLoggingEnabledForDebug() {
		// Passes the static level template, which a listener may only use for its level, since the
		// template's values are never read.
		return _logListener.isEnabledFor(LogEvent.DEBUG);
	}

	/**
	 * @return true if info logging is on false otherwise
	 */
	public boolean isLoggingEnabledForInfo() {
		return _logListener.isEnabledFor(LogEvent.INFO);
	}

	/**
	 * @return true if fatal logging is on false otherwise
	 */
	public boolean isLoggingEnabledForFatal() {
		return _logListener.isEnabledFor(LogEvent.FATAL);
	}

	/**
	 * @return true if warning logging is on false otherwise
	 */
	public boolean isLoggingEnabledForWarning() {
		return _logListener.isEnabledFor(LogEvent.WARN);
	}

	/**
	 * @return true if error logging is on false otherwise
	 */
	public boolean isLoggingEnabledForError() {
		return _logListener.isEnabledFor(LogEvent.ERROR);
	}	
}
