/*
 * Collects written bytes in a fixed in-memory array and, once that array is full, sends every
 * further byte to a temporary file created on first need. Because the file is only opened after
 * the array is full, the full byte sequence is always the array's first getBufferLength() bytes
 * followed by the file's contents. BufferedOverflowInputStream reads it back through the
 * package-private getters, after writing is done. close() releases only the file stream; the array
 * stays readable.
 */
package com.drabenix.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffer-based output stream that may leach through
 * to overflow disk.
 *
 */
public class BufferedOverflowOutputStream extends OutputStream
{
    // -----------------------------------------------------
    // Data Fields.
    // -----------------------------------------------------
    /**
     * Note that <code>ByteArrayOutputStream</code>
     * contains a <code>protected byte[] buf</code>
     * that it maintains and which is set and reset.
     * <p/>
     * The <code>m_buffer</code> shall be
     * kept until disposed by garbage collection.
     */
    private byte[] m_buffer;
    /**
     * Count of valid bytes in m_buffer and index of the next one; it stops growing at
     * m_buffer.length.
     */
    private int    m_offset;

    /**
     * Null until a byte no longer fits in m_buffer.
     */
    private FileOutputStream m_overflow;
    /**
     * Kept so the reading side can reopen the file; null when nothing overflowed.
     */
    private File             m_overflowFile;

    // -----------------------------------------------------
    // Constants.
    // -----------------------------------------------------
    private static final int DEFAULT_BUFFER_SIZE = 4 * 1024;
    // -----------------------------------------------------
    // Constructor(s).
    // -----------------------------------------------------
    public BufferedOverflowOutputStream()
    {
        this( DEFAULT_BUFFER_SIZE );
    }
    // -----------------------------------------------------
    public BufferedOverflowOutputStream(final int bufferSize)
    {
        // Only an assertion guards this: with assertions off a size of 0 sends every byte to the
        // file, and a negative size throws NegativeArraySizeException.
        assert bufferSize > 0:
            "BufferedOverflowOutputStream::<init>: invalid buffer size: " +
            bufferSize;

        m_buffer = new byte[ bufferSize ];
        m_offset = 0;
    }
    // -----------------------------------------------------
    // Methods.
    // -----------------------------------------------------
    public void write(final int b)
        throws IOException
    {
        // Once the array is full, every later byte goes to the file.
        if( isOverflow() )
        {
            // Create overflow file.
            createOverflow();
            m_overflow.write(b);
        }
        else
        {
            // Write into the buffer.
            m_buffer[ m_offset++ ] = (byte)b;
        }
    }
    // -----------------------------------------------------
    public void write(final byte[] body)
        throws IOException
    {
        write( body, 0, body.length );
    }
    // -----------------------------------------------------
    public void write( final byte[] body,
                       final int off,
                       final int len )
        throws IOException
    {
        final int bufRemaining;
        final int copiedInsideBuffer;
        final int overflowRemaining;

        // If the array is already full, the whole chunk goes to the file and nothing is split.
        if( isOverflow() )
        {
            // Now that we are in overflow
            // we can start accumulating to file.
            createOverflow();
            m_overflow.write( body, off, len );
        }
        else
        {
            // Vacancy in the buffer.
            bufRemaining = m_buffer.length - m_offset;
            // Example: buffer 4096, m_offset 4000, len 200 gives 96 bytes copied here, m_offset
            // becomes 4096, and the remaining 104 are written to the file from off + 96.
            copiedInsideBuffer =
                len > bufRemaining ?
                bufRemaining :
                len;

            System.arraycopy( body,
                              off,
                              m_buffer,
                              m_offset,
                              copiedInsideBuffer );
            m_offset += copiedInsideBuffer;

            overflowRemaining = len - copiedInsideBuffer;
            // A chunk that fits (or len 0) never creates the file.
            if( overflowRemaining > 0 )
            {
                createOverflow();
                m_overflow.write( body,
                                  off + copiedInsideBuffer,
                                  overflowRemaining );
            }
        }
    }
    // -----------------------------------------------------
    public void flush() throws IOException
    {
        // Only the file needs flushing; the in-memory bytes are already in place.
        if( m_overflow != null )
        {
            m_overflow.flush();
        }
    }
    // -----------------------------------------------------
    public void close() throws IOException
    {
        if( m_overflow != null )
        {
            m_overflow.close();
        }
    }
    // -----------------------------------------------------
    private boolean isOverflow()
    {
        // True exactly when the array has no free slot left.
        return m_offset >= m_buffer.length;
    }
    // -----------------------------------------------------
    private void createOverflow() throws IOException
    {
        final File overflowFile;

        // Ensures a single temporary file per stream; later calls reuse the open one.
        if( m_overflow == null )
        {
            overflowFile = File.createTempFile( "buf-", "tmp" );
            // The file is removed only when the JVM exits normally, not by close().
            overflowFile.deleteOnExit();

            m_overflowFile = overflowFile;
            m_overflow = new FileOutputStream( overflowFile );
        }
    }
    // -----------------------------------------------------
    int getBufferLength()
    {
        // Readers must use this count rather than getBuffer().length, since the array is usually
        // only partly filled.
        return m_offset;
    }
    // -----------------------------------------------------
    byte[] getBuffer()
    {
        // Returns the internal array itself; BufferedOverflowInputStream copies it.
        return m_buffer;
    }
    // -----------------------------------------------------
    File getOverflowFile()
    {
        return m_overflowFile;
    }
    // -----------------------------------------------------
}
