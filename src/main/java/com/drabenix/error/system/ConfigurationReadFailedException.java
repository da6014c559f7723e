package com.drabenix.error.system;

import com.drabenix.error.TLException;

/**
 * The configuration could not be read.
 */
public class ConfigurationReadFailedException extends TLException {
   public ConfigurationReadFailedException(Exception cause) {
      // Takes any Exception, so parse and I/O failures share one type.
      super("The configuration could not be read.", cause);
   }
}
