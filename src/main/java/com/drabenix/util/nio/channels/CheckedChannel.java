package com.drabenix.util.nio.channels;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.zip.Checksum;

/**
 * This class overrides {@link ReadableByteChannel} methods for performing checksum
 * on read bytes.
 */
public class CheckedChannel implements ReadableByteChannel
{
    /** Checksum object. */
    private Checksum m_cksum;
    /** Delegated readable byte channel. */
    private ReadableByteChannel m_channel;
    /** ByteBuffer with one byte space for single byte reads. */
    private ByteBuffer m_singleByte;
    /** Internal ByteBuffer used for skipping. */
    private ByteBuffer m_skipBuffer;

    /**
     * Creates a new input channel with the specified underlying
     * ReadableByteChannel and checksum.
     *
     * @param channel ReadableByteChannel to wrap
     * @param cksum Checksum to use
     */
    public CheckedChannel (final ReadableByteChannel channel, final Checksum cksum)
    {
        m_channel    = channel;
        m_cksum      = cksum;
        m_singleByte = ByteBuffer.allocate(1);
        m_skipBuffer = ByteBuffer.allocate(512);
    }

    /**
     * Reads one byte of input data from the input stream.
     */
    public int read () throws IOException
    {
        m_singleByte.clear();
        // A read of 0 bytes also passes this test and returns whatever stale byte is in index 0.
        if (m_channel.read(m_singleByte) != -1)
        {
            final int value = m_singleByte.get(0) & 0xff;
            m_cksum.update(value);
            return value;
        }
        else
        {
            return -1;
        }
    }

    /**
     * {@inheritDoc}
     */
    public int read(final ByteBuffer dst) throws IOException
    {
        // Reads into dst, then rereads the same bytes below to feed the checksum.
        final int len = m_channel.read(dst);
        if (len > 0)
        {
            final byte[] bytes = new byte[len];
            // The len new bytes end at dst's position; a duplicate reads them back.
            dst.duplicate().position(dst.position() - len).get(bytes);
            m_cksum.update(bytes, 0, len);
        }
        return len;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isOpen()
    {
        return m_channel.isOpen();
    }

    /**
     * {@inheritDoc}
     */
    public void close() throws IOException
    {
        m_channel.close();
    }

    /**
     * Skips the given number of bytes, updating the checksum with them.
     */
    public long skip (final long n) throws IOException
    {
        final int size = m_skipBuffer.capacity();
        long written;
        // Counts actual bytes read; a short read just loops again.
        for (written = 0; written < n;)
        {
            final long count = n - written;
            m_skipBuffer.clear();
            if (count < size)
            {
                // Limit stops the last pass at the exact remainder; for n = 700 it reads 512, then
                // 188.
                m_skipBuffer.limit((int) count);
            }
            final long numWritten = read(m_skipBuffer);
            if (numWritten == -1)
            {
                // Stops early at end of stream; the returned count may then be below n.
                break;
            }
            written += numWritten;
        }
        return written;
    }

    /**
     * Returns the <code>Checksum</code> for this input stream.
     *
     * @return This input stream's Checksum
     */
    public Checksum getChecksum ()
    {
        return m_cksum;
    }
}
