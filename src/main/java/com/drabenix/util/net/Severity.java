package com.drabenix.util.net;

/**
 * The syslog severities of RFC 3164, with their numeric values.
 */
public enum Severity {
	/**
	 * Declared in value order, so ordinal() equals getValue(); a lower value is more severe.
	 */
	EMERGENCY(0), ALERT(1), CRITICAL(2), ERROR(3), WARNING(4), NOTICE(5), INFORMATIONAL(6), DEBUG(7);

	private final int m_value;

	private Severity(int value) {
		m_value = value;
	}

	public int getValue() {
		return m_value;
	}
}
