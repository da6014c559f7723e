package com.drabenix.util.log;

/**
 * A log event that renders as an XML element named after the event.
 */
public class XmlLogEvent implements LogEvent {
	private final String m_name;

	public XmlLogEvent(String name) {
		m_name = name;
	}

	public String toString() {
		return "<" + m_name + "/>";
	}
}
