package com.drabenix.util.config;

import java.util.Properties;

import org.w3c.dom.Node;

/**
 * One top-level section of the configuration file: its tag name, its element and its
 * property name/value pairs.
 */
public class Configuration
{
	private final String name;

	private final Node node;

	private final Properties properties;

	public Configuration(String name, Node node, Properties properties)
	{
		this.name = name;
		this.node = node;
		this.properties = properties;
	}

	/** The tag name of the section, which is the UID its listener subscribes with. */
	public String getName()
	{
		return name;
	}

	public Properties getProperties()
	{
		return properties;
	}

	/** Two sections are equal when they have the same name and equivalent DOM trees. */
	public boolean equals(Object object)
	{
		if (!(object instanceof Configuration))
			return false;
		Configuration other = (Configuration) object;
		// Properties are ignored; two sections with the same name and equivalent trees are equal
		// even if their properties differ.
		return name.equals(other.name) && new DomCompare().compare(node, other.node);
	}

	public int hashCode()
	{
		// Hashes on the name only, which agrees with equals since equal sections share a name.
		return name.hashCode();
	}
}
