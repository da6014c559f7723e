package com.drabenix.error;

/**
 * Unchecked counterpart of {@link TLException}; it is not itself a TLException, so
 * {@link #getTLException()} gives null and its message is reported instead.
 */
public class TLRuntimeException extends RuntimeException implements TLMessageEnabled {
   private boolean m_userFacing;

   public TLRuntimeException(String message) {
      super(message);
   }

   public TLRuntimeException(String message, Throwable cause) {
      super(message, cause);
   }

   /**
    * Nothing clears the mark once set.
    */
   public void makeUserFacing() {
      m_userFacing = true;
   }

   public boolean isUserFacing() {
      return m_userFacing;
   }

   public boolean isThrowable() {
      return true;
   }

   /**
    * Always null because this class is no TLException; report getMessage instead.
    */
   public TLException getTLException() {
      return null;
   }
}
