package com.drabenix.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream to decode indexed input stream(s).
 * 
 * @see IndexingInputStream
 */
public final class IndexedInputStream extends InputStream
{
    /**
     * Make sure integer is treated as unsigned.
     */
    private static final int UNSIGNED = 0xff;

    /**
     * Defined by <code>InputStream</code> as being the result when the end-of-stream
     *     character has been read.
     */
    private static final int END_OF_STREAM = -1;

    /**
     * Integers are encoded with four bytes.
     */
    private static final int INT_BYTE_COUNT = 4;
    
    /**
     * Input stream to read.
     */
    private final InputStream m_sourceInputStream;

    /**
     * Block size read.
     */
    private int m_blockSize;

    /**
     * Current block offset
     */
    private int m_blockOffset;
    
    /**
     * Current stream index
     */
    private int m_streamIndex;
    
    /**
     * Last block for stream
     */
    private boolean m_lastBlockForStream;
    
    /**
     * Initialized
     */
    private boolean m_initialized;
    
    /**
     * Buffer to read block size
     */
    private final byte[] m_blockSizeBuffer;
    
    /**
     * Flag indicates stream is closed.
     */
    private boolean m_closed;
    
    /**
     * Stream count
     */
    private int m_streamCount;
    
    /**
     * End of stream.
     */
    private boolean m_endOfStream;
    
    /**
     * Create a reader for an indexed input stream.
     * 
     * @param sourceInputStream    input stream to which data will be fed.
     */
    public IndexedInputStream(InputStream sourceInputStream)
    {
        m_lastBlockForStream = false;
        m_streamIndex = 0;
        m_sourceInputStream = sourceInputStream;
        // MAX_VALUE exceeds any block size, forcing a header read on the first data read.
        m_blockOffset = Integer.MAX_VALUE;
        m_initialized = false;
        m_blockSizeBuffer = new byte[INT_BYTE_COUNT];
        m_closed = false;
        m_endOfStream = false;
    }

    public int getReadStreamCount()
    {
        return m_streamIndex;
    }

    /**
     * @see java.io.InputStream#read()
     */
    public final int read() throws IOException
    {
        if (m_closed)
        {
            throw new IOException("Stream is closed.");
        }
        if (!m_initialized)
        {
            getStreamCount();
        }
        int result = END_OF_STREAM;
        for (boolean repeat = true; repeat; )
        {
            // A header is read only after a read past the last data byte, since offset is
            // incremented even when it fails the size test.
            if (m_blockOffset > m_blockSize)
            {
                readBlockSize();
            }
            // When an empty block ends without a marker, the loop reads the next header on the
            // next pass.
            if (m_blockOffset++ < m_blockSize)
            {
                // A -1 from the source inside a block is reported as end of stream.
                final int value = m_sourceInputStream.read();
                result = value == END_OF_STREAM ? END_OF_STREAM : value & UNSIGNED;
                repeat = false;
            } 
            else if (m_lastBlockForStream || m_endOfStream)
            {
                // -1 ends one logical stream only; later reads continue with the next stream's
                // blocks.
                ++m_streamIndex;
                result = END_OF_STREAM;
                repeat = false;
            }
        }
        return result;
    }

    /**
     * The first five bytes are the stream count, big-endian, plus one marker byte that is
     * discarded.
     */
    public final int getStreamCount() throws IOException
    {
        if (!m_initialized)
		{
			final byte[] streamCountByteArray = new byte[INT_BYTE_COUNT];
			for (int i = 0; i < INT_BYTE_COUNT; ++i)
			{
				streamCountByteArray[i] = (byte) m_sourceInputStream.read();
			}
			//always read to flush pending marker
			m_sourceInputStream.read();
			m_streamCount = getInt(streamCountByteArray);
			m_initialized = true;
		}
		// Prints to standard output on every call.
		System.out.println("stream count = " + m_streamCount);
		return m_streamCount;
    }

    /**
     * @see java.io.InputStream#close()
     */
    public void close() throws IOException
    {
        if (m_closed)
        {
            return;
        }
        m_closed = true;
        m_sourceInputStream.close();
    }
    
    private final void readBlockSize() throws IOException
    {
        for (int i = 0; i < INT_BYTE_COUNT; ++i)
        {
            m_blockSizeBuffer[i] = (byte) m_sourceInputStream.read();
        }
        //always read to flush pending marker
        int marker = m_sourceInputStream.read();
        m_blockSize = getInt(m_blockSizeBuffer);
        // Marker END_OF_BLOCK ends the current stream; 127 means more blocks follow.
        m_lastBlockForStream = marker == IndexingInputStream.END_OF_BLOCK;
        m_endOfStream = marker == -1;
        System.out.println("recieved block size   = " + m_blockSize);
        System.out.println("last block for stream = " + m_lastBlockForStream);
        System.out.println("end of stream         = " + m_endOfStream);        
        m_blockOffset = 0;
    }

    private final int getInt(final byte[] array)
    {
        // Big-endian: bytes 00 00 02 00 give 512.
        int result = ((array[3] & UNSIGNED) << 0) +
            ((array[2] & UNSIGNED) << 8) +
            ((array[1] & UNSIGNED) << 16) +
            ((array[0] & UNSIGNED) << 24);
        return result;
    }

}
