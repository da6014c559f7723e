/*
 * Holds one name/value pair of an instance; both strings stay null until their setters run.
 */
package com.drabenix.util.config.dataobject;

/**
 * The <code>property</code> element: <code>&lt;property name="..." value="..."/&gt;</code>.
 */
public class Property {

	private String m_name;

	private String m_value;

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getValue() {
		return m_value;
	}

	public void setValue(String value) {
		m_value = value;
	}
}
