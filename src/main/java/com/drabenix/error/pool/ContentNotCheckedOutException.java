package com.drabenix.error.pool;

import com.drabenix.error.PoolException;

/**
 * The content returned to the pool was not checked out of it.
 */
public class ContentNotCheckedOutException extends PoolException {
   public ContentNotCheckedOutException() {
      super("POOL-007", "The content was not checked out of the pool.");
   }

   public ContentNotCheckedOutException(String content) {
      // this() first sets the code and text; the content follows as the only argument.
      this();
      setArguments(content);
   }
}
