/*
 * Forwards read and toString to a wrapped Readable, which subclasses can reach through the
 * protected field; with assertions enabled, a null target fails at construction.
 */
package com.drabenix.util.io;

import java.io.IOException;
import java.nio.CharBuffer;

public class DelegatingReadable implements Readable
{
    public DelegatingReadable(Readable target)
    {
        assert target != null;
        m_delegate = target;
    }
    
    public int read(CharBuffer buffer) throws IOException
    {
        return m_delegate.read(buffer);
    }

    @Override
    public String toString()
    {
        return m_delegate.toString();
    }

    protected final Readable m_delegate;
}
