package com.drabenix.util.nlog;

import com.drabenix.util.UnsyncStringBuffer;

/**
 * A log event level is implemented in this class.  The levels currently
 *   available are <code>FATAL</code>, <code>ERROR</code>, 
 *   <code>WARN</code>, <code>INFO</code>, <code>DEBUG</code> and 
 *   NOT_SET.
 * 
 * @see LogEvent
 */
public final class LogEventLevel {
   /**
    * NOT_SET level code.
    */
   public static final int NOT_SET_CODE = 0;

   /**
    * DEBUG level code.
    */
   public static final int DEBUG_CODE = 1;
   
   /**
    * INFO level code.
    */
   public static final int INFO_CODE = 2;
   
   /**
    * WARN level code.
    */
   public static final int WARN_CODE = 3;
   
   /**
    * ERROR level code.
    */
   public static final int ERROR_CODE = 4;
   
   /**
    * FATAL level code.
    */
   public static final int FATAL_CODE = 5;
   
   /**
    * NOT_SET level description.
    */
   public static final String NOT_SET_DESC = "NOT_SET";

   /**
    * DEBUG level description.
    */
   public static final String DEBUG_DESC = "DEBUG";
   
   /**
    * INFO level description.
    */
   public static final String INFO_DESC = "INFO";
   
   /**
    * WARN level description.
    */
   public static final String WARN_DESC = "WARN";
  
   /**
    * ERROR level description.
    */
   public static final String ERROR_DESC = "ERROR";
   
   /**
    * FATAL level description.
    */
   public static final String FATAL_DESC = "FATAL";

   private static final String m_className = LogEventLevel.class.getName(); 

   /**
    * DEBUG level constant.
    */
   public static final LogEventLevel DEBUG = new LogEventLevel(DEBUG_CODE, DEBUG_DESC);
   
   /**
    * INFO level constant.
    */
   public static final LogEventLevel INFO = new LogEventLevel(INFO_CODE, INFO_DESC);
   
   /**
    * WARN level constant.
    */
   public static final LogEventLevel WARN = new LogEventLevel(WARN_CODE, WARN_DESC);
   
   /**
    * ERROR level constant.
    */
   public static final LogEventLevel ERROR = new LogEventLevel(ERROR_CODE, ERROR_DESC);
   
   /**
    * FATAL level constant.
    */
   public static final LogEventLevel FATAL = new LogEventLevel(FATAL_CODE, FATAL_DESC);
   
   /**
    * NOT_SET level constant.
    */
   public static final LogEventLevel NOT_SET = new LogEventLevel(NOT_SET_CODE, NOT_SET_DESC);

   private final int m_levelCode;
   private final String m_levelDesc;

   
   private final String m_toString;

   /**
    * Constructor.
    * 
    * @param levelCode - The level code.
    * @param levelDesc - The level description.
    */
   private LogEventLevel(int levelCode, String levelDesc) {
      // Code and description together define a level; equality and hashCode compare only the code.
      m_levelCode = levelCode;
      m_levelDesc = levelDesc;
      
      // The string is built once here, because the levels are constants and toString is called
      // often.
      UnsyncStringBuffer buffer = new UnsyncStringBuffer();
      buffer.append(m_className);
      buffer.append(" [ code: ");
      buffer.append(m_levelCode);
      buffer.append(" desc: ");
      buffer.append(m_levelDesc);
      buffer.append(" ] ");
      
      m_toString = buffer.toString();
   }

   /**
    * Returns the code of a <code>LogEventLevel</code>.
    */
   public final int getCode() {
      return m_levelCode;
   }

   /**
    * Returns the description of a <code>LogEventLevel</code>.
    */
   public final String getDescription() {
      return m_levelDesc;
   }

   /**
    * Converts a string specifically for log levels into a
    *   <code>LogEventLevel</code> object.  The long form for the
    *   <code>LogEventLevel</code> class should be used for switching
    *   against the return object.
    * 
    * @param levelDesc        one of the strings "DEBUG", "INFO", "WARN",
    *                         "ERROR", "FATAL" (case insensitive).
    * 
    * @return LogEventLevel   the matching <code>LogEventLevel</code>.
    * 
    * @see #WARN
    * @see #INFO
    * @see #DEBUG
    * @see #ERROR
    * @see #FATAL
    * 
    * @throws IllegalArgumentException  when <code>levelDesc</code> is
    *                                 <code>null</code>, empty or an unknown
    *                                 <code>LogEventLevel</code>.
    */
   public static LogEventLevel toLevel(String levelDesc) {
      // The match ignores case, so "warn" and "WARN" both give WARN; NOT_SET cannot be produced
      // from a string.
      if ( (levelDesc == null) || (levelDesc.length() == 0) ) {
         throw new IllegalArgumentException("The parameter 'levelDesc' must not be NULL or empty.");
      }
      
      LogEventLevel level = null;
      if ( DEBUG_DESC.equalsIgnoreCase(levelDesc) ) {
         level = DEBUG;
      }
      else if ( INFO_DESC.equalsIgnoreCase(levelDesc) ) {
         level = INFO;
      }
      else if ( WARN_DESC.equalsIgnoreCase(levelDesc) ) {
         level = WARN;
      }
      else if ( ERROR_DESC.equalsIgnoreCase(levelDesc) ) {
         level = ERROR;
      }
      else if ( FATAL_DESC.equalsIgnoreCase(levelDesc) ) {
         level = FATAL;
      }
      else {
         throw new IllegalArgumentException("Unknown level description - the parameter 'levelDesc' [" 
            + levelDesc + "] was not converted into a log level.");
      }
      
      return level;
   }
   
   /**
    * Converts a log daemon priority into a log event level instance.
    * 
    * @param priority       the log daemon priority:
    * 
    *                       <code>1 = FATAL</code>
    *                       <code>2 = ERROR</code>
    *                       <code>4 = WARN</code>
    *                       <code>8 = INFO</code>
    *                  
    * @return               the corresponding log event level, which will be
    *                       DEBUG for any other priority.
    */
   public static LogEventLevel fromPriority(int priority) {
      // Priorities are bit values, so combined values fall through to DEBUG; for example 3
      // (FATAL|ERROR) gives DEBUG, and so does 0.
      LogEventLevel level = null;
      switch (priority) {
         case 1: {
            level = FATAL;
            break;
         }
         case 2: {
            level = ERROR;
            break;
         }
         case 4: {
            level = WARN;
            break;
         }
         case 8: {
            level = INFO;
            break;
         }
         default: {
            level = DEBUG;
         }
      }

      return level;
   }

   /**
    * Converts an integer code for log levels into a
    *   <code>LogEventLevel</code> object.  The long form for the
    *   <code>LogEventLevel</code> class should be used for switching
    *   against the return object.
    * 
    * @param levelCode        one of the integer values from 1 to 5:
    * 
    *                         <code>LogEventLevel.DEBUG = 1</code>
    *                         <code>LogEventLevel.INFO = 2</code>
    *                         <code>LogEventLevel.WARN = 3</code>
    *                         <code>LogEventLevel.ERROR = 4</code>
    *                         <code>LogEventLevel.FATAL = 5</code>
    * 
    * @return LogEventLevel   the matching <code>LogEventLevel</code>.
    * 
    * @see #WARN
    * @see #INFO
    * @see #DEBUG
    * @see #ERROR
    * @see #FATAL
    * 
    * @throws IllegalArgumentException  when <code>levelCode</code> is
    *                                 not one of the codes above.
    */
   public static LogEventLevel toLevel(int levelCode) {
      // The range check admits 0, but 0 (NOT_SET_CODE) has no case and is rejected by the default
      // branch below.
      if ( (levelCode < 0) || (levelCode > 5) ) {
         throw new IllegalArgumentException("Unknown code - the parameter 'levelCode' [" 
            + levelCode + "] " + "was not converted into a log level.");
      }
      
      LogEventLevel level = null;
      switch (levelCode) {
         case DEBUG_CODE: {
            level = DEBUG;
            break;
         }
         case INFO_CODE: {
            level = INFO;
            break;
         }
         case WARN_CODE: {
            level = WARN;
            break;
         }
         case ERROR_CODE: {
            level = ERROR;
            break;
         }
         case FATAL_CODE: {
            level = FATAL;
            break;
         }
         default: {
            throw new IllegalArgumentException("Unknown code - the parameter 'levelCode' [" 
               + levelCode + "] " + "was not converted into a log level.");
         }
      }

      return level;
   }
   
   public final boolean equals(Object other) {
      // Compares by code only, so an equal level also hashes the same because hashCode returns
      // that code.
      return (other instanceof LogEventLevel) && (((LogEventLevel) other).m_levelCode == m_levelCode);
   }
   
   public final int hashCode() {
      return m_levelCode;
   }
   
   /**
    * Returns a detailed formated string of the properties of the
    *  log event level.
    */
   public final String toString() {
      return m_toString;
   }
}
