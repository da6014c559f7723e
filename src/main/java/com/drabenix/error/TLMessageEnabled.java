package com.drabenix.error;

import java.io.Serializable;

/**
 * A message that can be reported to a user: a status, or a failure that carries an exception.
 */
public interface TLMessageEnabled extends Serializable {

   /** Marks the message as one that may be shown to the user. */
   void makeUserFacing();

   /**
    * In both exception implementations this starts false and, once set, stays true.
    */
   boolean isUserFacing();

   /** True when the message stands for a failure (a throwable). */
   boolean isThrowable();

   /** The checked exception behind the message, or null when there is none. */
   TLException getTLException();

   /**
    * Exceptions inherit this from Throwable, so they need not declare it.
    */
   String getMessage();
}
