package com.drabenix.util.xml;

import com.drabenix.util.CharArrayReference;

/**
 * An XML qualified name: a namespace URI and a local name. Two names are equal when both parts
 * hold the same characters; the text form is <code>{namespace}local</code>.
 */
public final class QName {
	private final String m_namespace;
	private final String m_localName;

	public QName(CharArrayReference namespace, CharArrayReference localName) {
		// A null namespace becomes "", so it is equal to an empty one and prints as the bare local
		// name.
		m_namespace = namespace == null ? "" : namespace.toString();
		// localName must not be null.
		m_localName = localName.toString();
	}

	public boolean equals(Object object) {
		if (!(object instanceof QName))
			return false;
		QName other = (QName) object;
		return m_namespace.equals(other.m_namespace) && m_localName.equals(other.m_localName);
	}

	public int hashCode() {
		// Built from the same two strings that equals compares, so the two stay consistent.
		return 31 * m_namespace.hashCode() + m_localName.hashCode();
	}

	public String toString() {
		// Example: namespace "urn:a" and local name "b" print as "{urn:a}b".
		return m_namespace.length() == 0 ? m_localName : "{" + m_namespace + "}" + m_localName;
	}
}
