package com.drabenix.util.nio.channels;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * A <tt>EmptyByteChannel</tt> is a dummy <tt>ReadableByteChannel</tt> that returns only -1 on
 * read attempts. It can be useful when a stream needs to be used but no data is present.
 */
public class EmptyByteChannel implements ReadableByteChannel
{
    /** Whether channel is open. */
    private boolean m_isOpen;

    /**
     * Creates an empty channel.
     */
    public EmptyByteChannel ()
    {
        m_isOpen = true;
    }

    /**
     * Always does nothing.
     *
     * @param dst the destination buffer (ignored)
     * @return -1
     * @throws IOException an error (not happening)
     */
    public int read (final ByteBuffer dst) throws IOException
    {
        // Never writes to dst, so any buffer, even null, is accepted.
        return -1;
    }

    /**
     * Returns the open status.
     *
     * @return <tt>true</tt> if open, <tt>false</tt> otherwise
     */
    public boolean isOpen()
    {
        return m_isOpen;
    }

    /**
     * Closes the channel.
     *
     * @throws IOException an error (not happening)
     */
    public void close() throws IOException
    {
        // Read keeps returning -1 after close; it does not check the open state.
        m_isOpen = false;
    }
}
