/*
 * Wraps a failed pool class lookup as a pool exception with code POOL-009.
 */
package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

/**
 * The pool class was not found.
 */
public class PoolClassNotFoundException extends PoolException {
   public PoolClassNotFoundException(ClassNotFoundException cause) {
      super("POOL-009", "The pool class was not found.");
      // The cause is set here because the PoolException constructor does not take one.
      initCause(cause);
   }
}
