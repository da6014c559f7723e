package com.drabenix.util.system;

/**
 * Reads the host's high-resolution tick counter.
 */
public final class ClockTimer
{
	private ClockTimer()
	{
	}

	/**
	 * Returns the current tick count; only differences between two calls have a meaning.
	 */
	public static long getClocks()
	{
		// System.nanoTime has an arbitrary origin, so a single value may be negative.
		return System.nanoTime();
	}
}
