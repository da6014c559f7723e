/*
 * Singleton log for partial-update tracing that only supplies its name, id and description.
 * AbstractComponentLog does the enabling, tagging, writing and file rollover, and uses the name
 * for its tags and its partial-update_<index>.log files.
 */
package com.drabenix.util.nlog.component;

public class PartialUpdateComponentLog extends AbstractComponentLog {
	private static final ComponentLogable INSTANCE = new PartialUpdateComponentLog();
	
	public static ComponentLogable getInstance() {
		return INSTANCE;
	}
	
	
	private PartialUpdateComponentLog() {
		super(PARTIAL_UPDATE);
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getName()
	 */
	public String getName() {
		return PARTIAL_UPDATE_STR;
	}

	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getId()
	 */
	public int getId() {
		// ComponentLogFactory's enable and disable by number match this id to find the instance.
		return PARTIAL_UPDATE;
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getDescription()
	 */
	public String getDescription() {
		return "[" + getName() + "] component used for tracing the Partial Update.";
	}

}
