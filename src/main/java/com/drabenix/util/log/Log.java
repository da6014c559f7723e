package com.drabenix.util.log;

/**
 * The older logging interface; {@link com.drabenix.util.nlog.LogListenerToLogAdapter} carries it
 * over an nlog listener.
 */
public interface Log {
	void debug(String msg);

	void error(String msg, Throwable e);

	/**
	 * Callers can test this before building an error message.
	 */
	boolean isLoggingEnabledForError();
}
