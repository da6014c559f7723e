package com.drabenix.util.io;

import java.io.Reader;

/**
 * <P>
 * A singleton object that always returns EOF.
 * </P>
 */
public final class NullReader extends Reader
{
	private static final NullReader INSTANCE = new NullReader();

	// Singleton
	private NullReader()
	{

	}

	/* (non-Javadoc)
	 * @see java.io.Reader#read()
	 */
	public int read()
	{
		// The reader always signals end of stream, even on the first call.
		return -1;
	}

	/**
	 * @see java.io.Reader#read(char[], int, int)
	 */
	public int read(char[] cbuf, int off, int len)
	{
		// Returns -1 whatever the buffer, offset and length, so no characters are ever copied.
		return -1;
	}

	/**
	 * @see java.io.Reader#close()
	 */
	public void close()
	{

	}

	/* (non-Javadoc)
	 * @see java.io.Reader#markSupported()
	 */
	public boolean markSupported()
	{
		// Reports support for marking because there is no data to rewind. mark and reset therefore
		// do nothing.
		return true;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#mark(int)
	 */
	public void mark(int readAheadLimit)
	{

	}
	/* (non-Javadoc)
	 * @see java.io.Reader#reset()
	 */
	public void reset()
	{

	}

	// Static Methods
	// -------------------------------------------------------------
	/**
	 * <P>
	 * Returns a singleton instance of NullReader
	 * </P>
	 * 
	 * @return A singleton instance of NullReader
	 */
	public static NullReader getInstance()
	{
		return INSTANCE;
	}
}
