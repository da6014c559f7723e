package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

/**
 * The pool factory is closed.
 */
public class FactoryClosedException extends PoolException {
   public FactoryClosedException() {
      // Code POOL-001; the shown text carries no arguments.
      super("POOL-001", "The pool factory is closed.");
   }
}
