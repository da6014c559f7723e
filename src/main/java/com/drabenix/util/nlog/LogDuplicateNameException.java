/*
 * Thrown by LogManager.createLogListener when the context's log name is already registered; the
 * existing listener stays in place.
 */
package com.drabenix.util.nlog;

public final class LogDuplicateNameException extends LogCreateException {
   public LogDuplicateNameException() {
      super();
   }

   public LogDuplicateNameException(String message) {
      super(message);
   }

   public LogDuplicateNameException(String message, Throwable cause) {
      super(message, cause);
   }

   public LogDuplicateNameException(Throwable cause) {
      super(cause);
   }
}
