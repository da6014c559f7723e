package com.drabenix.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * <P>
 * Makes InputStream a random access input stream.
 * </P>
 */
public abstract class RandomAccessInputStream extends InputStream
{
	/**
	 * <P>
	 * Sets the position of the random access input stream.
	 * </P>
	 * 
	 * @param position
	 *           Position to seek to within stream
	 * @throws IOException
	 */
	public abstract void seek(long position) throws IOException;

	/**
	 * <P>
	 * Returns the position in the random access input stream.
	 * </P>
	 * 
	 * @throws IOException
	 */
	public abstract long getPosition() throws IOException;
}
