package com.drabenix.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Base reader that decodes characters from a buffered input stream.
 */
public abstract class InputStreamReader extends Reader
{
    /**
     * Defined by <code>Reader</code> as being the result when the end-of-stream
     *     character has been read.
     */
    public static final int END_OF_STREAM = -1;

    /**
     * Input stream to decode.
     */
    private InputStream m_inputStream;

    /**
     * Read buffer.
     */
    protected byte[] m_buffer;
    
    /**
     * Length of buffer to read.
     */
    protected int m_length;
    
    /**
     * Current offset into buffer.
     */
    protected int m_offset;
    
    /**
     * Overrun (exclude pad during streamed reads).
     */
    protected int m_overrun;
    
    /**
     * Buffer, length and offset saved by mark and put back by reset.
     */
    private byte[] m_markBuffer;
    private int m_markLength;
    private int m_markOffset;
    
    /**
     * Default buffer size.
     */
    private static final int DEFAULT_BUFFER_SIZE = 8*1024;
    
    /**
     * Create a <code>InputStreamReader</code> with a default buffer size.
     * 
     * @param inputStream    <code>InputStream</code> to be decoded.
     */
    protected InputStreamReader(InputStream inputStream)
    {
        // 8 KiB buffer with a pad for the up to three bytes of an incomplete character.
        this(inputStream , DEFAULT_BUFFER_SIZE, 3);
    }

    /**
     * Create a <code>InputStreamReader</code>.
     * 
     * @param inputStream    input stream to be decoded.
     * @param bufferSize     size of buffer for stream.
     */
    protected InputStreamReader(InputStream inputStream, int bufferSize)
    {
        this(inputStream, bufferSize, 0);
    }
    
    /**
     * Create a <code>InputStreamReader</code>.
     * 
     * @param inputStream    <code>InputStream</code> to be decoded.
     * @param bufferSize     size of buffer for input stream.
     * @param pad            amount of additional offset needed in buffer during reading.
     */
    protected InputStreamReader(InputStream inputStream, int bufferSize, int pad)
    {
        m_inputStream = inputStream;
        // The pad area at the front keeps bytes carried over from a previous chunk for subclasses.
        m_buffer = new byte[bufferSize + pad];
        m_length = pad;
        m_offset = pad;
        m_overrun = pad;
    }
    
    /**
     * @see java.io.Reader#reset()
     */
    public void reset() throws IOException
    {
        m_inputStream.reset();
        // The bytes read ahead of the mark come back with their positions.
        if (m_markBuffer != null)
        {
            m_buffer = m_markBuffer.clone();
            m_length = m_markLength;
            m_offset = m_markOffset;
        }
    }

    /**
     * @see java.io.Reader#markSupported()
     */
    public boolean markSupported()
    {
        return m_inputStream.markSupported();
    }

    /**
     * @see java.io.Reader#mark(int)
     */
    public void mark(int readAheadLimit) throws IOException
    {
        m_inputStream.mark(readAheadLimit);
        m_markBuffer = m_buffer.clone();
        m_markLength = m_length;
        m_markOffset = m_offset;
    }

    /**
     * @see java.io.Reader#close()
     */
    public void close() throws IOException
    {
        if (m_inputStream != null)
        {
            m_inputStream.close();
        }
        // A second close has no effect; any later reset, mark or stream call throws
        // NullPointerException.
        m_inputStream = null;
    }

    /**
     * Read the next chunk of the stream into the buffer after the overrun area.
     * 
     * @param pad    number of pending bytes kept before the newly read data.
     * @throws IOException if reading fails.
     */
    protected void stream(int pad) throws IOException
    {
        // Starts reading at the kept bytes: with overrun 4 and pad 2, decoding resumes at offset
        // 2.
        System.arraycopy(m_buffer, m_offset, m_buffer, m_overrun - pad, pad);
        m_offset = m_overrun - pad;
        // At end of stream read returns -1 and so does m_length; pending bytes are dropped.
        m_length = m_inputStream.read(m_buffer, m_overrun, m_buffer.length - m_overrun);
        m_length = (m_length == -1) ? -1 : m_length + m_overrun;
    }
}
