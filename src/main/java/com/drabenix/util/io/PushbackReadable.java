package com.drabenix.util.io;

import java.io.IOException;
import java.nio.CharBuffer;

/**
 * <p>
 * A character-stream reader that allows characters to be pushed back into the stream.
 * </p>
 */
public class PushbackReadable extends DelegatingReadable
{
    // ------------------------------------------------------------------------
    // Members
    // ------------------------------------------------------------------------
    private char[] m_buf; // Pushback buffer
    private int m_pos; // Current position in buffer

    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------
    /**
     * <P>
     * Creates a new pushback reader with the specified pushback buffer size.
     * </P>
     * 
     * @param in
     *            The reader from which to read characters
     * @param size
     *            The size of the pushback buffer; must be positive
     */
    public PushbackReadable(Readable in, int size)
    {
        super(in);
        assert (size > 0);
        m_buf = new char[size];
        // The buffer fills from the end toward index 0. m_pos == m_buf.length means it is empty,
        // and m_pos == 0 means it is full.
        m_pos = size;
    }

    /**
     * <P>
     * Creates a new pushback buffer with a default one-character pushback buffer.
     * </P>
     * 
     * @param in
     *            The reader from which characters will be read
     */
    public PushbackReadable(Readable in)
    {
        this(in, 1);
    }

    /**
     * <P>
     * Reads characters into a buffer, reading from the pushback buffer first, then, if more characters are wanted, from the underlying
     * readable.
     * </P>
     * 
     * <P>
     * Pushback characters are retrieved in the opposite order in which they were pushed.
     * </P>
     * 
     * @param targetBuffer
     *            Destination buffer
     * 
     * @return The number of characters read, or <code>-1</code> if the end of the stream has been reached
     */
    @Override
    public int read(CharBuffer targetBuffer) throws IOException
    {
        assert (m_buf != null);

        int cbufLength = targetBuffer.remaining();
        try
        {
            // A request with no room returns 0 and reads nothing from the underlying stream.
            if	(cbufLength > 0) // Don't check a zero-length request
            {
                // Copy chars from pushback buffer, if there are any
                int nread = m_buf.length - m_pos;
                if	(nread > 0)
                {
                    if	(cbufLength < nread)
                        nread = cbufLength;
                    // Takes the most recently pushed chars first, starting at m_pos and moving
                    // toward the end.
                    targetBuffer.put(m_buf, m_pos, nread);
                    m_pos += nread;
                    cbufLength -= nread;
                }
                // If any chars remain to be read, invoke underlying reader
                if	(cbufLength <= 0)
                    return nread;
                // Any space left after the pushback chars is filled from the delegate.
                int nExtra = super.read(targetBuffer);
                // End of stream is reported only if no pushback chars were delivered in this call.
                if	(nExtra == -1)
                    return (nread == 0) ? -1 : nread;
                return (nread + nExtra);
            }
            return 0;
        }
        catch	(ArrayIndexOutOfBoundsException unused)
        {
            // Array overruns are rethrown as the general IndexOutOfBoundsException.
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * <p>
     * Pushes back a character by copying it to the front of the pushback buffer. After this method returns, the next character to be read will have
     * the value <code>(char)c</code>.
     * </p>
     * 
     * @param c
     *            The int value representing a character to be pushed back
     * 
     * @exception IOException
     *                If the pushback buffer is full
     */
    public void unread(int c) throws IOException
    {
        assert (m_buf != null);
        if	(m_pos == 0)
            throw new IOException("Pushback buffer overflow");
        // Each single char is placed just before the previous one, so it is the next to be read.
        m_buf[--m_pos] = (char)c;
    }

    /**
     * <p>
     * Pushes back a portion of an array of characters by copying it to the front of the pushback buffer. After this method returns, the next
     * character to be read will have the value <code>cbuf[off]</code>, the character after that will have the value <code>cbuf[off+1]</code>, and
     * so on.
     * </p>
     * 
     * @param cbuf
     *            Character array
     * @param off
     *            Offset of first character to push back
     * @param len
     *            Number of characters to push back
     * 
     * @exception IOException
     *                If there is insufficient room in the pushback buffer
     */
    public void unread(char[] cbuf, int off, int len) throws IOException
    {
        assert (m_buf != null);
        // Checked before m_pos changes, so a rejected call leaves the buffer untouched.
        if	(len > m_pos)
            throw new IOException("Pushback buffer overflow");
        m_pos -= len;
        // The block is copied in its original order, so cbuf[off] becomes the next char read.
        System.arraycopy(cbuf, off, m_buf, m_pos, len);
    }

    /**
     * <p>
     * Pushes back an array of characters by copying it to the front of the pushback buffer. After this method returns, the next character to be
     * read will have the value <code>cbuf[0]</code>, the character after that will have the value <code>cbuf[1]</code>, and so on.
     * </p>
     * 
     * @param cbuf
     *            Character array to push back
     * 
     * @exception IOException
     *                If there is insufficient room in the pushback buffer
     */
    public void unread(char[] cbuf) throws IOException
    {
        unread(cbuf, 0, cbuf.length);
    }
}
