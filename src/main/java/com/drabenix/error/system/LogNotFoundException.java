package com.drabenix.error.system;

/**
 * A log could not be created or found.
 */
public class LogNotFoundException extends LoggingException {
   public LogNotFoundException(Exception cause) {
      // A LoggingException, so handlers of logging failures catch it too.
      super("The log could not be created or found.", cause);
   }
}
