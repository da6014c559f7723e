package com.drabenix.error;

import java.util.Arrays;

/**
 * Checked root of the library's exceptions. Arguments set with {@link #setArguments} (the key,
 * class or object concerned) are shown after the message.
 */
public class TLException extends Exception implements TLMessageEnabled {
   private boolean m_userFacing;
   private Object[] m_arguments;

   public TLException(String message) {
      super(message);
   }

   /** Wraps the cause under its own message, as a user-facing wrapper shows it. */
   public TLException(Throwable cause) {
      // A null cause gives a null message instead of a NullPointerException.
      super(cause == null ? null : cause.getMessage(), cause);
   }

   public TLException(String message, Throwable cause) {
      super(message, cause);
   }

   public void setArguments(Object... arguments) {
      m_arguments = arguments;
   }

   /**
    * Message "Failed" with arguments {"k", 3} gives "Failed [k, 3]"; with a null message just "[k,
    * 3]"; with no arguments the message alone.
    */
   public String getMessage() {
      String message = super.getMessage();
      if (m_arguments == null || m_arguments.length == 0)
         return message;
      String arguments = Arrays.toString(m_arguments);
      return message == null ? arguments : message + " " + arguments;
   }

   public void makeUserFacing() {
      m_userFacing = true;
   }

   public boolean isUserFacing() {
      return m_userFacing;
   }

   /**
    * Every exception stands for a failure, so this is always true.
    */
   public boolean isThrowable() {
      return true;
   }

   public TLException getTLException() {
      return this;
   }
}
