package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

/**
 * The pool class or its constructor is not accessible.
 */
public class PoolAccessException extends PoolException {
   public PoolAccessException(IllegalAccessException cause) {
      super("POOL-011", "The pool class or its constructor is not accessible.");
      // Allowed once, since the superclass constructor left the cause unset.
      initCause(cause);
   }
}
