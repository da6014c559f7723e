package com.drabenix.util.config;

import java.lang.reflect.Method;

/**
 * A Configurable that hands each configuration it receives to a method of a target object.
 * Its UID is the target's class name.
 */
public class ConfigurableImpl implements Configurable
{
	private final Object target;

	private final String methodName;

	private Configuration configuration;

	public ConfigurableImpl(Object target, String methodName)
	{
		this.target = target;
		this.methodName = methodName;
	}

	public String getUID()
	{
		// Uses the runtime class, so a subclass target subscribes under its own name, not its
		// parent's.
		return target.getClass().getName();
	}

	public Configuration getConfiguration()
	{
		return configuration;
	}

	/** Stores the configuration and calls the target's method with it. */
	public void setConfiguration(Configuration configuration)
	{
		this.configuration = configuration;
		try
		{
			// Looked up on every call; the method may be private or inherited.
			Method method = findMethod(target.getClass());
			// Needed for methods that are not public.
			method.setAccessible(true);
			method.invoke(target, configuration);
		}
		catch (ReflectiveOperationException ex)
		{
			// A missing method or one that throws becomes unchecked; the configuration field is
			// already stored by then.
			throw new IllegalStateException("Unable to configure " + getUID(), ex);
		}
	}

	public void subscribe()
	{
		Configurator.addListener(this);
	}

	public void unsubscribe()
	{
		Configurator.deleteListener(this);
	}

	/**
	 * Walks up the superclasses, so a subclass method hides its parent's. The parameter must be
	 * exactly Configuration, and interfaces are not searched.
	 */
	private Method findMethod(Class type) throws NoSuchMethodException
	{
		try
		{
			return type.getDeclaredMethod(methodName, Configuration.class);
		}
		catch (NoSuchMethodException ex)
		{
			// Reached Object with no match: the exception from that last level propagates.
			if (type.getSuperclass() == null)
				throw ex;
			return findMethod(type.getSuperclass());
		}
	}
}
