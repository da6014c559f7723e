package com.drabenix.util.nlog.component;

/******************************************************************************
 * CacheAdapterComponentLog is for performing tracing for the Cache-Adapter
 * subsystem.
 */
public class CacheAdapterComponentLog extends AbstractComponentLog {
	/**
	 * The instance is created eagerly when the class loads, and ComponentLogFactory registers it
	 * in its static initializer.
	 */
	private static final ComponentLogable INSTANCE = new CacheAdapterComponentLog();
	
	/**
	 * Returns the only instance of this log-component.
	 * 
	 * @return a <code>ComponentLogable</code> object handle.
	 */
	public static ComponentLogable getInstance() {
		return INSTANCE;
	}
	
	
	private CacheAdapterComponentLog() {
		// This id is bit 0x02. getId returns the same constant rather than m_component.
		super(CACHEADAPTER_COM);
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getName()
	 */
	public String getName() {
		return CACHEADAPTER_STR;
	}

	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getId()
	 */
	public int getId() {
		return CACHEADAPTER_COM;
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getDescription()
	 */
	public String getDescription() {
		// This text is built again on every call from getName.
		return "This [" + getName() + "] component used for tracing the Cache-Adapter.";
	}

	
}
