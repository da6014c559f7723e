/*
 * Parent of the duplicate-name and class-loader exceptions, so callers can catch both creation
 * failures as one type.
 */
package com.drabenix.util.nlog;

public class LogCreateException extends LogException {
   public LogCreateException() {
      super();
   }

   public LogCreateException(String message) {
      super(message);
   }

   public LogCreateException(String message, Throwable cause) {
      super(message, cause);
   }

   public LogCreateException(Throwable cause) {
      super(cause);
   }
}
