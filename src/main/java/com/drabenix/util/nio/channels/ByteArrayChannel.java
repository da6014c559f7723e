package com.drabenix.util.nio.channels;

import com.drabenix.util.ByteArrayReference;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * This class is a <code>ReadableByteChannel</code> using a given byte array as input.
 */
public class ByteArrayChannel implements ReadableByteChannel
{
    /** The byte array to use as input. */
    private byte[] m_bytes;
    /** Whether we are still open. */
    private boolean m_isOpen;
    /** Current offset into the byte array. */
    private int m_offset;
    /** Offset to end of byte in the byte array. */
    private int m_end;

    /**
     * Constructs a <tt>ByteArrayChannel</tt> using the contents of a {@link ByteBuffer} as
     * backing data. Note that the open position-limit range of bytes of the <tt>ByteBuffer</tt>
     * must not be changed while this <tt>ByteArrayChannel</tt> is used.
     *
     * @param byteBuffer the <tt>ByteBuffer</tt>
     */
    public ByteArrayChannel (final ByteBuffer byteBuffer)
    {
        // Copies the position-limit range into a new array, advancing the buffer.
        this(new byte[byteBuffer.remaining()], 0, byteBuffer.remaining());
        byteBuffer.get(m_bytes);
    }

    /**
     * Constructs a <tt>ByteArrayChannel</tt> using a (range of) the contents of a {@link
     * ByteBuffer} as backing data. Note that the open position-limit range of bytes of the
     * <tt>ByteBuffer</tt> must not be changed while this <tt>ByteArrayChannel</tt> is used.
     *
     * @param byteBuffer the <tt>ByteBuffer</tt>
     * @param offset the offset in the <tt>ByteBuffer</tt>
     * @param length the number of bytes to read
     */
    public ByteArrayChannel (final ByteBuffer byteBuffer, final int offset, final int length)
    {
        this(new byte[length], 0, length);
        // Copies from index offset of the ByteBuffer; its position is left as it is.
        byteBuffer.get(offset, m_bytes);
    }

    /**
     * Construct a <code>ByteArrayChannel</code> with the given byte array to use input.
     *
     * @param bytes The input byte array to use.
     */
    public ByteArrayChannel (final byte[] bytes)
    {
        this(bytes, 0, bytes.length);
    }

    /**
     * Construct a <code>ByteArrayChannel</code> with the given byte array range to use input.
     *
     * @param bytes The input byte array to use.
     * @param offset The offset into the byte array to start at.
     * @param length The number of bytes to use.
     */
    public ByteArrayChannel (final byte[] bytes, final int offset, final int length)
    {
        // Checked only when assertions are enabled; a bad range otherwise surfaces on read.
        assert bytes != null && offset >= 0 && length >= 0 && offset + length <= bytes.length;
        m_isOpen  = true;
        m_bytes   = bytes;
        m_offset  = offset;
        // Exclusive end; for offset 2 and length 3 it is 5, and reads cover indexes 2 to 4.
        m_end     = offset + length;
    }

    /**
     * Construct a <tt>ByteArrayChannel</tt> with the given byte reference to use input.
     *
     * @param bytes The input byte array to use.
     */
    public ByteArrayChannel (final ByteArrayReference bytes)
    {
        // Shares the referenced array; no copy is made.
        this(bytes.getArray(), bytes.getOffset(), bytes.getLength());
    }

    /**
     * {@inheritDoc}
     */
    public int read (final ByteBuffer buf) throws IOException
    {
        if (m_offset < m_end)
        {
            // Copies at most what fits in buf, so partial reads are normal and the rest stays for
            // the next call.
            final int max = Math.min(buf.remaining(), m_end - m_offset);
            buf.put(m_bytes, m_offset, max);
            m_offset += max;
            return max;
        }
        else
        {
            // -1 also comes back for an empty range, so an empty array reads as end of stream at
            // once.
            return -1;
        }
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
        // Drops the array reference; a read after close with data left would fail on the null
        // array.
        m_bytes  = null;
    }
}
