package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

/**
 * The content is already in the pool.
 */
public class DuplicateContentException extends PoolException {
   public DuplicateContentException() {
      // Code POOL-013; the shown text carries no arguments.
      super("POOL-013", "The content is already in the pool.");
   }
}
