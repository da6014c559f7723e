package com.drabenix.util.io;

import java.io.OutputStream;

/**
 * <P>A singleton object that does nothing</P>
 */
public final class NullOutputStream extends OutputStream
{
	/**
	 * Created eagerly when the class loads. The private constructor keeps it the only instance.
	 */
	private static final NullOutputStream INSTANCE = new NullOutputStream();

	// Singleton
	private NullOutputStream()
	{
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(int)
	 */
	public final void write(int b)
	{
	}

	/**
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	public final void write(byte[] b, int off, int len)
	{
	}

	// Static Methods
	// -------------------------------------------------------------
	/**
	 * <P>Returns a singleton instance of NullOutputStream</P>
	 * 
	 * @return A singleton instance of NullOutputStream
	 */
	public static final NullOutputStream getInstance()
	{
		// All callers share this one stream. It holds no state, and every byte written is
		// discarded.
		return INSTANCE;
	}
}
