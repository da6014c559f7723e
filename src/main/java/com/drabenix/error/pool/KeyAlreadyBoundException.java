package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

/**
 * The pool already has a key.
 */
public class KeyAlreadyBoundException extends PoolException {
   public KeyAlreadyBoundException() {
      // Code POOL-005; the shown text carries no arguments.
      super("POOL-005", "The pool already has a key.");
   }
}
