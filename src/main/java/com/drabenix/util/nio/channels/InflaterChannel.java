package com.drabenix.util.nio.channels;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipException;

/**
 * This class overrides {@link ReadableByteChannel} to perform inflating on data
 * read from an underlying <tt>ReadableByteChannel</tt>.
 */
public class InflaterChannel implements ReadableByteChannel
{
    /**
     * Protected so subclasses can read header and trailer bytes straight from the source.
     */
    protected ReadableByteChannel m_channel;

    /** Decompressor for this channel. */
    protected Inflater m_inflater;

    /** Input buffer for decompression. */
    private ByteBuffer m_decompressionBufferWrapper;

    /** Input buffer for decompression. */
    protected byte[] m_decompressionBuffer;

    /** The buffer's valid data size. */
    protected int m_decompressionBufferByteCount;

    /* Indicates that a default Inflater is used. */
    protected boolean m_usesDefaultInflater = false;

    /** Output buffer for reading uncompressed data. */
    private byte[] m_singleByteBuffer;
    private ByteBuffer m_singleByteBufferWrapper;

    /** Reused output buffer used in skip. */
    private byte[] m_skipBuffer;
    private ByteBuffer m_skipBufferWrapper;

    /** State variables. */
    private boolean m_closed = false;
    /**
     * Set on end of data; it drives available() only.
     */
    private boolean m_reachEOF = false;

    /**
     * Check to make sure that this stream has not been closed.
     */
    private void ensureOpen() throws IOException
    {
        if (m_closed)
        {
            throw new IOException("Channel closed");
        }
    }

    /**
     * Creates a new InflaterChannel with the specified decompressor
     * and input buffer size.
     *
     * @param channel ReadableByteChannel to read from
     * @param inflater Inflater to be used for decompression
     * @param bufferSize Size of decompression buffer in bytes
     */
    public InflaterChannel (final ReadableByteChannel channel,
                            final Inflater inflater, final int bufferSize)
    {
        assert (channel != null);
        m_channel = channel;

        assert (inflater != null);
        assert (bufferSize > 0);
        m_inflater = inflater;
        m_decompressionBuffer = new byte[bufferSize];
        m_decompressionBufferWrapper = ByteBuffer.wrap(m_decompressionBuffer);
        m_singleByteBuffer = new byte[1];
        m_singleByteBufferWrapper = ByteBuffer.wrap(m_singleByteBuffer);
        m_skipBuffer = new byte[512];
        m_skipBufferWrapper = ByteBuffer.wrap(m_skipBuffer);
    }

    /**
     * Creates a new InflaterChannel with the specified decompressor
     * and a default input buffer size of 512 bytes.
     *
     * @param channel ReadableByteChannel to read from
     * @param inflater Inflater to be used for decompression
     */
    public InflaterChannel (final ReadableByteChannel channel, final Inflater inflater)
    {
        this(channel, inflater, 512);
    }

    /**
     * Creates a new InflaterChannel with a default decompressor
     * and input buffer size.
     *
     * @param channel ReadableByteChannel to read from
     */
    public InflaterChannel (final ReadableByteChannel channel)
    {
        this(channel, new Inflater());
        m_usesDefaultInflater = true;
    }

    /**
     * Reads a single uncompressed data from this InflaterChannel.
     */
    public int read () throws IOException
    {
        ensureOpen();
        m_singleByteBufferWrapper.clear();
        // Reads through read(ByteBuffer), so subclass overrides such as the GZIP CRC see this byte
        // too.
        return (read(m_singleByteBufferWrapper) == -1) ? -1 : m_singleByteBuffer[0] & 0xff;
    }

    /**
     * {@inheritDoc}
     */
    public int read (final ByteBuffer dst) throws IOException
    {
        ensureOpen();

        // A full dst returns 0 at once, before touching the Inflater.
        final int remaining = dst.remaining();
        if (remaining == 0)
        {
            return 0;
        }

        try
        {
            int n;
            // A temporary array as large as dst's free space is allocated on every call.
            final byte [] buffer = new byte[remaining];
            // Loops until some output comes out, feeding input whenever the Inflater asks for it.
            while ((n = m_inflater.inflate(buffer, 0, buffer.length)) == 0)
            {
                // A preset dictionary is not supported, so needing one is treated like end of
                // data.
                if (m_inflater.finished() || m_inflater.needsDictionary())
                {
                    m_reachEOF = true;
                    return -1;
                }

                if (m_inflater.needsInput())
                {
                    // fill throws EOFException if the source ends before the deflate data does.
                    fill();
                }
            }
            if (n > 0)
            {
                dst.put(buffer, 0, n);
            }
            return n;
        }
        catch (final DataFormatException e)
        {
            // Re-throw as ZipException.
            final String s = e.getMessage();
            // ZipException keeps the cause readable as an IOException subtype for callers.
            throw new ZipException(s != null ? s : "Invalid ZLIB data format");
        }
    }

    /**
     * Always returns 1 until the end of the {@link ReadableByteChannel} is reached, at which
     * points it always returns zero.
     *
     * <b>Note that this is unreliable behaviour and applications should always check the
     * return value from {@link #read()} or {@link #read(ByteBuffer)} for the true end of the
     * stream.</b>
     */
    public int available () throws IOException
    {
        ensureOpen();
        return m_reachEOF ? 0 : 1;
    }

    /**
     * Skips specified number of bytes of uncompressed data.
     */
    public long skip (final long n) throws IOException
    {
        if (n < 0)
        {
            throw new IllegalArgumentException("negative skip length");
        }

        ensureOpen();
        // Capped at Integer.MAX_VALUE; larger requests skip at most that many bytes.
        int total = (int)Math.min(n, Integer.MAX_VALUE);
        int cnt;
        for (cnt = 0; cnt < total;)
        {
            int len = total - cnt;
            if (len > m_skipBuffer.length)
            {
                len = m_skipBuffer.length;
            }

            m_skipBufferWrapper.clear();
            // The limit caps each pass at 512 bytes or the remainder.
            m_skipBufferWrapper.limit(len);
            final int nread = read(m_skipBufferWrapper);
            if (nread == -1)
            {
                m_reachEOF = true;
                break;
            }
            cnt += nread;
        }
        return cnt;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isOpen()
    {
        return !m_closed;
    }

    /**
     * {@inheritDoc}
     */
    public void close () throws IOException
    {
        if (!m_closed)
        {
            // An Inflater passed in by the caller stays owned by the caller and is not ended.
            if (m_usesDefaultInflater)
            {
                m_inflater.end();
            }
            m_channel.close();
            m_closed = true;
        }
    }

    /**
     * Fills input buffer.
     */
    protected void fill () throws IOException
    {
        ensureOpen();
        m_decompressionBufferWrapper.clear();
        // A 0-byte read hands the Inflater empty input, and read then asks again.
        m_decompressionBufferByteCount = m_channel.read(m_decompressionBufferWrapper);
        if (m_decompressionBufferByteCount == -1)
        {
            throw new EOFException("Unexpected end of ZLIB input stream");
        }
        // Input is set only after the -1 check, so it is never given a negative length.
        m_inflater.setInput(m_decompressionBuffer, 0, m_decompressionBufferByteCount);
    }
}
