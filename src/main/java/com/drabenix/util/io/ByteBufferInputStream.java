package com.drabenix.util.io;

import com.drabenix.util.ByteArraySequence;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads straight from the given ByteBuffer and advances its position; the buffer is shared, not
 * copied.
 */
public class ByteBufferInputStream extends InputStream
{
    // ------------------------------------------------------------
    // Data Members.
    // ------------------------------------------------------------
    private final ByteBuffer m_byteBuffer;
    // ------------------------------------------------------------
    // Constructor.
    // ------------------------------------------------------------
    /**
     * Constructs an <code>ByteBufferInputStream</code>
     * over the supplied buffer. A zero-copy
     * model is applied in this implementation and
     * the data, elements in the initial buffer
     * are not copied.
     * <p/>
     * The mark, position and backing array are
     * accessible and indeed can reflect status
     * changes from a wrapped backing array.
     *
     *
     * @precondition byteBuffer != null
     */
    public ByteBufferInputStream( final ByteBuffer byteBuffer )
    {
        assert byteBuffer != null;

        m_byteBuffer = byteBuffer;
    }
    // ------------------------------------------------------------
    // Methods.
    // ------------------------------------------------------------
    public final int read()
    {
        // The mask keeps byte values in 0-255 so only an empty buffer yields -1.
        return m_byteBuffer.hasRemaining() ? m_byteBuffer.get() & 0xFF : -1;
    }
    // ------------------------------------------------------------
    public final int read( final byte[] bytes )
    {
        assert bytes != null;
        return read( bytes, 0, bytes.length );
    }
    // ------------------------------------------------------------
    public final int read( final byte[] bytes, int off, int len )
    {
        assert ByteArraySequence.isValidSequence( bytes, off, len );

        int readable = 0;

        // len of 0 returns 0 even at the end of the stream.
        if( len > 0 )
        {
            readable = Math.min( m_byteBuffer.remaining(), len );
            if( readable > 0 )
            {
                m_byteBuffer.get( bytes, off, readable );
            }
            else
            {
                // End of the stream.
                readable = -1;
            }
        }

        return readable;
    }
    // ------------------------------------------------------------
    public long skip(long n) throws IOException
    {
        int skippable;

        if( n <= 0 )
        {
            skippable = 0;
        }
        else
        {
            skippable = (int)Math.min( m_byteBuffer.remaining(),
                                       n );
            m_byteBuffer.position( m_byteBuffer.position() + skippable );
        }

        return skippable;
    }
    // ------------------------------------------------------------
    public final int available()
    {
        return m_byteBuffer.remaining();
    }
    // ------------------------------------------------------------
    public final void close()
    {
        // Clears the buffer.
        m_byteBuffer.clear();
    }
}
