/*
 * Final subtype of LogCreateException, so handlers for LogCreateException or LogException also
 * catch it.
 */
package com.drabenix.util.nlog;

public final class LogClassLoaderException extends LogCreateException {
   public LogClassLoaderException() {
      super();
   }

   public LogClassLoaderException(String message) {
      super(message);
   }

   public LogClassLoaderException(String message, Throwable cause) {
      super(message, cause);
   }

   public LogClassLoaderException(Throwable cause) {
      super(cause);
   }
}
