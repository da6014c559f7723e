package com.drabenix.util.nlog.component;

/******************************************************************************
 * TransactionComponentLog is for performing tracing for the Transaction subsystem.
 */
public class TransactionComponentLog extends AbstractComponentLog {
	/**
	 * The instance is created eagerly when the class loads and is registered under "transaction"
	 * by ComponentLogFactory.
	 */
	private static final ComponentLogable INSTANCE = new TransactionComponentLog();
	
	/**
	 * Returns the only instance of this log-component.
	 * 
	 * @return a <code>ComponentLogable</code> object handle.
	 */
	public static ComponentLogable getInstance() {
		return INSTANCE;
	}
	
	
	private TransactionComponentLog() {
		// This id is bit 0x04. getId returns the same constant rather than m_component.
		super(TRANSACTION_COM);
	}
	

	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getName()
	 */
	public String getName() {
		return TRANSACTION_STR;
	}

	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getId()
	 */
	public int getId() {
		return TRANSACTION_COM;
	}
		
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getDescription()
	 */
	public String getDescription() {
		return "[" + getName() + "] component used for tracing Transaction object life-cycle.";
	}

	
}
