package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

/**
 * The pool class could not be instantiated.
 */
public class PoolInstantiationException extends PoolException {
   public PoolInstantiationException(InstantiationException cause) {
      super("POOL-010", "The pool class could not be instantiated.");
      // Allowed once, since the superclass constructor left the cause unset.
      initCause(cause);
   }
}
