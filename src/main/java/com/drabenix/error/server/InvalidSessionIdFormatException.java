package com.drabenix.error.server;

import com.drabenix.error.TLException;

/**
 * A session id that is not a number.
 */
public class InvalidSessionIdFormatException extends TLException {
   public InvalidSessionIdFormatException(NumberFormatException cause) {
      // The parse failure is kept as the cause; the message stays fixed.
      super("The session id is not a number.", cause);
   }
}
