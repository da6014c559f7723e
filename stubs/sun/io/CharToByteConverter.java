/*
 * Stand-in for the JDK's long-removed sun.io.CharToByteConverter (no registry serves it), over
 * java.nio.charset.CharsetEncoder, with only the members com.drabenix.util.io.OutputStreamWriter
 * calls. Malformed and unmappable input is replaced; a trailing high surrogate is held until the
 * next call, since the caller treats a converted range as wholly consumed.
 */
package sun.io;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.CoderResult;

public class CharToByteConverter
{
    private final Charset m_charset;
    private final CharsetEncoder m_encoder;
    private char m_pending; // held high surrogate, or 0
    private int m_nextChar;
    private int m_nextByte;

    private CharToByteConverter(Charset charset)
    {
        m_charset = charset;
        m_encoder = charset.newEncoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    public static CharToByteConverter getConverter(String encoding) throws UnsupportedEncodingException
    {
        try
        {
            return new CharToByteConverter(Charset.forName(encoding));
        }
        catch (IllegalArgumentException e) // illegal or unsupported charset name
        {
            throw new UnsupportedEncodingException(encoding);
        }
    }

    public static CharToByteConverter getDefault()
    {
        return new CharToByteConverter(Charset.defaultCharset());
    }

    /** The historical name of the encoding where it has one, else its canonical name. */
    public String getCharacterEncoding()
    {
        return new java.io.OutputStreamWriter(OutputStream.nullOutputStream(), m_charset).getEncoding();
    }

    public int nextCharIndex()
    {
        return m_nextChar;
    }

    public int nextByteIndex()
    {
        return m_nextByte;
    }

    public int convertAny(char[] in, int inStart, int inEnd, byte[] out, int outStart, int outEnd)
        throws ConversionBufferFullException
    {
        int held = (m_pending != 0) ? 1 : 0;
        CharBuffer chars;
        if (held == 0)
        {
            chars = CharBuffer.wrap(in, inStart, inEnd - inStart).slice();
        }
        else
        {
            chars = CharBuffer.allocate(inEnd - inStart + 1).put(m_pending).put(in, inStart, inEnd - inStart).flip();
        }
        ByteBuffer bytes = ByteBuffer.wrap(out, outStart, outEnd - outStart);
        CoderResult result = m_encoder.encode(chars, bytes, false);
        m_nextByte = bytes.position();
        if (result.isOverflow())
        {
            if (chars.position() > 0)
            {
                m_pending = 0;
            }
            m_nextChar = inStart + Math.max(0, chars.position() - held);
            throw new ConversionBufferFullException();
        }
        m_pending = chars.hasRemaining() ? chars.get() : 0;
        m_nextChar = inEnd;
        return m_nextByte - outStart;
    }

    public int flushAny(byte[] out, int outStart, int outEnd) throws ConversionBufferFullException
    {
        ByteBuffer bytes = ByteBuffer.wrap(out, outStart, outEnd - outStart);
        CharBuffer chars = CharBuffer.wrap(m_pending != 0 ? new char[] { m_pending } : new char[0]);
        CoderResult result = m_encoder.encode(chars, bytes, true);
        if (chars.position() > 0)
        {
            m_pending = 0;
        }
        if (!result.isOverflow())
        {
            result = m_encoder.flush(bytes);
        }
        m_nextByte = bytes.position();
        if (result.isOverflow())
        {
            throw new ConversionBufferFullException();
        }
        m_encoder.reset();
        return m_nextByte - outStart;
    }
}
