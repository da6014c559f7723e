package com.drabenix.util.io;

import java.io.IOException;
import java.io.Writer;

/**
 * Wraps any writer with a configurable-sized
 * buffer in order to accumulate the data sent to it.
 *
 * <p/>
 * Both single data and arrays write in the buffer. In the case
 * where the buffer's capacity is reached, the buffered data is
 * sent to the wrapped writer. Chunks at least as large as the
 * buffer are written through directly after flushing the buffer.
 *
 */
public class BufferedWriter
    extends Writer
{
    // -----------------------------------------------------
    // Constants.
    // -----------------------------------------------------
    /**
     * Size of buffer used.
     */
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    // -----------------------------------------------------
    // Data Fields.
    // -----------------------------------------------------
    /**
     * Creating a single buffer of characters
     * to append to and clean up when necessary.
     * <p/>
     * Also stores only as many characters
     * as is in the <code>offset</code> field.
     * <code>offset</code> is the location at which
     * the next character should be set.
     *
     */
    private final char[] m_characters;
    /**
     * Number of buffered characters; it reaches m_characters.length only transiently, since writes
     * flush the buffer when it is full.
     */
    private int        m_offset;

    /**
     * The wrapped writer receiving the buffered content.
     *
     */
    private final Writer m_writer;

    // -----------------------------------------------------
    // Constructor.
    // -----------------------------------------------------

    /**
     * Constructs a new buffered writer with the default
     * buffer size.
     *
     */
    public BufferedWriter( final Writer target )
    {
        this( target, DEFAULT_BUFFER_SIZE );
    }
    // -----------------------------------------------------
    /**
     * Constructs a new buffered writer on top
     * of the supplied writer and using
     * a buffer the specified size.
     *
     */
    public BufferedWriter(final Writer target,
                          final int bufferSize )
    {
        // Uses the target as the lock object for this Writer.
        super( target );

        m_writer = target;
        m_characters = new char[ bufferSize ];
        m_offset = 0;
    }
    
    // -----------------------------------------------------
    /**
     * Writes a single character.
     *
     * @param c int value whose 16 low-order bits are written.
     *
     * @throws IOException
     */
    public void write(final int c)
        throws IOException
    {
        // Flushes before writing, so a full buffer is emptied lazily on the next character.
        if (m_offset >= m_characters.length)
            flushBuffer();
        m_characters[m_offset] = (char) c;
        ++m_offset;
    }

    // -----------------------------------------------------
    /**
     * Writes sub-part of chars.
     *
     */
    public void write( final char[] chars,
                       final int off,
                       final int len )
        throws IOException
    {
        final int writeOffset;

        // One of couple of scenarios at work.
        // 1. There is space left in the buffer.
        // 2. The chunk is at least as large as the buffer.
        // 3. Residual buffer but the extra chunk would
        //    overflow it.
        if( len >= m_characters.length )
        {
            // Case (2). Flush any buffered content, then
            // write the chunk through.
            flushBuffer();
            m_writer.write( chars, off, len );
        }
        else if( m_offset + len >= m_characters.length )
        {
            // Case (3). Fill up the buffer, flush it and
            // keep the rest of the chunk buffered.
            writeOffset = m_characters.length - m_offset;
            System.arraycopy( chars, off, m_characters, m_offset, writeOffset );
            m_offset = m_characters.length;

            flushBuffer();
            // Example: buffer of 10 holding 7, writing 5 copies 3, flushes 10, then keeps 2
            // buffered.
            m_offset = len - writeOffset;
            System.arraycopy( chars, off + writeOffset, m_characters, 0, m_offset );

        }
        else
        {
            // Case (1). The chunk fits in the buffer.
            System.arraycopy( chars, off, m_characters, m_offset, len );
            m_offset += len;
        }
    }

    // -----------------------------------------------------
    /**
     * Writes strings of chars.
     */
    public void write( final String str )
        throws IOException
    {
        final int strLen;
        final int writeOffset;

        // One of couple of scenarios at work.
        // 1. There is space left in the buffer.
        // 2. The string is at least as large as the buffer.
        // 3. Residual buffer but the extra chunk would
        //    overflow it.
        strLen = str.length();
        // Throws NullPointerException for a null string.
        if( strLen >= m_characters.length )
        {
            // Case (2). Flush any buffered content, then
            // write the string through.
            flushBuffer();
            m_writer.write( str );
        }
        else if( strLen + m_offset >= m_characters.length )
        {
            // Case (3). Fill up the buffer, flush it and
            // keep the rest of the string buffered.
            writeOffset = m_characters.length - m_offset;
            str.getChars( 0, writeOffset, m_characters, m_offset );
            m_offset = m_characters.length;

            flushBuffer();
            m_offset = strLen - writeOffset;
            str.getChars( writeOffset, strLen, m_characters, 0 );
        }
        else
        {
            // Case (1). The string fits in the buffer.
            str.getChars( 0, strLen, m_characters, m_offset );
            m_offset += strLen;
        }
    }

    // -----------------------------------------------------
    /**
     * Writes a string of data
     * characters through to the recipient.
     * <p/>
     * <b>Nota Bene: Strings are or should be considered as not
     * NULL.
     *
     * @param str The string of data to write through
     *            the stream.
     * @param start The start offset in this string of characters.
     * @param length The length of the substring from the start.
     *
     * @throws IOException If the stream has thrown one in the
     * meantime.
     *
     * @precondition str != null
     */
    public void write( final String str,
                       final int start,
                       final int length )
        throws IOException
    {
        final int writeOffset;

        // One of couple of scenarios at work.
        // 1. There is space left in the buffer.
        // 2. The chunk is at least as large as the buffer.
        // 3. Residual buffer but the extra chunk would
        //    overflow it.
        if( length >= m_characters.length )
        {
            // Case (2). Flush any buffered content, then
            // write the chunk through.
            flushBuffer();
            m_writer.write( str, start, length );
        }
        else if( m_offset + length >= m_characters.length )
        {
            // Case (3). Fill up the buffer, flush it and
            // keep the rest of the chunk buffered.
            writeOffset = m_characters.length - m_offset;
            str.getChars( start, start + writeOffset, m_characters, m_offset );
            m_offset = m_characters.length;

            flushBuffer();
            m_offset = length - writeOffset;
            str.getChars( start + writeOffset, start + length, m_characters, 0 );
        }
        else
        {
            // Case (1). The chunk fits in the buffer.
            str.getChars( start, start + length, m_characters, m_offset );
            m_offset += length;
        }
    }

    // -----------------------------------------------------
    /**
     * This writer's flush method has the semantics of
     * wiping clean the intermediary allocated buffers
     * per the underlying stream's support. In other
     * words, the <code>flush()</code> method of the
     * stream will be called by this method.
     *
     * @throws IOException The streams thrown if ever anything
     * occurred.
     */
    public final void flush()
        throws IOException
    {
        flushBuffer();
        // Buffered characters are written before the wrapped writer is flushed, so nothing is left
        // behind.
        m_writer.flush();
    }

    // -----------------------------------------------------
    /**
     * Flushes the buffered content and closes the
     * wrapped writer.
     *
     * @throws IOException
     */
    public final void close()
        throws IOException
    {
        // Flushes the buffer before closing the wrapped writer so no characters are lost.
        flushBuffer();
        m_writer.close();
    }

    // -----------------------------------------------------
    /**
     * Writes any buffered characters to the wrapped writer
     * without flushing it.
     *
     * @throws IOException The exception thrown by the
     *         wrapped writer.
     */
    void flushBuffer()
        throws IOException
    {
        // Nothing is written when the buffer is empty.
        if( m_offset != 0 )
        {
            m_writer.write( m_characters,
                            0,
                            m_offset );
            m_offset = 0;
        }
    }
}
