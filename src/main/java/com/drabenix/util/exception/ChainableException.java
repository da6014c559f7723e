package com.drabenix.util.exception;

import java.util.Arrays;

/**
 * A checked exception that chains a root cause and may carry a message key with its arguments;
 * the detail text is the message followed by the key and the arguments.
 */
public class ChainableException extends Exception {
   private String m_key;
   private Object[] m_args;

   public ChainableException() {
   }

   public ChainableException(String message) {
      super(message);
   }

   public ChainableException(String message, Throwable rootCause) {
      super(message, rootCause);
   }

   public ChainableException(String message, String key, Object[] args) {
      super(message);
      m_key = key;
      m_args = args;
   }

   public ChainableException(String message, String key, Object[] args, Throwable rootCause) {
      super(message, rootCause);
      m_key = key;
      m_args = args;
   }

   /**
    * Message "Load failed", key "k", arguments {1, "a"} give "Load failed (k [1, a])"; without
    * arguments "Load failed (k)"; with a null message "k [1, a]". Without a key the message comes
    * back alone.
    */
   public String getMessage() {
      String message = super.getMessage();
      if (m_key == null)
         return message;
      String detail = m_key + (m_args == null ? "" : " " + Arrays.toString(m_args));
      return message == null ? detail : message + " (" + detail + ")";
   }
}
