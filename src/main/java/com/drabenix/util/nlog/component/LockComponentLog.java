package com.drabenix.util.nlog.component;

/******************************************************************************
 * LockComponentLog is for performing tracing for Locking.
 */
public class LockComponentLog extends AbstractComponentLog {
	/**
	 * The instance is created eagerly when the class loads and is registered under "lock" by
	 * ComponentLogFactory.
	 */
	private static final ComponentLogable INSTANCE = new LockComponentLog();
	
	/**
	 * Returns the only instance of this log-component.
	 * 
	 * @return a <code>ComponentLogable</code> object handle.
	 */
	public static ComponentLogable getInstance() {
		return INSTANCE;
	}
	
	
	private LockComponentLog() {
		// This id is bit 0x40. getId returns the same constant.
		super(LOCK_COM);
	}


	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getName()
	 */
	public String getName() {
		return LOCK_STR;
	}

	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getId()
	 */
	public int getId() {
		return LOCK_COM;
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getDescription()
	 */
	public String getDescription() {
		return "[" + getName() + "] component used for tracing Locking.";
	}

}
