package com.drabenix.util.nlog.component;

/******************************************************************************
 * NativeReaderComponentLog is for performing tracing for the Native-Reader
 * subsystem.
 */
public class NativeReaderComponentLog extends AbstractComponentLog {
	/**
	 * The instance is created eagerly when the class loads and is registered under "native-reader"
	 * by ComponentLogFactory.
	 */
	private static final ComponentLogable INSTANCE = new NativeReaderComponentLog();

	/**
	 * Returns the only instance of this log-component.
	 * 
	 * @return a <code>ComponentLogable</code> object handle.
	 */
	public static ComponentLogable getInstance() {
		return INSTANCE;
	}


	private NativeReaderComponentLog() {
		// This id is bit 0x10. getId returns the same constant rather than m_component.
		super(NATIVE_READER_COM);
	}


	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getName()
	 */
	public String getName() {
		return NATIVE_READER_STR;
	}


	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getId()
	 */
	public int getId() {
		return NATIVE_READER_COM;
	}


	/* (non-Javadoc)
	 * @see com.drabenix.util.nlog.component.ComponentLogable#getDescription()
	 */
	public String getDescription() {
		return "[" + getName() + "] component used for tracing Native-Reader from query read.";
	}


}
