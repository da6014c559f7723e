package com.drabenix.util.config;

/**
 * An object that receives the configuration section named by its UID from the Configurator.
 */
public interface Configurable
{
	/** The name of the configuration section this object reads. */
	String getUID();

	Configuration getConfiguration();

	/**
	 * The Configurator hands over the section whose name equals getUID().
	 */
	void setConfiguration(Configuration configuration);

	/** Registers with the Configurator, which hands over the current section at once. */
	void subscribe();

	void unsubscribe();
}
