package com.drabenix.util.log;

import com.drabenix.util.nlog.LogListener;
import com.drabenix.util.nlog.LogListenerToLogAdapter;
import com.drabenix.util.nlog.NullLogListener;

/**
 * Entry point of the older logging API over the nlog manager. Its configuration section is named
 * after this class.
 */
public class LogManager {
	private static String s_directory;

	/** Sets the configured log directory. */
	public static void setDirectory(String directory) {
		s_directory = directory;
	}

	/**
	 * The trace log of the nlog manager, or a log that drops everything while no manager exists or
	 * it has neither a trace log nor a default log.
	 */
	public static Log getTraceLog(String name) {
		// Fully qualified because this class shares its simple name with the nlog manager.
		com.drabenix.util.nlog.LogManager manager = com.drabenix.util.nlog.LogManager.getInstance();
		// A missing manager or a missing "TraceLog" both fall back to the null listener below.
		LogListener listener = manager == null ? null : manager.getLog("TraceLog");
		// A new adapter on every call; callers never receive null.
		return new LogListenerToLogAdapter(listener == null ? NullLogListener.getInstance() : listener);
	}
}
