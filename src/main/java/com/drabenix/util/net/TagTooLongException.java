package com.drabenix.util.net;

import java.io.IOException;

/**
 * The {@code TagTooLongException} class represents an {@link IOException} that
 * is thrown when a {@code TAG} exceeds a certain size.
 */
@SuppressWarnings("serial")
public class TagTooLongException extends IOException {
	/**
	 * The rejected tag becomes the exception message.
	 */
	TagTooLongException(String tag) {
		super(tag);
	}
}
