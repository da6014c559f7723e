/*
 * Defines the integer cause codes a timeout event carries, and the accessor reporting which
 * applies.
 */
package com.drabenix.util.timeout;

public interface TimeoutEvent
{
	public static final int START_TIME_OUT_CAUSE = 0;

	public static final int IDLE_TIME_OUT_CAUSE = 1;

	public static final int UPDATE_TIME_OUT_TIME_CAUSE = 2;

	public static final int STOP_MONITOR_TIME_OUT_CAUSE = 3;

	public abstract int getTimeOutCause();
}
