/*
 * Checked root of the log exceptions; LogManager.createInstance wraps any reflective load or init
 * failure in it.
 */
package com.drabenix.util.nlog;

public class LogException extends Exception {
   public LogException() {
      super();
   }

   public LogException(String message) {
      super(message);
   }

   public LogException(String message, Throwable cause) {
      super(message, cause);
   }

   public LogException(Throwable cause) {
      super(cause);
   }
}
