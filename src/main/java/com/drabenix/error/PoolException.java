package com.drabenix.error;

/**
 * Root of the object pools' exceptions: a code, and an external code that is the text shown.
 */
public class PoolException extends TLException {
   private final String m_code;
   private final String m_externalCode;

   /**
    * The external code is also the exception message, so getMessage shows it and not the code.
    */
   public PoolException(String code, String externalCode) {
      super(externalCode);
      m_code = code;
      m_externalCode = externalCode;
   }

   public String getCode() {
      return m_code;
   }

   public String getExternalCode() {
      return m_externalCode;
   }
}
