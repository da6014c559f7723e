package com.drabenix.util.nlog.component;

/******************************************************************************
 * ScheduleComponentLog is for performing tracing for the Scheduler subsystem.
 */
public class ScheduleComponentLog extends AbstractComponentLog {
	/**
	 * The instance is created eagerly when the class loads and is registered under "schedule" by
	 * ComponentLogFactory.
	 */
	private static final ComponentLogable INSTANCE = new ScheduleComponentLog();

	/**
	 * Returns the only instance of this log-component.
	 * 
	 * @return a <code>ComponentLogable</code> object handle.
	 */
	public static ComponentLogable getInstance() {
		return INSTANCE;
	}
	
	
	private ScheduleComponentLog() {
		// This id is bit 0x01. getId returns the same constant rather than m_component.
		super(SCHEDULE_COM);
	}
		
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getName()
	 */
	public String getName() {
		return SCHEDULE_STR;
	}

	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getId()
	 */
	public int getId() {
		return SCHEDULE_COM;
	}

	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getDescription()
	 */
	public String getDescription() {
		return "[" + getName() + "] component used for tracing the Scheduler.";
	}

	
}
