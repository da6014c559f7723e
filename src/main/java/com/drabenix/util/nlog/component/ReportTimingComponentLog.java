package com.drabenix.util.nlog.component;

/******************************************************************************
 * ReportTimingComponentLog is for performing tracing of the execution timing
 * of operations.
 */
public class ReportTimingComponentLog extends AbstractComponentLog {
	/**
	 * The instance is created eagerly when the class loads and is registered under "report-timing"
	 * by ComponentLogFactory.
	 */
	private static final ComponentLogable INSTANCE = new ReportTimingComponentLog();

	/**
	 * Returns the only instance of this log-component.
	 * 
	 * @return a <code>ComponentLogable</code> object handle.
	 */
	public static ComponentLogable getInstance() {
		return INSTANCE;
	}
	
	
	private ReportTimingComponentLog() {
		// This id is 0x10000000, a single high bit kept apart from the other component bits.
		super(REPORT_TIMING);
	}
		
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getName()
	 */
	public String getName() {
		return REPORT_TIMING_STR;
	}

	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getId()
	 */
	public int getId() {
		return REPORT_TIMING;
	}

	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getDescription()
	 */
	public String getDescription() {
		return "[" + getName() + "] component used for tracing timing on execution an operation.";
	}

	
}
