package com.drabenix.util.nio.channels;

import com.drabenix.util.ByteArrayReference;
import com.drabenix.util.nio.charset.CharsetDetector;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * A <tt>ReadableCharChannel</tt> that performs automatic charset detection on the start of
 * the input byte stream using a <tt>CharsetDetector</tt>.
 */
public class AutoDetectionChannel extends ReadableCharChannel
{
    /**
     * Default Charset to be used until a Charset has been detected.
     */
    private static final Charset DEFAULT_CHARSET;

    /**
     * This is the default size of the <tt>ByteBuffer</tt> (see {@value}) used for reading
     * during detection and for holding the data accumulated by the {@link #m_charsetDetector}.
     *
     * @see #m_existingData
     */
    private static final int DEFAULT_BUFFER_SIZE = 4096;
    static
    {
        // ISO-8859-1 maps every byte to a char, so decoding before detection never fails on
        // malformed input.
        DEFAULT_CHARSET = Charset.forName("ISO-8859-1");
    }


    private final    CharsetDetector m_charsetDetector;

    /**
     * <tt>ByteBuffer</tt> containing data read from the underlying byte stream during Charset
     * detection, only needed if there was/is more data in the underlying byte stream than used
     * for Charset detection. This data can then later be read from this buffer.
     */
    private ByteBuffer m_existingData;

    /**
     * Creates an <tt>AutoDetectionChannel</tt> on the given underlying byte stream channel.
     *
     * @param byteChannel the underlying byte stream
     * @param charsetDetector an external <tt>CharsetDetector</tt>
     */
    public AutoDetectionChannel (final ReadableByteChannel byteChannel,
                                 final CharsetDetector charsetDetector)
    {
        // Starts with the default charset; the decoder is retargeted once a charset has been
        // detected.
        super(byteChannel, DEFAULT_CHARSET);
        m_charsetDetector = charsetDetector;
        // Sized for one read during detection; replaced by a larger buffer if the accumulated data
        // exceeds it.
        m_existingData    = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
    }

    /**
     * Reads characters from the channel into a <tt>CharBuffer</tt>. Tries to detect the real
     * encoding of the byte stream first, then delegates to the parent's method.
     *
     * @param charBuffer the <tt>CharBuffer</tt>
     * @return the number of characters read or -1 on EOS
     * @throws IOException an error
     */
    public int read (final CharBuffer charBuffer) throws IOException
    {
        // Stays 0 while detection is still running, so callers see "nothing yet" rather than end
        // of stream.
        int result = 0;

        // Perform streaming charset detection
        if (m_charsetDetector.isDetecting())
        {
            m_existingData.clear();
            final int count = m_byteChannel.read(m_existingData);
            // Zero bytes leave the detector untouched; the call then returns 0 while detection
            // continues.
            if (count != 0)
            {
                m_existingData.flip();
                // Each chunk is passed as final only at end of stream (-1), so detection can span
                // several reads and still finish when the input ends. After an ERROR the bytes are
                // replayed in the default charset.
                m_charsetDetector.detect(m_existingData, count == -1);
                if (!m_charsetDetector.isDetecting())
                {
                    final Charset detectedCharset = m_charsetDetector.getDetectedCharset() != null ?
                        m_charsetDetector.getDetectedCharset() : DEFAULT_CHARSET;
                    final ByteArrayReference accumulatedData =
                        m_charsetDetector.getAccumulatedData();
                    final int length = accumulatedData.getLength();
                    // Retargets to the detected decoder first so later reads decode with the right
                    // charset even when no bytes were accumulated.
                    m_byteDecoder.target(detectedCharset.newDecoder());
                    m_existingData.clear();
                    if (length > 0)
                    {
                        // Example: 6000 accumulated bytes exceed the 4096 default, so a 6000-byte
                        // buffer is allocated instead.
                        if (length > m_existingData.capacity())
                        {
                            m_existingData = ByteBuffer.allocate(accumulatedData.getLength());
                            m_existingData.clear();
                        }
                        m_existingData.put(accumulatedData.getArray(),
                                           accumulatedData.getOffset(),
                                           accumulatedData.getLength());
                        // ByteBufferChannel flips the buffer, so the bytes just put become
                        // readable from position 0.
                        final ByteBufferChannel bbc = new ByteBufferChannel(m_existingData);
                        // Marking EOS lets the sequence move on to the byte channel once the
                        // accumulated bytes are used up.
                        bbc.markEOS();
                        // The bytes the detector consumed are replayed ahead of the rest of the
                        // stream, so no input is lost.
                        m_byteDecoder.target(new SequenceChannel(bbc, m_byteChannel));
                    }
                }
            }
        }

        // Only decode once detection has finished.
        if (!m_charsetDetector.isDetecting())
        {
            result =  super.read(charBuffer);
        }
        return result;
    }
}
