package com.drabenix.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A generic facility for aggregating multiple input streams into one stream.
 * Each block read carries its length and the index of its source stream.
 * Not thread safe.
 */
public final class MultiplexingInputStream extends InputStream
{
  private final InputStream[] m_inputStreams;
  private final ByteArrayOutputStream m_accumulator;
  private final byte[] m_accumulatorBuffer;
  private int m_blockCounter;
  private int m_readBufferOffset;
  private int m_readBufferLength;
  private int m_inputStreamIndex;
  private byte[] m_readBuffer;
  private boolean m_inputStreamsConsumed;
  private boolean m_initialized;  
  private static final short DEFAULT_BLOCK_SIZE = 4 * 1024;
  /**
   * The stream count and indexes are sent in two bytes; this limit keeps them within 32767.
   */
  private static final short MAXIMUM_STREAM_LENGTH = 32767;

  public MultiplexingInputStream()
  {
    this((InputStream[]) null);
  }

  public MultiplexingInputStream(final InputStream inputStream)
  {
    this(new InputStream[] { inputStream}, DEFAULT_BLOCK_SIZE);
  }

  public MultiplexingInputStream(final InputStream[] inputStreams)
  {
    this(inputStreams, DEFAULT_BLOCK_SIZE);
  }

  public MultiplexingInputStream(final InputStream inputStream, short blockSize)
  {
    this(new InputStream[] { inputStream}, blockSize);
  }

  public MultiplexingInputStream(final InputStream[] inputStreams, short blockSize)
  {
    if (inputStreams == null)
    {
      m_inputStreams = null;
    }
    else
    {
      if (inputStreams.length > MAXIMUM_STREAM_LENGTH)
      {
          throw new IllegalArgumentException("Error: The number of streams cannot exceed 32767");
      }
      m_inputStreams = inputStreams;
    }
    m_inputStreamIndex = 0;
    m_blockCounter = 0;
    m_readBufferLength = 0;
    m_readBufferOffset = 0;
    m_readBuffer = null;
    m_inputStreamsConsumed = false;
    m_initialized = false;
    // 64 bytes of headroom over one block for the count, length and index prefixes.
    m_accumulator = new ByteArrayOutputStream(blockSize + 64);
    m_accumulatorBuffer = new byte[blockSize];
    m_blockCounter = 0;
  }

  /**
   * Reads a single byte from the stream, by incrementally walking the entire
   * array of InputStreams.
   * 
   * @return Type int -- the aggregated stream value read. Will return return -1
   *         if the end of all of the aggregated inputs streams has been
   *         reached.
   * @throws IOException
   *           Any Exception caused by the process of reading from an InputStream
   *           instance may be thrown.
   */
  public final int read() throws java.io.IOException
  {
    int result = -1;
    // The first read always fills, so the stream count goes out before any data.
    if (m_initialized == false || m_readBufferOffset >= m_readBufferLength)
    {
      fillReadBuffer();
      if (m_inputStreamsConsumed == true)
      {
        return result;
      }
    }
    // Masking gives 0..255, so a byte 0xFF is not returned as -1.
    result = ((int) m_readBuffer[m_readBufferOffset++] & 0xFF);
    return result;
  }

  private void fillReadBuffer() throws IOException
  {
    // With no streams the output is just a count of 0, as two zero bytes, then end of stream.
    if (m_inputStreams == null && m_initialized == true)
    {
      m_inputStreamsConsumed = true;
    }
    else if (m_inputStreamsConsumed == false)
    {
      if (m_inputStreams == null)
      {
        m_accumulator.write(intToBytes(0));
        m_initialized = true;
      }
      else
      {
        boolean stopWriting = false;
        m_accumulator.reset();
        if (m_initialized == false)
        {
          // we are going to write out the number of streams in the first block
          m_accumulator.write(intToBytes(m_inputStreams.length));
          m_initialized = true;
        }
        while (stopWriting == false)
        {
          // Format: the count (first block only), then per block its length, index and data, each
          // number two bytes low first. Two streams, the first "abc" and the second empty, give 02
          // 00 03 00 00 00 61 62 63, then 00 00 01 00, then end.
          int inStreamCount = m_inputStreams[m_inputStreamIndex].read(m_accumulatorBuffer);
          // A non-empty stream gets no end block. A -1 after at least one block moves to the next
          // stream, and the reader sees the change through the index.
          if (inStreamCount == -1 && m_blockCounter != 0)
          {
            m_inputStreamIndex++;
            if (m_inputStreamIndex >= m_inputStreams.length)
            {
              m_inputStreamsConsumed = true;
              stopWriting = true;
            }
            else
            {
              // this allows for possible empty streams
              if (m_blockCounter > 0)
              {
                m_blockCounter = 0;
              }
            }
          }
          else
          {
            stopWriting = true;
            // an empty stream still sends a block with a length of zero
            if (m_blockCounter == 0 && inStreamCount == -1)
            {
              m_accumulator.write(intToBytes(0));
              m_accumulator.write(intToBytes(m_inputStreamIndex));
            }
            else
            {
              // normal writing
              m_accumulator.write(intToBytes(inStreamCount));
              m_accumulator.write(intToBytes(m_inputStreamIndex));
              m_accumulator.write(m_accumulatorBuffer, 0, inStreamCount);
            }
            m_blockCounter++;
          }
          // This allows us to handle empty streams
          if (m_accumulator.size() != 0 || m_inputStreamsConsumed == true)
          {
            stopWriting = true;
          }
        }        
      }
      m_readBuffer = m_accumulator.toByteArray();
      m_readBufferOffset = 0;
      m_readBufferLength = m_readBuffer.length;
    }
  }

  // two bytes, low byte first
  private static final byte[] intToBytes(int value)
  {
    // Only the low 16 bits are kept. Lengths are at most blockSize and indexes at most 32766, so
    // they fit.
    return new byte[] { (byte) ((value >>> 0) & 0xFF), (byte) ((value >>> 8) & 0xFF)};
  }  
}
