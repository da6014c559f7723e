package com.drabenix.error;

import java.io.IOException;

/**
 * An I/O failure that keeps the failure that caused it (which may be null).
 */
public class TLIOException extends IOException {
   /**
    * Extends IOException, not TLException, so it fits I/O method signatures.
    */
   public TLIOException(String message, Throwable cause) {
      super(message, cause);
   }
}
