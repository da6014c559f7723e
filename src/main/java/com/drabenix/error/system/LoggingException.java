package com.drabenix.error.system;

import com.drabenix.error.TLException;

/**
 * A failure of the logging system.
 */
public class LoggingException extends TLException {
   public LoggingException(String message, Throwable cause) {
      // Message and cause are both passed on; the cause may be null.
      super(message, cause);
   }
}
