package com.drabenix.util.nio.channels;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

/**
 * A <tt>ByteBufferChannel</tt> is a <tt>ByteChannel</tt> backed by a <tt>ByteBuffer</tt>.
 * Contents can be copied channel-wise.
 */
public class ByteBufferChannel implements ByteChannel
{
    /** The backing ByteBuffer. */
    private final ByteBuffer m_byteBuffer;

    /** Whether channel is open. */
    private boolean m_isOpen;

    /** End Of Stream. */
    private boolean m_eos;

    /**
     * Creates a ByteBufferChannel with a given byte buffer.
     *
     * @param byteBuffer the ByteBuffer
     */
    public ByteBufferChannel (final ByteBuffer byteBuffer)
    {
        assert byteBuffer != null;
        m_byteBuffer   = byteBuffer;
        m_isOpen       = true;
        // Flip makes bytes already put into the buffer readable, so pass the buffer in while it is
        // still in write mode.
        byteBuffer.flip();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isOpen()
    {
        return m_isOpen;
    }

    /**
     * {@inheritDoc}
     */
    public void close() throws IOException
    {
        m_isOpen = false;
    }

    /**
     * {@inheritDoc}
     */
    public int read (final ByteBuffer dst) throws IOException
    {
        assert dst != null;

        // Copies no more than either side holds; zero when the source is drained or dst is full.
        final int maxCount = Math.min(m_byteBuffer.remaining(), dst.remaining());

        if (maxCount > 0)
        {
            for (int index = 0; index < maxCount; index++)
            {
                dst.put(m_byteBuffer.get());
            }
        }

        // -1 only once EOS is marked and nothing is left.
        return m_eos && maxCount <= 0 && !m_byteBuffer.hasRemaining() ? -1 : maxCount;
    }

    /**
     * {@inheritDoc}
     */
    public int write (final ByteBuffer src) throws IOException
    {
        // Writes are only allowed before markEOS.
        assert !m_eos;
        assert src != null;

        // Appends after the unread bytes: compact drops the bytes already read and makes room.
        m_byteBuffer.compact();
        final int maxCount = Math.min(m_byteBuffer.remaining(), src.remaining());

        if (maxCount > 0)
        {
            for (int index = 0; index < maxCount; index++)
            {
                m_byteBuffer.put(src.get());
            }
        }
        // Flips after writing so the unread and the newly written bytes are readable.
        m_byteBuffer.flip();
        return maxCount;
    }

    /**
     * Marks the end of the data input, causing the <tt>read</tt> calls to return <tt>-1</tt>
     * afterwards in addition to the intended semantics of the <tt>read</tt> method.
     */
    public final void markEOS()
    {
        m_eos = true;
    }

    @Override
    public String toString ()
    {
        return m_byteBuffer != null ? m_byteBuffer.toString() : "";
    }
}
