package com.drabenix.util.nio.channels;

import java.io.IOException;
import java.nio.CharBuffer;

/**
 * Delegates all methods to another Channel.
 * The purpose of this class is to create a framework such that the
 * methods of channel may easily be overridden at a later time.
 */
public class DelegatingReadableChannel extends AbstractReadableChannel
{
    /** The delegate channel. */
    protected final ReadableChannel m_delegate;
    /** End Of Stream signal. */
    protected boolean m_eos;

    /**
     * Creates a new DelegatingReadableChannel of the given ReadableChannel.
     *
     * @param channel The delegated channel
     */
    public DelegatingReadableChannel (final ReadableChannel channel)
    {
        assert channel != null;
        m_delegate = channel;
    }

    /**
     * {@inheritDoc}
     */
    public int read (final CharBuffer dst) throws IOException
    {
        // After -1 has been seen once the delegate is no longer called.
        int ret = -1;
        if (!m_eos)
        {
            ret = m_delegate.read(dst);
            // Latches end of stream so later calls return -1 without touching the delegate.
            m_eos = ret == -1;
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isOpen ()
    {
        return m_delegate.isOpen();
    }

    /**
     * {@inheritDoc}
     */
    public void close () throws IOException
    {
        m_delegate.close();
    }

    @Override
    public String toString ()
    {
        return m_delegate.toString();
    }
}
