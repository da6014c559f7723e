/*
 * Shared string constants for the configuration translators: element and attribute names and
 * values that SystemXMLHandler reads from the system XML and Translator writes back, plus the
 * admin-side keys the handler passes to AdminXMLDocument.
 */
package com.drabenix.util.config.translators;

/**
 * Defines the constants used by the translators.
 */
public interface TranslatorConstants
{
	/**
	 * Specific values used by the translators for xml.
	 */
	public static final String ENCODING = "UTF-8";

	public static final String USER = "user";
	public static final String ADMIN = "admin";
	
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	/**
	 * convertEnableString treats "on" or "true", in any case, as enabled; enableTraceLog and
	 * enableAuditLog write ON or OFF, while setTLX writes TRUE or FALSE.
	 */
	public static final String ON = "on";
	public static final String OFF = "off";
	
	/**
	 * Written as the ConnectorType after every property in a connection section, even one whose
	 * name matches none of the known ones.
	 */
	public static final String VALUE_ADMIN = "Admin";
	public static final String VALUE_USER = "User";
	
	public static final String SYSTEM_ELEMENT_TLXENTRY    = "TLXEntry";
	public static final String SYSTEM_ELEMENT_LOCALE      = "locale";
	public static final String SYSTEM_ELEMENT_PROPERTY    = "property";
	
	public static final String SYSTEM_TRACE_DEBUG         = "Debug";
	public static final String SYSTEM_TRACE_INFO          = "Informative";
	public static final String SYSTEM_TRACE_WARN          = "Warning";
	public static final String SYSTEM_TRACE_ERROR         = "Error";
	/**
	 * setTraceLevel falls back to Fatal when the level has no entry in the trace map.
	 */
	public static final String SYSTEM_TRACE_FATAL         = "Fatal";
	
	/**
	 * Each property element holds one name and value pair; setProperty finds an existing entry by
	 * name and replaces only its value.
	 */
	public static final String SYSTEM_ATTRIBUTE_NAME     = "name";
	public static final String SYSTEM_ATTRIBUTE_VALUE    = "value";
	/**
	 * setConnectionProperty sends port to the socket server node and every other connection
	 * property to the connection manager node.
	 */
	public static final String SYSTEM_ATTRIBUTE_PORT     = "port";

	public static final String SYSTEM_ATTRIBUTE_TRACE    = "trace";
	public static final String SYSTEM_ATTRIBUTE_AUDIT    = "audit";
	public static final String SYSTEM_ATTRIBUTE_FILENAME = "filename";
	
	public static final String SYSTEM_ATTRIBUTE_LANGUAGE = "language";
	public static final String SYSTEM_ATTRIBUTE_COUNTRY  = "country";
	
	public static final String SYSTEM_ATTRIBUTE_PRELOAD         = "preload";
	public static final String SYSTEM_ATTRIBUTE_RESOURCEPATH    = "resourcePath";

	public static final String SYSTEM_ATTRIBUTE_INITCAPACITY = "initCapacity";
	public static final String SYSTEM_ATTRIBUTE_MINCAPACITY  = "minCapacity";
	public static final String SYSTEM_ATTRIBUTE_MAXCAPACITY  = "maxCapacity";
	public static final String SYSTEM_ATTRIBUTE_MAXIDLETIME  = "maxIdleTime";
	
	/**
	 * handleSQLConnections keys each connection by this attribute and copies all of its
	 * attributes, this one included.
	 */
	public static final String SYSTEM_ATTRIBUTE_ID       = "UniqueId";
	public static final String SYSTEM_ATTRIBUTE_PROPERTY = "property";

	/**
	 * A TLXEntry carries these two attributes, and its text is passed on as the third setTlxEntry
	 * value.
	 */
	public static final String SYSTEM_ATTRIBUTE_DEFAULT = "Default";
	public static final String SYSTEM_ATTRIBUTE_IPADDRESS = "IPAddress";

	public static final String SYSTEM_ATTRIBUTE_TRACELEVEL = "traceLevel";
	public static final String SYSTEM_ATTRIBUTE_LOGDIRECTORY = "logDirectory";
	
	/**
	 * Values used by the translators for xml within admin.xml.
	 */
	public static final String ADMIN_ELEMENT_TRACELEVEL = "Level";
	
	public static final String ADMIN_ATTRIBUTE_PORT = "Port";
	public static final String ADMIN_ATTRIBUTE_MINCONNECTIONS  = "MinConnections";
	public static final String ADMIN_ATTRIBUTE_MAXCONNECTIONS  = "MaxConnections";
	public static final String ADMIN_ATTRIBUTE_MAXIDLETIME     = "MaxIdleTime";
	public static final String ADMIN_ATTRIBUTE_INITIALCONNECTIONS  = "InitialConnections";
	public static final String ADMIN_ATTRIBUTE_CONNECTORTYPE   = "ConnectorType";
	
	public static final String ADMIN_TRACE_DEBUG  = "Debug";
	public static final String ADMIN_TRACE_INFO   = "Informative";
	public static final String ADMIN_TRACE_WARN   = "Warning";
	public static final String ADMIN_TRACE_ERROR  = "Error";
	public static final String ADMIN_TRACE_FATAL  = "Fatal";
}
