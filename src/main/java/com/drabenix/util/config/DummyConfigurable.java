/*
 * Configurable that does nothing on subscribe; its configuration is held statically, so all
 * instances share the last one set.
 */
package com.drabenix.util.config;

public class DummyConfigurable implements Configurable
{
	private static Configuration m_configuration;

	public String getUID()
	{
		return "";
	}

	public Configuration getConfiguration()
	{
		return m_configuration;
	}

	public void setConfiguration(Configuration configuration)
	{
		m_configuration = configuration;
	}

	public void subscribe()
	{
	}

	public void unsubscribe()
	{
	}
}
