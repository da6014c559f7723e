/*
 * Holds one instance element's id and its property children, read and written through the same
 * get/set pairs as the other data objects.
 */
package com.drabenix.util.config.dataobject;

/**
 * The <code>instance</code> element, <code>&lt;instance id="..."&gt;</code>, holding
 * <code>property</code> elements.
 */
public class Instance {

	private String m_id;

	/**
	 * Empty rather than null until setProperty runs.
	 */
	private Property[] m_properties = new Property[0];

	public String getId() {
		return m_id;
	}

	public void setId(String id) {
		m_id = id;
	}

	public Property[] getProperty() {
		return m_properties;
	}

	public void setProperty(Property[] properties) {
		m_properties = properties;
	}
}
