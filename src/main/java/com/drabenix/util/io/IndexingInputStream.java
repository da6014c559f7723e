package com.drabenix.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Multiplexes several streams into one: a 5-byte stream count, then per block a 4-byte big-endian
 * size and a marker byte followed by the data; IndexedInputStream splits it again.
 */
public class IndexingInputStream extends InputStream
{
	/**
	 * Bytes required to store an integer and its marker.
	 */
	private static final int INT_BYTE_COUNT = 5;
	
	/**
	 * Ensure proper sign.
	 */
	private static final int UNSIGNED = 0xff;
	
	/**
	 * End-of-stream Convention.
	 */
	private static final int END_OF_STREAM = -1;
	
	/**
	 * Stream has not determined peeked value.
	 */
	private static final int NO_PEEK_VALUE = -1;
	
	/**
	 * Default work buffer size for all options.
	 */
    public static final int DEFAULT_BLOCK_SIZE = 512;
    
	/**
	 * Convention to signify the termination of a block.
	 */
	static final int END_OF_BLOCK = 0x05;

    /**
     * Stream(s) to be input.
     */
    private final InputStream[] m_sourceInputStreams;
	
    /**
     * Current stream index.
     */
    private int m_streamIndex;
    
    /**
     * Stream count.
     */
    private int m_streamCount;
    
    /**
     * Buffer size.
     */
    private int m_bufferSize;
    
    /**
     * Buffer offset.
     */
    private int m_bufferOffset;
    
    /**
     * Maximum block size.
     */
    private int m_maximumBlockSize;
    
    /**
     * Buffer to store work data.
     */
    private final byte[] m_buffer;
    
    /**
     * Value peeked from the source stream.
     */
    private int m_peekValue;

    /**
     * Number of the blocks in the stream.
     */
    private int m_blockCounter;
    
    /**
     * Buffer holding the block header followed by the block data.
     */
    private final byte[] m_readBuffer;
    
    /**
     * Flag indicates stream is closed.
     */
    private boolean m_closed;
    
	/**
	 * Flag indicates the stream count header has been emitted.
	 */
	private boolean m_init;
	
	/**
	 * End of stream.
	 */
	private boolean m_endOfStream;
	
	/**
	 * Create a indexing input stream.
	 * @param sourceInputStream    input stream to be consumed.
	 */
	public IndexingInputStream(final InputStream sourceInputStream)
	{
		this(new InputStream[] { sourceInputStream }, DEFAULT_BLOCK_SIZE);
	}
	
	/**
	 * Create an indexed input stream.
	 * 
	 * @param sourceInputStreams    input stream(s) to be consumed.
	 */
	public IndexingInputStream(final InputStream[] sourceInputStreams)
	{
		this(sourceInputStreams, DEFAULT_BLOCK_SIZE);
	}
	
	/**
	 * Create a stream (represents the source) to receive an indexed output stream.
	 *
	 * @param sourceInputStreams	input stream(s) to be consumed.
	 * @param blockSize    maximum block size limit, if greater than <code>DEFAULT_BLOCK_SIZE</code>,
	 * 		then this maximum size will be used; otherwise, the default size will be used.
	 */ 
	public IndexingInputStream(final InputStream[] sourceInputStreams, int blockSize)
	{
		if ((sourceInputStreams != null) && (sourceInputStreams.length != 0))
		{
			m_sourceInputStreams = sourceInputStreams;
			m_streamIndex = 0;
			m_streamCount = sourceInputStreams.length;
			// Requests below DEFAULT_BLOCK_SIZE are raised to 512.
			m_maximumBlockSize = Math.max(blockSize, DEFAULT_BLOCK_SIZE);
			m_buffer = new byte[m_maximumBlockSize];
			// Room for the 5-byte header in front of a full block.
			m_readBuffer = new byte[m_maximumBlockSize + INT_BYTE_COUNT];
			m_peekValue = NO_PEEK_VALUE;
			// Offset past size forces fillBuffer on the first read.
			m_bufferOffset = m_maximumBlockSize;
			m_bufferSize = 0;
			m_blockCounter = 0;
			m_closed = false;
			m_init = false;
			m_endOfStream = false;
		} 
		else
		{
			throw new IllegalArgumentException("No input stream specified.");
		}
	}
	
	/**
	 * @see java.io.InputStream#read()
	 */
	@Override public final int read() throws IOException
	{
		if (m_closed)
		{
			throw new IOException("Stream has been closed.");
		}
		if (m_endOfStream)
		{
			return END_OF_STREAM;
		}
		if (m_bufferOffset >= m_bufferSize)
		{
			fillBuffer();
		}
		return readBuffer();
	}
	
	/**
	 * @see java.io.InputStream#close()
	 */
	@Override public void close() throws IOException
	{
		if (m_closed) return;
		m_closed = true;
		for (int i = 0; i < m_streamCount; ++i)
		{
			// Close failures are ignored so every source is attempted.
			try { m_sourceInputStreams[i].close(); } catch (Exception e) { }
		}
	}
	
	/**
	 * Read the next value, distinguishing the end of all source streams.
	 * 
	 * @return next value; <code>Integer.MIN_VALUE</code> once all source streams are consumed.
	 * @throws IOException if reading fails.
	 */
	final int readRaw() throws IOException
	{
		final int result = read();
		if (result == END_OF_STREAM && areSourceStreamsConsumed())
		{
			return Integer.MIN_VALUE;
		} 
		else
		{
			return result;
		}
	}
	
	/**
	 * Return data from buffer.
	 * 
	 * @return next unsigned byte from the buffer.
	 */
	private final int readBuffer()
	{
		return m_readBuffer[m_bufferOffset++] & UNSIGNED;
	}
	
	/**
	 * Fill buffer with next block contents.
	 */
	private final void fillBuffer() throws IOException
	{
		// After the last block has been served, a single 0xFF byte is returned, then read yields
		// -1.
		if (areSourceStreamsConsumed())
		{
			m_bufferSize = 1;
			m_bufferOffset = 0;
			m_readBuffer[0] = (byte) END_OF_STREAM;
			m_endOfStream = true;
			return;
		}
		
		int endOfStream = 0;	
		int endOfBlock = 0;
		int size = 0;
		
		// First time through, just fill the buffer with a least stream
		//     count. This way we know how many block streams are present.
		if (!m_init)
		{
			// The header is emitted before any source data is read.
			putIntToBuffer(m_streamCount, false);
			m_bufferSize = INT_BYTE_COUNT;
			m_bufferOffset = 0;
			m_init = true;
			return;
		}
		
		int count = readSourceStream(m_buffer);
		if (count == END_OF_STREAM)
		{
			// Do not forward stream count to reader, rather handle counts
			//     locally. However, an empty input stream is considered
			//     data and must be indexed.
			++endOfBlock;
			// A stream that ends with no data sent so far still produces a zero-size block,
			// keeping it countable by the reader.
			if (m_blockCounter == 0)
			{
				endOfStream = 1;
			}
			else
			{
				m_blockCounter = 0;
			}
			nextSourceStream();
		}
		else
		{
			size = count;
			// Peeking a byte decides whether this block is the stream's last; the peeked byte is
			// kept for the next block.
			if (isEndOfStream())
			{
				++endOfBlock;
				m_blockCounter = 0;				
				nextSourceStream();
			}
			else
			{
				++m_blockCounter;
			}	
		}

		// Set the buffer size (account for block header size).
		if (endOfStream != 0)
		{
			m_bufferSize = INT_BYTE_COUNT;
		}
		else
		{
			m_bufferSize = size + INT_BYTE_COUNT;
		}
		
        // Prints to standard output for every block.
        System.out.println("buffer size " + m_bufferSize);
        
		// Put the block size into the buffer.
		if (endOfBlock != 0)
		{
			putIntToBuffer(size, true);
		}
		else
		{
			putIntToBuffer(size, false);
		}
		
		// Copy the block data after the block header.
        System.arraycopy(m_buffer, 0, m_readBuffer, INT_BYTE_COUNT, size);
        
        // Reset offset
        m_bufferOffset = 0;
	}
	
	/**
	 * Read a block of data from source stream.
	 * 
	 * @param buffer Buffer to store contents.
	 * @return Amount of data actually read.
	 */
	private final int readSourceStream(byte[] buffer) throws IOException
	{
		int count;
		// A peeked byte is put at the front of the next block so it is not lost.
		if (m_peekValue > NO_PEEK_VALUE)
		{
			buffer[0] = (byte) m_peekValue;
			count = m_sourceInputStreams[m_streamIndex].read(buffer, 1,
				(m_maximumBlockSize - 1));
			if (count == END_OF_STREAM)
			{
				// The stream ended right after the peeked byte, so the block holds just that byte.
				count = 1;
			}
			else
			{
				count = count + 1;
			}

			m_peekValue = NO_PEEK_VALUE;
		}
		else if (m_streamIndex >= m_streamCount)
		{
			count = END_OF_STREAM;
		}
		else
		{
			count = m_sourceInputStreams[m_streamIndex].read(buffer);
		}
		return count;
	}
	 
	/**
	 * Prepare processing the next stream.
	 */
	private final void nextSourceStream() throws IOException
	{
		if (isEndOfStream())
		{
			// Also calls isEndOfStream, which peeks one byte from the next stream when the index
			// has not already run past the end.
			++m_streamIndex;
		}
		else
		{
			throw new IOException("Stream " + m_streamIndex + " of " +
				m_streamCount + " has not been consumed.");
		}
	}
	
	/**
	 * Put the a value/size into the buffer.
	 * 
	 * @param value Value to encode into bye buffer.
	 * @param marker <i>true</i> to mark the end of a block.
	 */
	private final void putIntToBuffer(final int value, boolean marker)
	{
		m_readBuffer[0] = (byte) (value >>> 24);
		m_readBuffer[1] = (byte) (value >>> 16);
		m_readBuffer[2] = (byte) (value >>> 8);
		m_readBuffer[3] = (byte) (value >>> 0);
		if (marker)
		{
			m_readBuffer[4] = (byte) END_OF_BLOCK;
		}
		else
		{
			// 127 marks a block with more of the same stream to follow.
			m_readBuffer[4] = (byte) 127;
		}
	}

	/**
	 * Protect essence of peek footwork.
	 * 
	 * @return <i>true</i> if no stream is left.
	 */
	private final boolean isEndOfStream() throws IOException
	{
		// With no streams left, m_peekValue is left unchanged.
		if (m_streamIndex >= m_streamCount)
		{
			return true;
		}
		m_peekValue = m_sourceInputStreams[m_streamIndex].read();
		return (m_peekValue == END_OF_STREAM);
	}
	
	/**
	 * Evaluate that all input streams have been consumed.
	 * 
	 * @return <i>true</i> if all input streams and the buffer have been consumed.
	 */
	private final boolean areSourceStreamsConsumed()
	{
		if (m_streamIndex == m_streamCount)
		{		
			if ((m_peekValue == END_OF_STREAM) &&
				(m_bufferOffset >= m_bufferSize))
			{
				return true;
			}
			else
			{
				return false;
			}
		} 
		else
		{
			return false;
		}
	}
}
