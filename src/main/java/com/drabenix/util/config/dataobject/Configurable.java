/*
 * Holds one configurable element's id and its instance children, read and written through these
 * get/set pairs.
 */
package com.drabenix.util.config.dataobject;

/**
 * The <code>configurable</code> element, <code>&lt;configurable id="..."&gt;</code>, holding
 * <code>instance</code> elements.
 */
public class Configurable {

	private String m_id;

	/**
	 * Starts empty rather than null, so an element with no instances reads as a zero-length array.
	 */
	private Instance[] m_instances = new Instance[0];

	public String getId() {
		return m_id;
	}

	public void setId(String id) {
		m_id = id;
	}

	public Instance[] getInstance() {
		return m_instances;
	}

	/**
	 * The array is kept as given, not copied.
	 */
	public void setInstance(Instance[] instances) {
		m_instances = instances;
	}
}
