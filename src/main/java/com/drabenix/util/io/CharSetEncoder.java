/*
 * Decodes runs of bytes into characters with a named charset and collects them until
 * getEncodedBytes hands them out. Each encode call decodes as much as it can and keeps a trailing
 * incomplete sequence in a 1024-byte save area, which is joined with the bytes of the next call.
 * The first decoded character of a run is dropped when it is a byte order mark. end finishes a run
 * by decoding the leftovers and resetting the decoder. Two buffers swap so returned characters
 * stay intact while new ones collect.
 */
package com.drabenix.util.io;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.UnsyncStringBuffer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.UnsupportedCharsetException;

public class CharSetEncoder implements Encoder
{
    public CharSetEncoder(String encoding) throws UnsupportedCharsetException
    {
        assert encoding != null : "CharSetEncoder(): encoding is null.";
        m_encoding = Charset.forName(encoding);
        m_decoder = m_encoding.newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        m_workBuffer = new char[WORK_BUFFER_SIZE];
        m_saved = new byte[WORK_BUFFER_SIZE];
        m_savedCount = 0;
        m_buffer = new UnsyncStringBuffer();
        m_buffer2 = new UnsyncStringBuffer();
    }

    public int encode(byte[] bytes, int offset, int length) throws IOException
    {
        int count = 0;
        while (count < length)
        {
            byte[] byteArray = null;
            int start = 0;
            int byteCount = 0;
            // Leftover bytes go first, so only as many new bytes as fit in the remaining room are
            // appended and decoded with them, and the rest wait for the next pass of the loop;
            // e.g. with 3 saved bytes and 2000 new ones, 1021 are taken now.
            if (m_savedCount > 0)
            {
                byteArray = m_saved;
                byteCount = Math.min(length - count, WORK_BUFFER_SIZE - m_savedCount);
                System.arraycopy(bytes, offset + count, m_saved, m_savedCount, byteCount);
                start = 0;
                count += byteCount;
                byteCount += m_savedCount;
            }
            else
            {
                byteArray = bytes;
                byteCount = length - count;
                start = offset + count;
                count += byteCount;
            }
            // Decodes without end of input, so an incomplete trailing character stays in saved.
            ByteBuffer saved = ByteBuffer.wrap(byteArray, start, byteCount);
            CharBuffer out = CharBuffer.wrap(m_workBuffer);
            m_decoder.decode(saved, out, false);
            int charCount = out.position();
            // The work buffer holds 1024 characters, so decoding repeats until a pass yields none.
            while (charCount > 0)
            {
                int offset2 = 0;
                // Only the first character decoded in a run is checked for a mark.
                if (!m_byteOrderMarkDetected)
                {
                    char first = m_workBuffer[0];
                    if (first == LE_BOM || first == BE_BOM)
                    {
                        offset2++;
                    }
                    m_byteOrderMarkDetected = true;
                }
                m_buffer.append(m_workBuffer, offset2, charCount-offset2);
                out.clear();
                m_decoder.decode(saved, out, false);
                charCount = out.position();
            }
            // Bytes the decoder did not use are saved for the next call.
            m_savedCount = saved.remaining();
            saved.get(m_saved, 0, m_savedCount);
        }
        return count;
    }

    public void end() throws IOException
    {
        // The decoder keeps the byte order of a run; the next run may start with its own mark, so
        // mark detection is reset too.
        m_decoder.reset();
        m_byteOrderMarkDetected = false;
        if (m_savedCount > 0)
        {
            // InputStreamReader treats these bytes as the end of input, so an incomplete leftover
            // sequence comes out as replacement characters instead of being kept.
            ByteArrayInputStream saved = new ByteArrayInputStream(m_saved, 0, m_savedCount);
            java.io.InputStreamReader reader = new java.io.InputStreamReader(saved, m_encoding);
            int charCount = reader.read(m_workBuffer);
            while (charCount >= 0)
            {
                m_buffer.append(m_workBuffer, 0, charCount);
                charCount = reader.read(m_workBuffer);
            }
            m_savedCount = 0;
            // A byte the reader left unread means the leftovers were not fully decoded.
            if (saved.read(m_saved) > 0)
            {
                throw new IOException();
            }
        }
    }

    public CharArrayReference getEncodedBytes()
    {
        // The spare buffer is cleared and takes the next characters, so the returned one stays
        // valid until the next call, which clears it.
        UnsyncStringBuffer buffer = m_buffer;
        m_buffer = m_buffer2;
        m_buffer2.clear();
        m_buffer2 = buffer;
        return buffer;
    };

    protected final Charset m_encoding;
    protected final CharsetDecoder m_decoder;
    protected final char[] m_workBuffer;
    protected final byte[] m_saved;
    protected int m_savedCount;
    protected UnsyncStringBuffer m_buffer;
    protected UnsyncStringBuffer m_buffer2;
    protected boolean m_byteOrderMarkDetected;

    private static final int WORK_BUFFER_SIZE = 1024;
    private static final char LE_BOM = (char)0xFEFF;
    private static final char BE_BOM = (char)0xFFFE;
}
