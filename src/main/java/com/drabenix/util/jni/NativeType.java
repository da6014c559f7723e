/*
 * Reads the CPU byte order once, when the class loads, so subclasses can choose the byte order
 * when packing and unpacking values.
 */
package com.drabenix.util.jni;

public abstract class NativeType
{	
	// Values contained in the System.property for sun.cpu.endian
	protected static final String CPU_ENDIAN = "sun.cpu.endian";
	protected static final String LITTLE = "little";
	/**
	 * The match ignores case, so any property value other than "little" selects big-endian order.
	 */
	protected static final boolean IS_LITTLE_ENDIAN = System.getProperties().getProperty(CPU_ENDIAN).equalsIgnoreCase(LITTLE);

	public final static boolean isLittleEndian()
	{
		return IS_LITTLE_ENDIAN;
	}
	
}
