package com.drabenix.util.nlog.component;

/******************************************************************************
 * DefaultComponentLog is used for performing a default component-log tracing if 
 * an unknown component name was passed to ComponentLogFactory.
 */
public class DefaultComponentLog extends AbstractComponentLog {
	/**
	 * This is the shared fallback returned for unknown names by getComponentLog and register.
	 */
	private static final ComponentLogable INSTANCE = new DefaultComponentLog();
	
	/**
	 * Returns the only instance of this log-component.
	 * 
	 * @return a <code>ComponentLogable</code> object handle.
	 */
	public static ComponentLogable getInstance() {
		return INSTANCE;
	}
	
	
	
	/**
	 * DefaultComponentLog constructor to making this class as a singleton.
	 */
	private DefaultComponentLog() {
		// The id is -1. enableComponentLog(-1, ...) finds this log by its id.
		super(DEFAULT_COM);
	}


	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getName()
	 */
	public String getName() {
		return DEFAULT_STR;
	}

	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getId()
	 */
	public int getId() {
		return DEFAULT_COM;
	}

	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getDescription()
	 */
	public String getDescription() {
		// Unlike the other descriptions, this one starts with the bracketed name.
		return "[" + getName() + "] component used for default tracing.";
	}

	
}
