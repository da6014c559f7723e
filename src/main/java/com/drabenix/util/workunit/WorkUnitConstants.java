/*
 * Supplies shared string keys and index constants for work-unit requests. The PARAMETER_ names are
 * the keys that WorkUnitFactory removes from or reads in the caller's parameter map. The three
 * attribute indexes give positions inside each variable's value array.
 */
package com.drabenix.util.workunit;

/**
 * WorkUnitConstants.java
 * Provides names for constants used in parsing and generating requests.
 * Also defines the constant strings used for defining parameters that can be 
 * passed to the execution modules of each function.
 * 
 */
public interface WorkUnitConstants
{
	public static final String ATTRIBUTE_WORKUNIT_ID = "workunitid";
	public static final String ATTRIBUTE_NONXML = "nonxml";
	
	public static final String CONTEXT_STRING = "context";
	
	public static final String DELIMITER = ".";
	public static final String PARAMETER_URI = "uri";
	public static final String PARAMETER_REQUESTID = "request-id";
	public static final String PARAMETER_FUNCTION = "function";
	public static final String PARAMETER_DATA = "data";
	public static final String PARAMETER_TRACE = "trace-level";
	public static final String PARAMETER_USERNAME = "user-name";
	public static final String PARAMETER_USERPASSWORD = "user-password";
	public static final String PARAMETER_USERDBURI = "user-dburi";
	public static final String PARAMETER_LANGUAGE = "language";
	/**
	 * This is the same string as PARAMETER_PROPERTIES, so both constants address one map entry.
	 * WorkUnitFactory reads this entry as a map whose values are three-element arrays.
	 */
	public static final String PARAMETER_VARIABLES = "properties";
	public static final String PARAMETER_STATEMENT = "statement";
	public static final String PARAMETER_SESSION = "session-id";
	public static final String PARAMETER_QUERY_OPTIONS = "query-options";
	public static final String PARAMETER_STATEMENT_ID = "statement-id";
	public static final String PARAMETER_CCI = "cci";
	public static final String PARAMETER_AUTO_COMMIT = "auto-commit";
	public static final String PARAMETER_TX_ISOLATION = "tx-isolation";

	public static final String ATTRIBUTE_ENCODING = null ;
	public static final String ATTRIBUTE_INBOUND_ENCODING = null;
	public static final String ATTRIBUTE_TRANSFORMATION = null;
	public static final String ATTRIBUTE_VALVERSION = null;
	public static final String ATTRIBUTE_SESSION = null;
	public static final String PARAMETER_LOCK = "lock";
	public static final String PARAMETER_UNLOCK = "unlock";
	public static final String PARAMETER_PROPERTIES = "properties";


	/**
	 * The three indexes below run from 0 to NUMBER_OF_ATTRIBUTES - 1 and match how WorkUnitFactory
	 * reads each variable array: name at 0, type at 1 and value at 2.
	 */
	public static final int NUMBER_OF_ATTRIBUTES = 3;
	
	public static final int NAME_ATTRIBUTE = 0;
	public static final int TYPE_ATTRIBUTE = 1;
	public static final int VALUE_ATTRIBUTE = 2;
	
}
