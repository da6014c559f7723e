package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

/**
 * The content does not belong to the pool.
 */
public class UnknownContentException extends PoolException {
   public UnknownContentException() {
      // Code POOL-014; the shown text carries no arguments.
      super("POOL-014", "The content does not belong to the pool.");
   }
}
