package com.drabenix.error.system;

import com.drabenix.error.TLException;

/**
 * The configuration document is not valid.
 */
public class InvalidConfigurationDocException extends TLException {
   public InvalidConfigurationDocException() {
      // Carries no cause and no arguments, only the fixed message.
      super("The configuration document is not valid.");
   }
}
