package com.drabenix.util.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * <P>
 * RandomAccessOutputStream is an extension of OutputStream that allows random positioning within a file's streaming
 * data.
 * </P>
 */
public class RandomAccessOutputStream extends OutputStream
{
	private final RandomAccessFile m_file;

	// Constructor ------------------------------------------------------------------
	public RandomAccessOutputStream(String pathname) throws IOException
	{
		// Opening in "rw" mode creates the file if it is missing and keeps any existing content.
		// Writes overwrite in place from the current position.
		m_file = new RandomAccessFile(pathname, "rw");
	}

	public RandomAccessOutputStream(File file) throws IOException
	{
		m_file = new RandomAccessFile(file, "rw");
	}

	// OutputStream Methods ---------------------------------------------------------
	/**
	 * @see java.io.OutputStream#write(int)
	 */
	public void write(int b) throws IOException
	{
		m_file.write(b);
	}

	/**
	 * @see java.io.OutputStream#write(byte[])
	 */
	public void write(byte[] buf) throws IOException
	{
		m_file.write(buf);
	}

	/**
	 * @see java.io.OutputStream#close()
	 */
	public void close() throws IOException
	{
		m_file.close();
	}

	/**
	 * <P>
	 * seek positions the random access file.
	 * </P>
	 */
	public final void seek(long position) throws IOException
	{
		// Moves the position used by later writes. Seeking past the end and then writing extends
		// the file.
		m_file.seek(position);
	}

	/**
	 * <P>
	 * write translates to m_file's method. Requires specification of the byte array as per RandomAccessFile
	 * specification.
	 * </P>
	 */
	public void write(byte[] b, int off, int len) throws IOException
	{
		// Writes len bytes of b starting at off, at the current file position.
		m_file.write(b, off, len);
	}
}
