package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

/**
 * The class is not a pool.
 */
public class NotOfTypePoolException extends PoolException {
   public NotOfTypePoolException(ClassCastException cause) {
      super("POOL-008", "The class is not a pool.");
      // Allowed once, since the superclass constructor left the cause unset.
      initCause(cause);
   }
}
