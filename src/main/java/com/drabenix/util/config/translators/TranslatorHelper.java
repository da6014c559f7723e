package com.drabenix.util.config.translators;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps between the names of the admin view and those of the system configuration file.
 */
public class TranslatorHelper implements TranslatorConstants
{
	/** Admin trace level to system trace level. */
	public static final Map traceASLevelMap = new HashMap();

	/** System trace level to admin trace level. */
	public static final Map traceSALevelMap = new HashMap();

	/** Admin connector attribute to system connection property. */
	public static final Map adminToSystemMap = new HashMap();

	static {
		// Each pair is {admin, system}; filling both maps from one table keeps them inverse of
		// each other.
		String[][] levels = {
			{ADMIN_TRACE_DEBUG, SYSTEM_TRACE_DEBUG},
			{ADMIN_TRACE_INFO, SYSTEM_TRACE_INFO},
			{ADMIN_TRACE_WARN, SYSTEM_TRACE_WARN},
			{ADMIN_TRACE_ERROR, SYSTEM_TRACE_ERROR},
			{ADMIN_TRACE_FATAL, SYSTEM_TRACE_FATAL}};
		for (int i = 0; i < levels.length; i++) {
			traceASLevelMap.put(levels[i][0], levels[i][1]);
			// If two admin levels shared a system name, the later pair would win in this reverse
			// map.
			traceSALevelMap.put(levels[i][1], levels[i][0]);
		}
		// Connector attributes map one way only, admin to system; no system-to-admin map is built.
		adminToSystemMap.put(ADMIN_ATTRIBUTE_PORT, SYSTEM_ATTRIBUTE_PORT);
		adminToSystemMap.put(ADMIN_ATTRIBUTE_MINCONNECTIONS, SYSTEM_ATTRIBUTE_MINCAPACITY);
		adminToSystemMap.put(ADMIN_ATTRIBUTE_MAXCONNECTIONS, SYSTEM_ATTRIBUTE_MAXCAPACITY);
		adminToSystemMap.put(ADMIN_ATTRIBUTE_INITIALCONNECTIONS, SYSTEM_ATTRIBUTE_INITCAPACITY);
		adminToSystemMap.put(ADMIN_ATTRIBUTE_MAXIDLETIME, SYSTEM_ATTRIBUTE_MAXIDLETIME);
	}
}
