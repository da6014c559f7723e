package com.drabenix.util.nlog;

/**
 * LogConstants contains constant values that are useful when managing
 *   a log management system.
 *
 */
public interface LogConstants {
   
   /**
    * The audit log name.
    */
   public static final String AUDIT_NAME = "AuditLog";
   
   /**
    * The trace log name.
    */
   public static final String TRACE_NAME = "TraceLog";
   
   /**
    * The license log name.
    */
   public static final String LICENSE_NAME = "LicenseLog";
   
   /**
    * The connection pool log name.
    */
   public static final String CONNECTION_NAME = "ConnectionLog";
   
   /**
    * The actual file name for the trace log.
    */
   public static final String TRACE_LOG_FILE = "TraceLog";
   
   /**
    * The actual file name for the audit log.
    */
   public static final String AUDIT_LOG_FILE = "AuditLog";
   
   /**
    * The default log name.
    */
   public static final String DEFAULT_NAME = "default";

   /**
    * Common extension name for all logs within the log manager 
    *  module including the extension name periods associated 
    *  with it.
    */
   public static final String LOG_EXTENSION = ".log";
   
   /**
    * Constant for the log name tag in an XML log configuration file.
    */
   public static final String XML_NAME_TAG = "name";
   
   /**
    * Constant for the function tag in an XML log event.
    */
   public static final String XML_FUNCTION_TAG = "function";
   
   /**
    * Constant for the statement tag in an XML log event.
    */
   public static final String XML_STATEMENT_TAG = "statement";
   
   /**
    * Constant for the data tag in an XML log event.
    */
   public static final String XML_DATA_TAG = "data";
   
   /**
    * Constant for the uri tag in an XML log event.
    */
   public static final String XML_URI_TAG = "uri";
   
   /**
    * Constant for the request id tag in an XML log event.
    */
   public static final String XML_REQUEST_ID_TAG = "request-id";
   
   /**
    * Constant for the session id tag in an XML log event.
    */
   public static final String XML_SESSION_ID_TAG = "session-id";

   /**
    * Constant for the trace level tag in an XML log event.
    */
   public static final String XML_TRACE_LEVEL_TAG = "trace-level";
   
   /**
    * Constant for the user name tag in an XML log event.
    */
   public static final String XML_USER_NAME_TAG = "user-name";
   
   /**
    * Constant for the user password tag in an XML log event.
    */
   public static final String XML_USER_PASSWORD_TAG = "user-password";
   
   /**
    * Constant for the properties tag in an XML log event.
    */
   public static final String XML_PROPERTIES_TAG = "properties";
   
   /**
    * Constant for the language tag in an XML log event.
    */
   public static final String XML_LANGUAGE_TAG = "language";

   /**
    * Constant for the event tag in an XML log event.
    */
   public static final String XML_EVENT_TAG = "event";

   /**
    * Constant for the log tag in an XML log event.
    */
   public static final String XML_LOG_TAG = "log";
   
   /**
    * Constant for the time tag in an XML log event.
    */
   public static final String XML_TIME_TAG = "time";
   
   /**
    * Constant for the message tag in an XML log event.
    */
   public static final String XML_MESSAGE_TAG = "message";
   
   /**
    * Constant for the exception tag in an XML log event.
    */
   public static final String XML_EXCEPTION_TAG = "exception";

   /**
    * Constant for the class key to a log configuration file.
    */   
   public static final String CLASS_KEY = "Class";
   
   /**
    * Constant for the file key to a log configuration file.
    */   
   public static final String FILE_KEY = "File";
   
   /**
    * Constant for the file layout to a log configuration file.
    */   
   public static final String LAYOUT_KEY = "Layout";
   
   /**
    * Constant for the name key to a log configuration file.
    */   
   public static final String NAME_KEY = "Name";
   
   /**
    * Constant for the priority key to a log configuration file.
    */
   public static final String PRIORITY_KEY = "priority";

   /**
    * Constant for the enabled state (on or off) key to a log configuration file.
    */
   public static final String IS_ENABLED_KEY = "isEnabled";
   
   /**
    * Constant for the class type key to a log configuration file.
    */   
   public static final String CLASS_TYPE_KEY = "Class";
   
   /**
    * Constant for the immediate flush (for buffers) key to a log configuration file.
    */   
   public static final String IMMEDIATE_FLUSH_KEY = "ImmediateFlush";

   /**
    * Constant for the maximum file size key to a log configuration file.
    */   
   public static final String MAX_FILE_SIZE_KEY = "MaxFileSize";

   /**
    * Constant for the maximum backup file index key to a log configuration file.
    */   
   public static final String MAX_BACKUP_INDEX_KEY = "MaxBackupIndex";

   /**
    * Constant for the priorty when one is not found in a log configuration file.
    */   
   public static final String DEFAULT_LOG_PRIORITY_LEVEL = "debug"; 
}
