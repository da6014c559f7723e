package com.drabenix.util.exception;

/**
 * The caller may not use the resource it asked for.
 */
public class AccessDeniedException extends Exception {
   public AccessDeniedException(String message) {
      // A plain checked exception outside the TLException family; it carries no cause.
      super(message);
   }
}
