package com.drabenix.util.log;

/**
 * A structured log message; its text form is what gets logged.
 */
public interface LogEvent {
	/**
	 * Redeclared so that the text form is part of the contract, since it is what gets logged.
	 */
	String toString();
}
