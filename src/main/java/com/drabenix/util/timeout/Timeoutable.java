/*
 * Objects that report expiry, take timeout events and give a timeout time.
 */
package com.drabenix.util.timeout;

public interface Timeoutable
{
	public abstract boolean hasExpired();

	public abstract void update(TimeoutEvent event);

	public abstract long getTimeoutTime();

}
