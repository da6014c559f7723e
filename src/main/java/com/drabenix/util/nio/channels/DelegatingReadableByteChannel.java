package com.drabenix.util.nio.channels;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * Delegates all methods to another ReadableByteChannel.
 * The purpose of this class is to create a framework such that the
 * methods of channel may easily be overridden at a later time.
 */
public class DelegatingReadableByteChannel implements ReadableByteChannel
{
    /**
     * Not final, so retarget can switch the source between reads.
     */
    private ReadableByteChannel m_delegate;

    /**
     * Creates a new DelegatingReadableByteChannel with the given delegate.
     *
     * @param channel Channel which this instance delegates
     */
    public DelegatingReadableByteChannel (final ReadableByteChannel channel)
    {
        m_delegate = channel;
    }

    /**
     * {@inheritDoc}
     */
    public int read (final ByteBuffer dst) throws IOException
    {
        return m_delegate.read(dst);
    }

    /**
     * {@inheritDoc}
     */
    public void close() throws IOException
    {
        m_delegate.close();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isOpen()
    {
        return m_delegate.isOpen();
    }

    /**
     * Retarget the channel.
     *
     * @param channel The new target channel.
     */
    public void retarget (final ReadableByteChannel channel)
    {
        assert channel != null;
        // The old delegate is not closed; the caller still owns it.
        m_delegate = channel;
    }
}
