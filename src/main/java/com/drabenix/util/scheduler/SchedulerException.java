package com.drabenix.util.scheduler;

import com.drabenix.error.TLException;

/**
 * An exception to indicate anything wrong while scheduling occurs.
 * 
 */
public class SchedulerException extends TLException {

	/**
	 * Builds a {@code SchedulerException} with the given reason stated.
	 * @param reason the reason for this exception
	 */
	public SchedulerException(String reason) {
		// Passes the message straight to TLException.
		super(reason);
	}

	/**
	 * Builds a {@code SchedulerException} with the given cause.
	 * 
	 * @param cause the cause for this exception
	 */
	public SchedulerException(Throwable cause) {
		// Keeps the underlying failure as the cause.
		super(cause);
	}

	/**
	 * Builds a {@code SchedulerException} with the given reason stated.
	 * 
	 * @param reason the reason for this exception
	 * @param cause the cause for this exception
	 */
	public SchedulerException(String reason, Throwable cause) {
		// Keeps both the message and the underlying failure.
		super(reason, cause);
	}
	
}
