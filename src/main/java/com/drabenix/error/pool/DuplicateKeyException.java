package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

/**
 * A pool is already bound to the key.
 */
public class DuplicateKeyException extends PoolException {
   public DuplicateKeyException() {
      // Code POOL-002; the shown text carries no arguments.
      super("POOL-002", "A pool is already bound to the key.");
   }
}
