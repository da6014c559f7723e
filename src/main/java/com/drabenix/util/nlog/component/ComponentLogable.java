package com.drabenix.util.nlog.component;

/******************************************************************************
 * ComponentLogable.java <br>
 * Interface for creating a specific logging to a generic extent of each component 
 * of the system. It provides for each subsystem a record of logs that adheres 
 * to the standard log-file format (xml-relaxed plain ascii file).
 */
public interface ComponentLogable {
	
	/**
	 * The default id is -1, which collides with the "not found" result of getSupportedComponentId.
	 * register checks NAMES, though, not this value.
	 */
	public static final int DEFAULT_COM = -1;
	public static final String DEFAULT_STR = "default";
	
	/**
	 * Ids are distinct single bits. Keep new ids as unused powers of two so that they stay unique.
	 */
	public static final int SCHEDULE_COM = 0x01;
	public static final String SCHEDULE_STR = "schedule";
	
	public static final int CACHEADAPTER_COM = 0x02;
	public static final String CACHEADAPTER_STR = "cache-adapter";
	
	public static final int TRANSACTION_COM = 0x04;
	public static final String TRANSACTION_STR = "transaction";
	
	public static final int NATIVE_WRITER_COM = 0x08;
	public static final String NATIVE_WRITER_STR = "native-writer";
	
	public static final int NATIVE_READER_COM = 0x10;
	public static final String NATIVE_READER_STR = "native-reader";
	
	public static final int NODE_DYN_ALLOC_COM = 0x20;
	public static final String NODE_DYN_ALLOC_STR = "dynamic-node";
	
	public static final int LOCK_COM = 0x40;
	public static final String LOCK_STR = "lock";
	
	public static final int SESSION_COM = 0x80;
	public static final String SESSION_STR = "session";
	
	public static final int PARTIAL_UPDATE = 0x100;
	public static final String PARTIAL_UPDATE_STR = "partial-update";
	
	public static final int GEO_SPATIAL_INDEX = 0x200;
	public static final String SPATIAL_INDEX_STR = "spatial-index";
	
	/**
	 * This id sits far above the other bits and is still a single bit.
	 */
	public static final int REPORT_TIMING = 0x10000000; 
	public static final String REPORT_TIMING_STR = "report-timing"; 
	
	/**
	 * This is the number of files per component, indexed 0 to 4. Both the rollover wrap and clean
	 * deletion use it.
	 */
	public static final int MAX_ROLLOVER = 5;
	/**
	 * This is 2 * 1024 * 1024 = 2,097,152 bytes. A file rolls over only when its size is strictly
	 * greater than this.
	 */
	public static final int MAX_OUTPUT_SIZE = 2 * 1024 * 1024; // 2MB
	
	/**
	 * Appends a collection byte array to the log-output.
	 * 
	 * @param toLog <code>byte[]</code> to me logged.
	 */
	public void log(byte[] toLog);

	
	/**
	 * Appends a portion of the collection byte array to the log-output.
	 * 
	 * @param toLog <code>byte[]</code> to me logged.
	 * @param offset a <code>int</code> representing where logging starts.
	 * @param length a <code>int</code> representing the length of what to be 
	 * 			logged.
	 */
	public void log(byte[] toLog, int offset, int length);
	

	/**
	 * Appends a collection char array to the log-output.
	 * 
	 * @param toLog <code>char[]</code> to me logged.
	 */
	public void log(char[] toLog);

	
	/**
	 * Appends a portion of the collection char array to the log-output.
	 * 
	 * @param toLog <code>char[]</code> to me logged.
	 * @param offset a <code>int</code> representing where logging starts.
	 * @param length a <code>int</code> representing the length of what to be 
	 * 			logged.
	 */
	public void log(char[] toLog, int offset, int length);
	

	/**
	 * Logs a <code>String</code> to a specific component-log.
	 * 
	 * @param toLog <code>String</code> to be logged.
	 */
	public void log(String toLog);
	

	/**
	 * Appends a collection of strings to the log-output.
	 * 
	 * @param toLog <code>String[]</code> thats be logged out.
	 */
	public void log(String[] toLog);
	
	
	/**
	 * Appens a <code>Throwable</code> dump to the log output.
	 * 
	 * @param thr <code>Throwable</code> to logged.
	 */
	public void log(Throwable thr);
	
	
	/**
	 * Appens a <code>Throwable</code> dump to the log output along with an additional
	 * <code>String</code> description message to be added before rendered to log.
	 * 
	 * @param message a description about the <code>Throwable</code>
	 * @param thr <code>Throwable</code> to logged.
	 */
	public void log(String message, Throwable thr);
	
	
	/**
	 * Enables diagnostic tracing either to console or to log-file.
	 * 
	 * @param isConsole if a <code>boolean</code> <code>true</code> enables logging 
	 * 			to console, otherwise to file.
	 * @return <code>true</code> if operation succeeded.
	 */
	public boolean enableDiagnosticComponent(boolean isConsole);
	
	
	/**
	 * Disables the component-log tracer.
	 * @param clean <code>boolean</code> type if <code>true</code> removes all the 
	 * 			rollover-files if not <code>false</code> leaves them as is.
	 * 
	 * @return <code>true</code> if opeartion succeeded.
	 */
	public boolean disableDiagnosticComponent(boolean clean);
	
	
	/**
	 * Returns the name of the component.
	 * 
	 * @return a <code>String</code> represent the name of the component-log. 
	 */
	public String getName();

	
	/**
	 * Returns the ordinal id for this component-log.
	 * 
	 * @return a <code>int</code> representing this component-log.
	 */
	public int getId();
	
	
	/**
	 * Returns the full description of what this component-log is used.
	 * 
	 * @return a <code>String</code> describing this component-log.
	 */
	public String getDescription();
	
	
	/**
	 * Returns status of whether or not this particular component-log is enabled. 
	 * It is turned of by default.
	 * 
	 * @return <code>true</code> if yes, <code>false</code> otherwise.
	 */
	public boolean isEnabled();
	
	
	/**
	 * Returns <code>true</code> if this component-log was registered dynamically.
	 * 
	 * @return <code>true</code> if dynamic, <code>false</code> otherwise.
	 */
	public boolean isDynamic();
	
	
}
