package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

/**
 * No pool is bound to the key.
 */
public class PoolNotFoundException extends PoolException {
   public PoolNotFoundException() {
      // Code POOL-003; the shown text carries no arguments.
      super("POOL-003", "No pool is bound to the key.");
   }
}
