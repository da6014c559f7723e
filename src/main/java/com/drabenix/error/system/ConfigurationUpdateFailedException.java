package com.drabenix.error.system;

import com.drabenix.error.TLException;

/**
 * The configuration could not be updated.
 */
public class ConfigurationUpdateFailedException extends TLException {
   public ConfigurationUpdateFailedException(Exception cause) {
      // Takes any Exception, so every update failure shares one type.
      super("The configuration could not be updated.", cause);
   }
}
