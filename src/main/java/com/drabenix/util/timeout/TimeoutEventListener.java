package com.drabenix.util.timeout;

/**
 * <code>TimeoutEventListener</code> is declared as an event listener for
 * <code>TimeoutEvent</code>.
 * 
 */
public interface TimeoutEventListener
{
	/**
	 * Notifies the listener of the occurrence of an event of interest.
	 * 
	 * @param event
	 *            the event that occurred
	 * @param timeoutable
	 *            the object that must be updated to timeout later.
	 */
	public abstract void notifyTimeoutEvent(TimeoutEvent event,
			Timeoutable timeoutable);
}
