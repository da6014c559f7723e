package com.drabenix.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bytes captured by a BufferedOverflowOutputStream: first its in-memory buffer, then its
 * overflow file.
 */
public class BufferedOverflowInputStream extends InputStream
{
    // ------------------------------------------------------------
    // Data Fields.
    // ------------------------------------------------------------
    private byte[] m_buffer;
    /**
     * Number of valid bytes in m_buffer; it stays 0 when the output stream had no buffer.
     */
    private int m_length;
    private int m_offset;
    private FileInputStream m_overflow;

    // ------------------------------------------------------------
    // Constructor.
    // ------------------------------------------------------------
    /**
     * Creates the input stream equivalentated to the
     * ouptut stream flushed in by the caller.
     *
     * This implementation is not thread-safe.
     *
     * @param outputStream The outputstream that was
     *        possibly flushed in. Its buffered contents
     *        are read first, followed by its overflow
     *        file, if any.
     *
     * @precondition outputStream != null;
     */
    public BufferedOverflowInputStream(final BufferedOverflowOutputStream outputStream)
        throws IOException
    {
        // The output stream should be flushed first so that everything written reaches the
        // overflow file.
        assert outputStream != null:
            "BufferedOverflowInputStream::<init>: outputStream is null.";

        final File overflowFile;
        final byte[] outputStreamBuffer;

        // The output stream buffer:
        outputStreamBuffer = outputStream.getBuffer();
        if( outputStreamBuffer != null )
        {
            // Copy the buffered bytes.
            m_buffer = new byte[ outputStreamBuffer.length ];
            // Copies the buffer, so later writes to the output stream do not alter what this
            // stream reads.
            System.arraycopy( outputStreamBuffer,
                              0,
                              m_buffer,
                              0,
                              outputStreamBuffer.length );
            m_length = outputStream.getBufferLength();
        }

        // The overflow file, if any.
        overflowFile = outputStream.getOverflowFile();
        if( overflowFile != null )
        {
            // Opens the file as it is now; the output stream's close or flush decides what has
            // reached the file.
            m_overflow = new FileInputStream( overflowFile );
        }

        m_offset = 0;
    }
    // ------------------------------------------------------------
    // Methods.
    // ------------------------------------------------------------
    public int available() throws IOException
    {
        // Adds the unread buffered bytes to the bytes the file reports as available.
        return m_length - m_offset +
               (
                m_overflow != null ?
                m_overflow.available() :
                0
               );
    }
    // ------------------------------------------------------------
    public void close()
        throws IOException
    {
        // Any read after close throws NullPointerException while buffered bytes remain.
        m_buffer = null;
        if( m_overflow != null )
        {
            m_overflow.close();
        }
    }
    // ------------------------------------------------------------
    public int read()
        throws IOException
    {
        final int result;

        // First read from the buffer.
        if( m_offset < m_length )
        {
            // The mask returns values 0-255 so that a byte of 0xFF is not mistaken for end of
            // stream (-1).
            result = m_buffer[ m_offset++ ] & 0xFF;
        }
        else
        {
            // Next, we can read from overflow.
            if( m_overflow != null )
            {
                result = m_overflow.read();
            }
            else
            {
                // End of the stream.
                result = -1;
            }
        }

        return result;
    }
    // ------------------------------------------------------------
    public int read( final byte[] body )
        throws IOException
    {
        return read( body, 0, body.length );
    }
    // ------------------------------------------------------------
    /**
     * Reads from the buffered maximally.
     *
     */
    public int read( final byte[] target,
                     final int off,
                     final int len )
        throws IOException
    {
        final int noBufferedBytes;
        final int effectivelyReadable;
        final int result;

        // Returns only buffered bytes while any remain; the file is read only once the buffer is
        // empty, so one call never mixes both sources.
        noBufferedBytes = m_length - m_offset;
        effectivelyReadable = len >= noBufferedBytes ?
                              noBufferedBytes :
                              len;

        // Read from buffered.
        if( effectivelyReadable > 0 )
        {
            System.arraycopy( m_buffer,
                              m_offset,
                              target,
                              off,
                              effectivelyReadable );
            m_offset += effectivelyReadable;
            result = effectivelyReadable;
        }
        else
        {
            // Read effectively from overflow.
            if( effectivelyReadable == 0 && m_overflow != null )
            {
                // len of 0 with an empty buffer still reaches the file read, which returns 0.
                result = m_overflow.read( target,
                                          off,
                                          len );
            }
            else
            {
                // A read of length 0 reads nothing; otherwise the stream has ended.
                result = len == 0 ? 0 : -1;
            }
        }

        return result;
    }
    // ------------------------------------------------------------
    /**
     * Skips past the <code>long</code> in a
     * lazy fashion.
     */
    public long skip(final long n)
        throws IOException
    {
        final long result;
        final long skipped_i;
        final int notYetRead;
        final long overflowsSkipped;

        skipped_i = n;
        notYetRead = m_length - m_offset;
        // Bytes beyond the unread buffer are skipped in the overflow file, e.g. 10 buffered and
        // n=25 skips 15 in the file.
        overflowsSkipped = skipped_i > notYetRead ?
                           skipped_i - notYetRead :
                           0;


        if( overflowsSkipped == 0 )
        {
            // A negative n moves m_offset backwards.
            m_offset += skipped_i;
            result = skipped_i;
        }
        else
        {
            m_offset = m_length;
            // Returns the buffered bytes skipped plus what the file actually skipped, at most
            // what it still holds.
            result = ( m_overflow != null ?
                       m_overflow.skip( Math.min( overflowsSkipped, m_overflow.available() ) ) :
                       0 ) + notYetRead;
        }

        return result;
    }
    // ------------------------------------------------------------
}
