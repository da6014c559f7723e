package com.drabenix.util.config.dataobject;

import java.util.ArrayList;
import java.util.List;

/**
 * The master list of configuration data: one <code>Root</code> for each configuration file that
 * the configuration manager has read.
 */
public class ConfigurationSettings {

	private final List<Root> m_roots = new ArrayList<Root>();

	public void addRoot(Root root) {
		m_roots.add(root);
	}

	public Root[] getRoot() {
		// A new array in the order the roots were added; changing it leaves the list untouched.
		return m_roots.toArray(new Root[m_roots.size()]);
	}
}
