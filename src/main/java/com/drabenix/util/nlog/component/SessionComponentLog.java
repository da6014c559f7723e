package com.drabenix.util.nlog.component;

/******************************************************************************
 * SessionComponentLog is for performing tracing of the Session object life-cycle.
 */
public class SessionComponentLog extends AbstractComponentLog {
	/**
	 * The instance is created eagerly when the class loads and is registered under "session" by
	 * ComponentLogFactory.
	 */
	private static final ComponentLogable INSTANCE = new SessionComponentLog();
	
	/**
	 * Returns the only instance of this log-component.
	 * 
	 * @return a <code>ComponentLogable</code> object handle.
	 */
	public static ComponentLogable getInstance() {
		return INSTANCE;
	}
	
	
	private SessionComponentLog() {
		// This id is bit 0x80. getId returns the same constant rather than m_component.
		super(SESSION_COM);
	}


	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getName()
	 */
	public String getName() {
		return SESSION_STR;
	}

	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getId()
	 */
	public int getId() {
		return SESSION_COM;
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getDescription()
	 */
	public String getDescription() {
		return "[" + getName() + "] component used for tracing for Session object life-cycle.";
	}


	
}
