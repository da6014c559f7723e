/*
 * A pool exception with code POOL-006, and no arguments or cause.
 */
package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

/**
 * The pool is closed.
 */
public class PoolClosedException extends PoolException {
   public PoolClosedException() {
      super("POOL-006", "The pool is closed.");
   }
}
