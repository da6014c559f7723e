package com.drabenix.util.nio.channels;

import java.io.IOException;
import java.nio.CharBuffer;

/**
 * A <tt>PushbackReadableChannel</tt> provides a ReadableChannel with a one character
 * lookahead buffer by default, that is small pieces of characters can be returned back.
 */
public class PushbackReadableChannel extends DelegatingReadableChannel
{
    /** Pushback buffer. */
    private char[] m_buf;
    /** Current position in buffer. */
    private int m_pos;

    /**
     * Creates a new <tt>PushbackReadableChannel</tt> with the given underlying
     * channel and buffer size.
     *
     * @param channel <tt>ReadableChannel</tt> to read from
     * @param size size of the push back buffer
     */
    public PushbackReadableChannel (final ReadableChannel channel, final int size)
    {
        super(channel);
        assert size > 0;
        m_buf = new char[size];
        // Position equal to size means an empty buffer; unread fills it downward from the end.
        m_pos = size;
    }

    /**
     * Creates a new <tt>PushbackReadableChannel</tt> with the given underlying
     * channel with a buffer size of 1.
     *
     * @param channel <tt>ReadableChannel</tt> to read from
     */
    public PushbackReadableChannel (final ReadableChannel channel)
    {
        this(channel, 1);
    }

    /**
     * {@inheritDoc}
     */
    public int read (final CharBuffer dst) throws IOException
    {
        ensureOpen();
        int available = 0;
        try
        {
            int len = dst.remaining();
            if (len <= 0)
            {
                return 0;
            }

            // Pushed-back chars are served first, in the order they were pushed back from the end.
            available = m_buf.length - m_pos;
            if (available > 0)
            {
                if (len < available)
                {
                    available = len;
                }
                dst.put(m_buf, m_pos, available);
                m_pos += available;
                len -= available;
            }

            // When pushback alone fills dst, the delegate is not read at all.
            if (len <= 0)
            {
                return available;
            }

            final int l = super.read(dst);
            if (l == -1)
            {
                // End of stream is reported only when no pushed-back chars were delivered in this
                // call.
                return (available == 0) ? -1 : available;
            }

            return available + l;
        }

        catch (final ArrayIndexOutOfBoundsException ex)
        {
            // Turns an array index error into the more general IndexOutOfBoundsException callers
            // of read expect.
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Pushes a character back onto the pushback buffer.
     *
     * @param chr the character
     * @throws IOException if the pushback buffer overflows
     */
    public void unread (final int chr) throws IOException
    {
        ensureOpen();
        // Position 0 means the buffer is full.
        if (m_pos == 0)
        {
            throw new IOException("Pushback buffer overflow");
        }
        m_buf[--m_pos] = (char) chr;
    }

    /**
     * Pushes a range off characters back into the pushback buffer.
     *
     * @param cbuf buffer of characters to be pushed back
     * @param off offset of first character to push back
     * @param len number of characters to be pushed back
     * @throws IOException if the pushback buffer overflows
     */
    public void unread (final char cbuf[], final int off, final int len) throws IOException
    {
        ensureOpen();
        if (len > m_pos)
        {
            throw new IOException("Pushback buffer overflow");
        }
        m_pos -= len;
        // Keeps the range's order, so the char at off is read back first.
        System.arraycopy(cbuf, off, m_buf, m_pos, len);
    }

    /**
     * Pushes characters back into the pushback buffer.
     *
     * @param cbuf buffer of characters to be pushed back
     * @throws IOException if the pushback buffer overflows
     */
    public void unread (final char cbuf[]) throws IOException
    {
        unread(cbuf, 0, cbuf.length);
    }

    /**
     * {@inheritDoc}
     */
    public void close () throws IOException
    {
        super.close();
        // A null buffer marks the channel closed for ensureOpen.
        m_buf = null;
    }

    /**
     * Check to make sure the stream has not been closed
     */
    private void ensureOpen() throws IOException
    {
        if (m_buf == null)
        {
            throw new IOException("Stream closed");
        }
    }
}
