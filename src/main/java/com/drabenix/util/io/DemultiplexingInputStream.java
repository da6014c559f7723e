/*
 * Reads a byte stream made of blocks tagged with stream indexes and presents them as consecutive
 * sub-streams separated by -1. The source starts with a two-byte stream count. Each block follows
 * with a two-byte size, a two-byte stream index and then that many data bytes. A size of 0xFFFF
 * ends everything. Reads pass through the data of the current block. When a header names a higher
 * index, one -1 ends the current sub-stream and the next read continues with the new one.
 * getCurrentStreamIndex reports which sub-stream is being read, and -1 after the end.
 */
package com.drabenix.util.io;

import java.io.IOException;
import java.io.InputStream;

public final class DemultiplexingInputStream extends InputStream
{
    public DemultiplexingInputStream(InputStream inputStream)
    {
        m_sourceStream = inputStream;
        // -1 means the count header has not been read yet.
        m_streamCount = -1;
        m_initialized = false;
        m_streamConsumed = false;
        m_streamIndex = 0;
        m_blockSize = 0;
        m_blockOffset = 0;
    }

    public final int read() throws IOException
    {
        if (m_streamConsumed)
        {
            return -1;
        }

        if (m_endOfStream)
        {
            m_endOfStream = false;
            return -1;
        }

        // The count header is read once before the first block, unless getStreamCount has already
        // read it.
        if (!m_initialized)
        {
            m_initialized = true;
            if (m_streamCount == -1)
            {
                m_streamCount = readInt();
                if (m_streamCount == -1)
                {
                    throw new IOException(STREAM_CORRUPTED);
                }
            }
        }

        if (m_blockOffset >= m_blockSize)
        {
            m_blockSize = readInt();
            // The cast keeps the low 16 bits, so a size of 0xFFFF, read as 65535, becomes -1 and
            // marks the end of all sub-streams.
            if ((short)m_blockSize == -1)
            {
                m_streamConsumed = true;
                m_streamIndex = -1;
                return -1;
            }

            m_blockOffset = 0;
            int streamIndex = readInt();
            if (streamIndex == -1)
            {
                m_streamIndex = -1;
                throw new IOException(STREAM_CORRUPTED);
            }
            else if (streamIndex > m_streamIndex)
            {
                m_streamIndex = streamIndex;
                return -1;
            }
            else if (m_blockSize == 0)
            {
                return read();
            }
            m_streamIndex = streamIndex;
        }

        int ch = m_sourceStream.read();
        if (ch == -1)
        {
            // A source that ends inside a block ends every sub-stream.
            m_streamConsumed = true;
            m_streamIndex = -1;
        }
        else
        {
            m_blockOffset++;
            ch = ch & 0xFF;
        }

        return ch;
    }

    public final int read(byte[] dataBuffer) throws IOException
    {
        return read(dataBuffer, 0, dataBuffer.length);
    }

    public int read(byte[] dataBuffer, int offset, int length) throws IOException
    {
        if (m_streamConsumed)
        {
            return -1;
        }

        if (m_endOfStream)
        {
            m_endOfStream = false;
        }

        if (!m_initialized)
        {
            m_initialized = true;
            if (m_streamCount == -1)
            {
                m_streamCount = readInt();
                if (m_streamCount == -1)
                {
                    throw new IOException(STREAM_CORRUPTED);
                }
            }
        }

        if (offset + length > dataBuffer.length)
        {
            throw new IndexOutOfBoundsException("Offset plus length is greater than buffer size.");
        }

        if (m_blockOffset >= m_blockSize)
        {
            m_blockSize = readInt();
            if ((short)m_blockSize == -1)
            {
                m_streamConsumed = true;
                m_streamIndex = -1;
                return -1;
            }
            m_blockOffset = 0;
            int streamIndex = readInt();
            if (streamIndex == -1)
            {
                m_streamIndex = -1;
                throw new IOException(STREAM_CORRUPTED);
            }
            else if (streamIndex > m_streamIndex)
            {
                m_streamIndex = streamIndex;
                return -1;
            }
            else if (m_blockSize == 0)
            {
                return read(dataBuffer, offset, length);
            }
            m_streamIndex = streamIndex;
        }

        // At most the rest of the current block is read, so one call never crosses a header; a
        // request for 100 bytes with 30 left in the block reads up to 30.
        int size = m_blockSize - m_blockOffset;
        int requestedSize = length < size ? length : size;
        int actualSize = m_sourceStream.read(dataBuffer, offset, requestedSize);
        if (actualSize == -1)
        {
            m_streamConsumed = true;
            m_streamIndex = -1;
        }
        else
        {
            m_blockOffset += actualSize;
        }
        return actualSize;
    }

    /**
     * Reads the count header on first use, so it can be called before any read; read then skips
     * that step.
     */
    public final int getStreamCount() throws IOException
    {
        if (m_streamCount == -1)
        {
            m_streamCount = readInt();
            if (m_streamCount == -1)
            {
                throw new IOException(STREAM_CORRUPTED);
            }
        }
        return m_streamCount;
    }

    public final int getCurrentStreamIndex() throws IOException
    {
        return m_streamIndex;
    }

    public final void close() throws IOException
    {
        if (m_sourceStream != null)
        {
            m_sourceStream.close();
        }
    }

    private final int readInt() throws IOException
    {
        // Two bytes, low byte first, give a value from 0 to 65535, and -1 only if the source ends.
        int low = m_sourceStream.read();
        int high = m_sourceStream.read();
        return low == -1 || high == -1 ? -1 : bytesToInt(new byte[] { (byte)low, (byte)high, 0, 0 });
    }

    private static final int bytesToInt(byte[] bytesArray)
    {
        // E.g. bytes 0x34 then 0x12, padded with two zeros, give 0x1234.
        return ((bytesArray[3] & 0xFF) <<  24) +
               ((bytesArray[2] & 0xFF) <<  16) +
               ((bytesArray[1] & 0xFF) <<   8) +
               ((bytesArray[0] & 0xFF) <<   0);
    }

    private final InputStream m_sourceStream;
    private int m_streamCount;
    private int m_streamIndex;
    private boolean m_initialized;
    private int m_blockSize;
    private int m_blockOffset;
    private boolean m_endOfStream;
    private boolean m_streamConsumed;

    private static final String STREAM_CORRUPTED = "Stream corrupted; premature end of stream.";
}
