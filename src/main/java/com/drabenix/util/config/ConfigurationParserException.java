package com.drabenix.util.config;

import com.drabenix.util.exception.ChainableException;

/**
 * Indicates an exception in parsing a configuration file.
 */
public class ConfigurationParserException extends ChainableException {

	/**
	 * Creates a new instance of <code>ConfigurationParserException</code> without detail message.
	 */
	public ConfigurationParserException() {
	}


	/**
	 * Constructs an instance of <code>ConfigurationParserException</code> with the specified detail message.
	 * @param msg the detail message.
	 */
	public ConfigurationParserException(String msg) {
		super(msg);
	}
	
	/**
	 * Creates a new instance of <code>ConfigurationParserException</code> with detail message and a root cause.
	 */
	public ConfigurationParserException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}
	
	
	/**
	 * Creates a new instance of <code>ConfigurationParserException</code> with a detail message generated from a
	 * resource <code>key</code> and <code>args</code>.
	 * @param key The key identifying the text in the property.
	 * @param args An object array used to replace place holders in the specified text with specific values.
	 */
	public ConfigurationParserException(String msg, String key, Object[] args) {
		// The message is passed along with the resource key and arguments to ChainableException,
		// which builds the final detail text.
		super(msg, key, args);
	}
	
	
	/**
	 *  Creates a new instance of <code>ConfigurationParserException</code> with a detail message generated from a
	 * resource <code>key</code> and <code>args</code>.
	 * @param key The key identifying the text in the property.
	 * @param args An object array used to replace place holders in the specified text with specific values.
	 * @param rootCause root cause of the exception.
	 */
	public ConfigurationParserException(String msg, String key, Object[] args, Throwable rootCause) {
		// Like the keyed constructor, and also keeps the root cause for chaining.
		super(msg, key, args, rootCause);
	}
}
