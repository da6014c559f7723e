package com.drabenix.util.io;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import sun.io.CharToByteConverter;
import sun.io.ConversionBufferFullException;

/**
 * <p>
 * An <code>OutputStreamWriter</code> is a bridge from character streams to byte streams: Characters written to it are encoded into bytes using 
 * the JVM default encoding or an explicitly specified encoding.
 * </p>
 * 
 * <p>
 * For top efficiency, consider wrapping an OutputStreamWriter within an BufferedWriter so as to avoid frequent converter invocations. For
 * example:
 * </p>
 * <pre>
 * Writer out = new BufferedWriter(new OutputStreamWriter(System.out));
 * </pre>
 * 
 * @see java.io.BufferedWriter
 * @see java.io.InputStreamReader
 */
public class OutputStreamWriter extends Writer
{
	// ------------------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------------------
	private static final int DEFAULT_BUFFER_SIZE = 8192; // 8K byte buffer

	// ------------------------------------------------------------------------
	// Members
	// ------------------------------------------------------------------------
	private CharToByteConverter m_charToByteConverter;
	private OutputStream m_outputStream;
	private byte[] m_bytes;
	private int m_nextByte = 0;
	private int m_nBytes; // Size of the byte buffer
	private int m_size; // Num chars written through write(String, int, int)

	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------
	/**
	 * Create an OutputStreamWriter that uses the named character encoding.
	 *
	 * @param out
	 *            An OutputStream
	 * @param enc
	 *            Name of supported character encoding
	 * @exception UnsupportedEncodingException
	 *                If the named encoding is not supported
	 */
	public OutputStreamWriter(OutputStream out, String enc) throws UnsupportedEncodingException
	{
		// The encoding lookup may throw UnsupportedEncodingException. It does so before any state
		// is set up.
		this(out, CharToByteConverter.getConverter(enc));
	}

	/**
	 * Create an OutputStreamWriter that uses the default character encoding.
	 *
	 * @param out
	 *            An OutputStream
	 */
	public OutputStreamWriter(OutputStream out)
	{
		this(out, CharToByteConverter.getDefault());
	}

	private OutputStreamWriter(OutputStream out, CharToByteConverter ctb)
	{
		// Passing the stream to super makes it the lock object used by Writer.
		super(out);
		m_outputStream = out;
		m_charToByteConverter = ctb;
		m_bytes = new byte[DEFAULT_BUFFER_SIZE];
		m_nBytes = DEFAULT_BUFFER_SIZE;
		m_size = 0;
	}

	// ------------------------------------------------------------------------
	// Methods
	// ------------------------------------------------------------------------
	/**
	 * Returns the name of the character encoding being used by this stream.
	 *
	 * <p>
	 * If the encoding has an historical name then that name is returned; otherwise the encoding's canonical name is returned.
	 *
	 * <p>
	 * If this instance was created with the {@link #OutputStreamWriter(OutputStream, String)} constructor then the returned name, being unique for
	 * the encoding, may differ from the name passed to the constructor.
	 * </p>
	 *
	 * @return The historical name of this encoding.
	 * 
	 * @see java.nio.charset.Charset
	 */
	public final String getEncoding()
	{
		return m_charToByteConverter.getCharacterEncoding();
	}

	private final void ensureOpen() throws IOException
	{
		if	(m_outputStream == null)
			throw new IOException("Stream closed");
	}

	/**
	 * Flush remaining output from byte converter
	 * 
	 * @throws IOException
	 */
	private void flushBuffer() throws IOException
	{
		ensureOpen();
		while	(true)
		{
			try
			{
				// Loops until the converter has nothing left. A full buffer is written out and the
				// flush is retried.
				m_nextByte += m_charToByteConverter.flushAny(m_bytes, m_nextByte, m_nBytes);
			}
			catch	(ConversionBufferFullException x)
			{
				// On overflow the converter reports how many bytes it produced before stopping,
				// and that count becomes the fill level.
				m_nextByte = m_charToByteConverter.nextByteIndex();
			}
			// Returns only after a pass adds no bytes and the buffer is empty.
			if	(m_nextByte == 0)
				return;
			if	(m_nextByte > 0)
			{
				m_outputStream.write(m_bytes, 0, m_nextByte);
				m_nextByte = 0;
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Writer#write(int)
	 */
	public final void write(int value) throws IOException
	{
		write(new char[] { (char)value }, 0, 1);
	}

	/**
	 * Write a portion of an array of characters
	 *
	 * @param cbuf
	 *            Array of characters
	 * @param off
	 *            Offset from which to start writing characters
	 * @param len
	 *            Number of characters to write
	 * 
	 * @exception IOException
	 *                If an I/O error occurs
	 */
	@Override
	public void write(char cbuf[], int off, int len) throws IOException
	{
		ensureOpen();
		int ci = off; // Input-buffer position
		int end = off + len;
		boolean flushed = false;
		while	(ci < end)
		{
			boolean full = false;
			try
			{
				// On success the whole range is consumed, so ci jumps to end.
				m_nextByte += m_charToByteConverter.convertAny(cbuf, ci, end, m_bytes, m_nextByte, m_nBytes);
				ci = end;
			}
			catch	(ConversionBufferFullException x)
			{
				// fill buffer
				int nci = m_charToByteConverter.nextCharIndex();
				// If no character was converted even right after an empty buffer, one character
				// needs more than m_nBytes bytes. Looping again would never finish.
				if	(nci == ci && flushed)
					throw new CharConversionException("Output buffer too small.");

				// Continue reading into buffer
				ci = nci;
				full = true;
				m_nextByte = m_charToByteConverter.nextByteIndex();
			}
			// The buffer is written out when it is full or when the converter stopped early.
			// flushed records that the next pass starts from an empty buffer.
			if	(m_nextByte >= m_nBytes || full)
			{
				m_outputStream.write(m_bytes, 0, m_nextByte);
				m_nextByte = 0;
				flushed = true;
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.io.Writer#write(java.lang.String, int, int)
	 */
	public void write(String str, int offset, int len) throws IOException
	{
		char[] buf = new char[len];
		str.getChars(offset, offset + len, buf, 0);
		this.write(buf, 0, len);
		// m_size counts only characters that arrive through this String overload.
		m_size += len;
	}

	/* (non-Javadoc)
	 * @see java.io.Writer#flush()
	 */
	public void flush() throws IOException
	{
		flushBuffer();
		m_outputStream.flush();
	}

	/* (non-Javadoc)
	 * @see java.io.Writer#close()
	 */
	public void close() throws IOException
	{
		// A second close does nothing. After close, ensureOpen throws because the stream reference
		// is null.
		if	(m_outputStream != null)
		{
			flush();
			m_outputStream.close();
			m_outputStream = null;
			m_bytes = null;
			m_charToByteConverter = null;
		}
	}
}
