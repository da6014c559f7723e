package com.drabenix.util.nio.channels;

import com.drabenix.util.nio.charset.ReadableStreamDecoder;

import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * <code>ReadableCharChannel</code> makes available a first level of I/O decoding optimization to clients
 * that would otherwise have to implement their own channels. All in-bound Bytes are transparently decoded
 * via the <code>ReadableStreamDecoder</code> class.
 */


public class ReadableCharChannel extends AbstractReadableChannel
{
    /**
     * The underlying channel; open/close state and closing are delegated entirely to it.
     */
    protected final ReadableByteChannel m_byteChannel;
    protected final ReadableStreamDecoder m_byteDecoder;
    /**
     * Set only through markEOS; read never sets it itself, so -1 is reported only after a caller
     * marks end-of-stream.
     */
    protected boolean m_eos;


    /**
     * The decoder is handed to a new ReadableStreamDecoder bound to the same byte channel, so both
     * share one byte source.
     */
    public ReadableCharChannel(ReadableByteChannel byteChannel, CharsetDecoder leDecoder)
    {
        assert byteChannel != null;
        assert leDecoder != null;

        m_byteChannel = byteChannel;
        m_byteDecoder = new ReadableStreamDecoder(m_byteChannel, leDecoder);
    }


    public ReadableCharChannel(ReadableByteChannel byteChannel, Charset leCharset)
    {
        this(byteChannel, leCharset.newDecoder());
    }


    /**
     * assumes an ISO-8859-1 byte-to-character mapping
     *
     * @param byteChannel
     */

    public ReadableCharChannel(ReadableByteChannel byteChannel)
    {
        // Every byte maps to exactly one char under ISO-8859-1, so decoding never fails on
        // malformed input.
        this(byteChannel, Charset.forName("ISO-8859-1"));
    }


    /**
     * Decodes characters into the given buffer. Returns -1 once end-of-stream has been marked
     * and no further characters could be decoded.
     */

    public int read(CharBuffer dst) throws IOException
    {
        assert dst != null;
        assert dst.remaining() > 0;

        int n;

        // Checked before decoding so a closed channel fails even when decoded chars could still be
        // returned.
        if (!m_byteChannel.isOpen())
        {
            throw new ClosedChannelException();
        }

        n = m_byteDecoder.read(dst);

        // A zero-char read stays 0 until markEOS has been called, then becomes -1.
        return ((n == 0 && m_eos) ? -1 : n);
    }


    public boolean isOpen()
    {
        return m_byteChannel.isOpen();
    }


    public void close() throws IOException
    {
        m_byteChannel.close();
    }


    /**
     * Marks this channel as having reached end-of-stream, so that a read yielding no characters
     * reports -1.
     */

    public final void markEOS()
    {
        m_eos = true;
    }


    public final String toString()
    {
        return ((m_byteDecoder != null) ? m_byteDecoder.toString() : "");
    }
}
