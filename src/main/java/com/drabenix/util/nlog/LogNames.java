package com.drabenix.util.nlog;

/**
 * Defines names for possible log files.  This interface is also used as a
 * database of sorts for the naming of all logs.
 *
 */
public interface LogNames {
   
   /**
    * The name of the default log, used when a requested log is not found.
    */
   public static final String DEFAULT_LOG = LogListener.DEFAULT_LOG;
   
   /**
    * The log name for audit logs.
    */
   public static final String AUDIT_LOG = LogConstants.AUDIT_NAME;
   
   /**
    * The log name for trace logs.
    */
   public static final String TRACE_LOG = LogConstants.TRACE_NAME;

   /**
    * The logged name for licensing information.
    */
   public static final String LICENSE_LOG = LogConstants.LICENSE_NAME;

   /**
    * The log name for log manager pooling information.
    */
   public static final String POOLING_LOG = "PoolingLog";

   /**
    * The log name for object cache information.
    */
   public static final String OBJECT_CACHE_LOG = "ObjectCacheLog";

   /**
    * The log name for connection pooling information.
    */
   public static final String CONNECTION_LOG = LogConstants.CONNECTION_NAME;

   /**
    * The log name for redo log file information.
    */
   public static final String REDO_LOG = "RedoLog";

   /**
    * The log name for JMS specific information.
    */
   public static final String JMS_LOG = "JMSLog";
   
   /**
    * The log name for Web services specific information.
    */
   public static final String WEBSERVICES_LOG = "WebservicesLog";
}
