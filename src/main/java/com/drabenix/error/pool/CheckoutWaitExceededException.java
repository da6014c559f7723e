package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

/**
 * No content was checked in within the pool's maximum wait time.
 */
public class CheckoutWaitExceededException extends PoolException {
   public CheckoutWaitExceededException(long millis) {
      super("POOL-012", "The checkout wait time was exceeded (ms).");
      // The wait is appended, e.g. 5000 gives "The checkout wait time was exceeded (ms). [5000]".
      setArguments(millis);
   }
}
