package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

/**
 * The pool already belongs to a pool factory.
 */
public class PoolFactorySetException extends PoolException {
   public PoolFactorySetException() {
      // Code POOL-004; the shown text carries no arguments.
      super("POOL-004", "The pool already belongs to a pool factory.");
   }
}
