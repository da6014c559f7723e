package com.drabenix.util.nio.channels;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

/**
 * This class overrides the {@link InflaterChannel} to handle GZIP formatted files.
 */
public class GZipChannel extends InflaterChannel
{
    /** CRC-32 for uncompressed data. */
    protected CRC32 m_crc;

    /** Indicates end of reading or that the underlying channel is closed. */
    protected boolean m_channelExhausted;

    /** Indicates whether the underlying channel is closed. */
    private boolean m_isClosed;

    /** Temporary buffer used for skipping. */
    private ByteBuffer m_tempBuffer = ByteBuffer.allocate(128);

    // GZIP header magic number.
    public final static int GZIP_MAGIC = 0x8b1f;
    /**
     * Same magic with bytes swapped; readHeader compares only against GZIP_MAGIC.
     */
    public final static int GZIP_MAGIC_REVERSE = 0x1f8b;

    // GZIP header flags
    protected final static int FTEXT     = 1;
    private final static int FHCRC     = 2;
    private final static int FEXTRA    = 4;
    private final static int FNAME     = 8;
    private final static int FCOMMENT  = 16;

    /**
     * Creates a new <tt>GZipChannel</tt> with the specified underlying input
     * <tt>ReadableByteChannel</tt> and input buffer size.
     *
     * @param channel ReadableByteChannel to read from
     * @param size the compression buffer size
     * @throws IOException I/O error when reading
     */
    public GZipChannel (final ReadableByteChannel channel, final int size)
        throws IOException
    {
        // Nowrap Inflater, since the GZIP header and trailer are parsed here and not by the
        // Inflater.
        super(channel, new Inflater(true), size);
        m_crc = new CRC32();
        // Reading the header feeds m_crc through a CheckedChannel for the optional header CRC
        // check.
        readHeader();
        // Reset so the CRC covers only the decompressed payload, which the trailer checks.
        m_crc.reset();
    }
    /**
     * Creates a new <tt>GZipChannel</tt> with the specified underlying input
     * <tt>ReadableByteChannel</tt> and default buffer size (512 bytes).
     *
     * @param channel ReadableByteChannel to read from
     * @throws IOException I/O error when reading
     */
    public GZipChannel (final ReadableByteChannel channel) throws IOException
    {
        this(channel, 512);
    }
    /**
     * {@inheritDoc}
     */
    public int read (final ByteBuffer dst) throws IOException
    {
        ensureOpen();
        // Once the trailer has been read or the channel closed, every read returns -1.
        if (m_channelExhausted)
        {
            return -1;
        }

        final int n = super.read(dst);
        if (n == -1)
        {
            // The trailer is read only on the first -1; m_channelExhausted then keeps it from
            // being read twice.
            readTrailer();
            m_channelExhausted = true;
        }
        else
        {
            final byte [] buffer = new byte[n];
            // The n new bytes end at dst's position; a duplicate reads them back for the CRC.
            dst.duplicate().position(dst.position() - n).get(buffer);
            m_crc.update(buffer, 0, n);
        }
        return n;
    }
    /**
     * {@inheritDoc}
     */
    public void close () throws IOException
    {
        if (!m_isClosed)
        {
            super.close();
            m_channelExhausted = true;
            m_isClosed = true;
        }
    }
    /*
     * Reads GZIP member header
     */
    private void readHeader () throws IOException
    {
        // Header bytes pass through the checksum wrapper so FHCRC can be checked against them.
        final CheckedChannel in =  new CheckedChannel(m_channel, m_crc);
        m_crc.reset();
        // Check header magic number
        if (readUShort(in) != GZIP_MAGIC)
        {
            throw new IOException("Not in GZIP format");
        }
        // Check compression method
        if (readUByte(in) != 8)
        {
            throw new IOException("Unsupported compression method");
        }
        // Read flags
        final int flg = readUByte(in);
        // Skip MTIME, XFL, and OS fields
        skipBytes(in, 6);
        // Skip optional extra field
        if ((flg & FEXTRA) == FEXTRA)
        {
            skipBytes(in, readUShort(in));
        }
        // Skip optional file name
        if ((flg & FNAME) == FNAME)
        {
            // Name and comment are zero-terminated; a missing terminator ends in EOFException.
            while (readUByte(in) != 0){}
        }
        // Skip optional file comment
        if ((flg & FCOMMENT) == FCOMMENT)
        {
            while (readUByte(in) != 0){}
        }
        // Check optional header CRC
        if ((flg & FHCRC) == FHCRC)
        {
            // The header CRC stored is the low 16 bits of the CRC-32 over all header bytes before
            // it.
            final int s  = (int)m_crc.getValue() & 0xffff;
            final int h = readUShort(in);
            if (h != s)
            {
                throw new IOException("Corrupt GZIP header");
            }
        }
    }

    /*
     * Reads GZIP member trailer.
     */
    private void readTrailer () throws IOException
    {
        ReadableByteChannel input = m_channel;

        // Trailer bytes may already sit unused in the input buffer after the end of the deflate
        // data.
        final int remaining = m_inflater.getRemaining();
        if (remaining > 0)
        {
            // Unused bytes end at the buffer's valid count; for 20 valid and 8 remaining they
            // start at index 12.
            input = new SequenceChannel(new ByteArrayChannel(m_decompressionBuffer,
                                        m_decompressionBufferByteCount - remaining,
                                        remaining), m_channel);
        }
        try
        {
            // Size is compared modulo 2^32 because the trailer holds only 32 bits.
            if (  readUInt(input) != m_crc.getValue()
               || readUInt(input) != (m_inflater.getBytesWritten() & 0xffffffffL))
            {
                throw new IOException("Corrupt GZIP trailer");
            }
        }
        catch (final java.io.EOFException ex)
        {
            // Ignore.
        }
    }
    /*
     * Reads uint in (little-endian) byte order.
     */
    private static long readUInt (final ReadableByteChannel in) throws IOException
    {
        final long s = readUShort(in);
        // Shifted as long, so values of 2^31 and above stay positive.
        return ((long)readUShort(in) << 16) | s;
    }
    /*
     * Reads ushort in (little-endian) byte order.
     */
    private static int readUShort(final ReadableByteChannel in) throws IOException
    {
        final int b = readUByte(in);
        return (readUByte(in) << 8) | b;
    }
    /*
     * Reads ubyte in (little-endian) byte order.
     */
    private static int readUByte (final ReadableByteChannel in) throws IOException
    {
        // TODO: Need to optimize.
        final ByteBuffer singleByteBuffer = ByteBuffer.allocate(1);
        // A 0-byte read is not treated as end of stream; the read is retried.
        int b;
        do
        {
            b = in.read(singleByteBuffer);
        }
        while (b == 0);
        if (b == -1)
        {
            throw new EOFException();
        }
        return singleByteBuffer.get(0)&0xff;
    }

    /**
     * Skip data of given length from input stream.
     */
    private void skipBytes (final ReadableByteChannel in, final int n) throws IOException
    {
        final int size = m_tempBuffer.capacity();
        for (int written = 0; written < n;)
        {
            final int count = n - written;
            m_tempBuffer.clear();
            if (count < size)
            {
                // Limit keeps the last pass to the exact remainder, so no bytes past the skipped
                // field are consumed.
                m_tempBuffer.limit(count);
            }
            final int numWritten = in.read(m_tempBuffer);
            if (numWritten == -1)
            {
                // Headers cut short are errors, unlike the trailer.
                throw new EOFException();
            }
            written += numWritten;
        }
    }
    /*
     * Ensures that the stream is open.
     */
    private void ensureOpen () throws IOException
    {
        if (m_isClosed)
        {
            throw new IOException("Stream m_isClosed");
        }
    }
}
