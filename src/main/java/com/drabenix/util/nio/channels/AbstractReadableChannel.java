package com.drabenix.util.nio.channels;

import java.io.IOException;

/**
 * Skeletal implementation of the {@link ReadableChannel} interface, specifying
 * the char-wise reading paradigm. Semantics of the method {@link #read(CharBuffer)} are left
 * to subclasses.
 */
public abstract class AbstractReadableChannel implements ReadableChannel
{
    /**
     * Constructor. Hidden for subclasses.
     */
    protected AbstractReadableChannel () {}

    /**
     * {@inheritDoc}
     */
    public int read(SingleChannelChar scc) throws IOException
    {
        // The holder reads from this channel itself, so the char it gets comes through the
        // subclass's read(CharBuffer).
        assert scc != null;
        return scc.readFrom(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isOpen()
    {
        // Reports closed by default; subclasses that track an open state override this.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void close() throws IOException
    {
    }

}
