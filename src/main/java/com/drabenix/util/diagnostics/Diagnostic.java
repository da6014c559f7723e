package com.drabenix.util.diagnostics;

/**
 * Diagnostic switches, read from system properties:
 * <code>diagnostic.operational-mode</code> (default true: the hosting server's own facade),
 * <code>diagnostic.server-facade</code> (the facade class used when not operational) and
 * <code>diagnostic.server-io-monitor-file</code> (a file that gets a copy of the server's output).
 */
public final class Diagnostic {
	public static final String OPERATIONAL_MODE = "diagnostic.operational-mode";
	public static final String SERVER_FACADE = "diagnostic.server-facade";
	public static final String SERVER_IO_MONITOR_FILE = "diagnostic.server-io-monitor-file";

	private Diagnostic() {
	}

	/**
	 * Properties are read on every call, so a change takes effect at once.
	 */
	public static boolean isOperationalMode() {
		// Only "true", in any case, keeps the mode on; any other value turns it off, and an absent
		// property means on.
		return Boolean.parseBoolean(System.getProperty(OPERATIONAL_MODE, "true"));
	}

	public static String getServerFacade() {
		// Null when the property is unset.
		return System.getProperty(SERVER_FACADE);
	}

	public static boolean isServerIOMonitorFileEnabled() {
		// Enabled whenever the property is set, whatever its value.
		return getServerIOMonitorFile() != null;
	}

	public static String getServerIOMonitorFile() {
		return System.getProperty(SERVER_IO_MONITOR_FILE);
	}
}
