package com.drabenix.util.nlog.component;

/******************************************************************************
 * NativeWriterComponentLog is for performing tracing for the Native-Writer
 * subsystem.
 */
public class NativeWriterComponentLog extends AbstractComponentLog {
	/**
	 * The instance is created eagerly when the class loads and is registered under "native-writer"
	 * by ComponentLogFactory.
	 */
	private static final ComponentLogable INSTANCE = new NativeWriterComponentLog();
	
	/**
	 * Returns the only instance of this log-component.
	 * 
	 * @return a <code>ComponentLogable</code> object handle.
	 */
	public static ComponentLogable getInstance() {
		return INSTANCE;
	}
	
	
	private NativeWriterComponentLog() {
		// This id is bit 0x08. getId returns the same constant rather than m_component.
		super(NATIVE_WRITER_COM);
	}


	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getName()
	 */
	public String getName() {
		return NATIVE_WRITER_STR;
	}

	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getId()
	 */
	public int getId() {
		return NATIVE_WRITER_COM;
	}
	
	
	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getDescription()
	 */
	public String getDescription() {
		return "[" + getName() + "] component used for tracing Native-Writer.";
	}

	
}
