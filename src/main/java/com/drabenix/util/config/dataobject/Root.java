package com.drabenix.util.config.dataobject;

/**
 * The <code>root</code> element of a configuration file, <code>&lt;root id="..."&gt;</code>,
 * holding <code>configurable</code> elements. Castor reads and writes it through the package
 * mapping <code>.castor.xml</code> beside these classes.
 */
public class Root {

	private String m_id;

	/**
	 * Starts empty, not null, so a root without configurable elements reads as zero entries.
	 */
	private Configurable[] m_configurables = new Configurable[0];

	public String getId() {
		return m_id;
	}

	public void setId(String id) {
		m_id = id;
	}

	public Configurable[] getConfigurable() {
		return m_configurables;
	}

	public void setConfigurable(Configurable[] configurables) {
		// The array is kept as given; null replaces the empty default.
		m_configurables = configurables;
	}
}
