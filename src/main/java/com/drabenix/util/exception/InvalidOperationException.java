package com.drabenix.util.exception;

/**
 * An operation that cannot be carried out in the object's present state.
 */
public class InvalidOperationException extends Exception {
   public InvalidOperationException(String message) {
      super(message);
   }

   public InvalidOperationException(String message, Throwable cause) {
      // Like the one-argument form, but keeps the cause.
      super(message, cause);
   }
}
