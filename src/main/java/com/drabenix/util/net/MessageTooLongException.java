package com.drabenix.util.net;

import java.io.IOException;

/**
 * The {@code MessageTooLongException} class represents an {@link IOException}
 * that is thrown when a syslog message exceeds a certain size.
 */
@SuppressWarnings("serial")
public class MessageTooLongException extends IOException {}
