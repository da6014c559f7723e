package com.drabenix.util.nlog.component;

/******************************************************************************
 * DynamicNodeComponentLog is for performing tracing for the Node Dynamically
 * Allocation.
 */
public class DynamicNodeComponentLog extends AbstractComponentLog {
	/**
	 * The instance is created eagerly when the class loads and is registered under "dynamic-node"
	 * by ComponentLogFactory.
	 */
	private static final ComponentLogable INSTANCE = new DynamicNodeComponentLog();
	
	/**
	 * Returns the only instance of this log-component.
	 * 
	 * @return a <code>ComponentLogable</code> object handle.
	 */
	public static ComponentLogable getInstance() {
		return INSTANCE;
	}
	
	
	private DynamicNodeComponentLog() {
		// Despite the class name, this log is static. Its isDynamic stays false, so deregister
		// cannot remove it.
		super(NODE_DYN_ALLOC_COM);
	}
		
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getName()
	 */
	public String getName() {
		return NODE_DYN_ALLOC_STR;
	}

	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getId()
	 */
	public int getId() {
		return NODE_DYN_ALLOC_COM;
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getDescription()
	 */
	public String getDescription() {
		return "[" + getName() + "] component used for tracing for the Node Dynamically Allocation in a collection.";
	}

	
}
