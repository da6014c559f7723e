package com.drabenix.util.nio.charset;

import com.drabenix.util.UnsyncStringBuffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * <code>ReadableStreamDecoder</code> reads bytes from a <code>ReadableByteChannel</code>
 * and decodes them into characters using a <code>CharsetDecoder</code>. Bytes are accumulated internally
 * in a staging buffer between reads.
 */

public class ReadableStreamDecoder implements Readable
{
    private final ByteBuffer m_byteBuffer;
    private ReadableByteChannel m_byteChannel;
    private CharsetDecoder m_decoder;
    private CoderResult m_state;
    private boolean m_haveLeftoverChar;
    private char m_leftoverChar;
    /**
     * Holds up to two decoded chars so a surrogate pair is never split when the caller has room
     * for only one.
     */
    private final CharBuffer m_2Chars;

    private static final int DEFAULT_BUFFER_SIZE = 4096;

    {
        m_byteBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        m_2Chars = CharBuffer.allocate(2);
    }

    /**
     * Construct a new <code>ReadableStreamDecoder</code>
     *
     * @param byteChannel a <code>ReadableByteChannel</code> to read from
     * @param decoder     a <code>CharsetDecoder</code> to extract characters with
     */

    public ReadableStreamDecoder(ReadableByteChannel byteChannel, CharsetDecoder decoder)
    {
        assert decoder != null;

        m_byteChannel = byteChannel;
        m_decoder = decoder;
        // Flipped to empty (limit 0) so the first decode sees no bytes and triggers a channel
        // read.
        m_byteBuffer.flip();
    }


    /**
     * Construct a new <code>ReadableStreamDecoder</code>
     *
     * @param byteChannel a <code>ReadableByteChannel</code> to read from
     * @param charset     a <code>Charset</code> used for constructing a new <code>CharsetDecoder</code>
     */

    public ReadableStreamDecoder(ReadableByteChannel byteChannel, Charset charset)
    {
        this(byteChannel, charset.newDecoder());
    }


    /**
     * Decodes characters from the <code>ReadableByteChannel</code> associated with this <code>ReadableStreamDecoder</code>
     * into the specified character buffer.
     *
     * @param cb the <code>CharBuffer</code> to decode into
     *
     * @return the number of characters, possibly zero, or -1 when end-of-input has
     *         been reached
     *
     * @throws IOException if an I/O error occurs
     */


    public int read(CharBuffer cb) throws IOException
    {
        int lastM = cb.position(); // save last char buffer position

        boolean endOfInput = false;

        int numChars;

        if (cb.remaining() > 0)
        {
            if (m_haveLeftoverChar)
            {
                // A second char held from the previous one-slot read is delivered first to keep
                // the pair in order.
                cb.put(m_leftoverChar);
                m_haveLeftoverChar = false;
            }

            if (cb.remaining() > 0)
            {
                if (cb.remaining() == 1)
                {
                    // The leftover was consumed just above, so this branch cannot be reached with
                    // it still set.
                    if (m_haveLeftoverChar)
                    {
                        m_haveLeftoverChar = false;
                        cb.put(m_leftoverChar);
                    }
                    else
                    {
                        // decode up to two chars so a surrogate pair is not split
                        m_2Chars.clear();

                        if ((numChars = readImpl(m_2Chars)) > 0)
                        {
                            m_2Chars.flip();
                            cb.put(m_2Chars.get());

                            if (numChars == 2)
                            {
                                m_leftoverChar = m_2Chars.get();
                                m_haveLeftoverChar = true;
                            }
                        }
                        else if (numChars < 0)
                        {
                            endOfInput = true;
                        }
                    }
                }
                else
                {
                    // With two or more slots free the decoder can write a whole surrogate pair
                    // directly.
                    endOfInput = (readImpl(cb) == -1);
                }
            }
        }

        numChars = (cb.position() - lastM);

        // -1 only when input ended and this call produced nothing, including any leftover char.
        return ((endOfInput && (numChars == 0)) ? -1 : numChars);
    }


    /**
     * Allows for late/dynamic rebinding of <code>ReadableStreamDecoder</code>
     *
     * @param decoder a <code>CharsetDecoder</code> which will now be used for decoding input
     */

    public void target(CharsetDecoder decoder)
    {
        assert decoder != null;
        m_decoder = decoder;
    }


    /**
     * Allows for late/dynamic rebinding of <code>ReadableStreamDecoder</code>
     *
     * @param byteChannel a <code>ReadableByteChannel</code> which will now be used for binary input
     */

    public void target(ReadableByteChannel byteChannel)
    {
        assert byteChannel != null;
        m_byteChannel = byteChannel;
    }


    /**
     * Returns a <code>String</code> representation of this <code>ReadableStreamDecoder</code>.
     */


    public String toString()
    {
        UnsyncStringBuffer sb = new UnsyncStringBuffer();

        if (m_byteBuffer != null)
        {
            sb.append("buffer: " + m_byteBuffer);
            sb.append(", state: " + m_state);
        }

        return sb.toString();
    }


    private int readImpl(CharBuffer cb) throws IOException
    {
        boolean endOfInput = false;
        int numBytes;
        final int start = cb.position();

        do
        {
            m_state = m_decoder.decode(m_byteBuffer, cb, endOfInput);

            if (m_state.isError())
            {
                m_state.throwException();
            }

            // Stops on overflow or errors, when cb is full, or once any char is decoded, so a read
            // never blocks after producing output.
            if (!m_state.isUnderflow() || !cb.hasRemaining() || (cb.position() > start))
            {
                break;
            }

            numBytes = readBytes();

            if (numBytes < 0)
            {
                endOfInput = true;
                // End of input resets the decoder without a final decode or flush pass.
                m_decoder.reset();
                break;
            }
        } while (numBytes != 0);

        if (endOfInput)
        {
            m_decoder.reset();
        }

        return ((cb.position() == start) && endOfInput) ? -1 : cb.position() - start;
    }

    private int readBytes() throws IOException
    {
        // Keeps undecoded trailing bytes, such as a partial multi-byte sequence, and moves them to
        // the front before refilling.
        m_byteBuffer.compact();
        try
        {
            if (m_byteChannel != null)
            {
                int numBytes = m_byteChannel.read(m_byteBuffer);

                if (numBytes <= 0)
                {
                    return numBytes;
                }
            }
        }
        finally
        {
            // Runs even if read throws, so the buffer is always left in read mode for the decoder.
            m_byteBuffer.flip();
        }

        // Returns all bytes now available, including carried-over ones, not just the count just
        // read.
        return m_byteBuffer.remaining();
    }
}
