package com.drabenix.util.nio.charset;

import com.drabenix.util.ByteArrayReference;
import com.drabenix.util.ByteArraySequence;
import com.drabenix.util.UnsyncByteBuffer;
import com.drabenix.util.UnsyncStringBuffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Provides an abstract base implementation of the <code>CharsetDetector</code> interface. This class
 * serves two purposes: It allows the consuming code to invoke auto-detection authoritatively without
 * checking the return value every time under the perhaps naive assumption that detection will complete,
 * one way or the other, in a single pass through the bytes. Secondly, it keeps track of all the bytes
 * managed by this class during auto-detection so that they may be associated with the newly detected
 * <code>Charset</code> afterwards.
 *
 */


public abstract class AbstractCharsetDetector implements CharsetDetector
{
    /**
     * Used by concrete subclasses to indicate the state of character set discovery after each invocation of
     * <code>detectImpl</code>.
     *
     */

    public enum State
    {
        /**
         * The initial starting state of the auto-detection algorithm. Also set after a call to <code>reset</code>.
         */

        INIT,

        /**
         * The concrete subclass could not yet authoritatively make the determination and needs more bytes.
         */

        DETECTING,

        /**
         * The concrete subclass has successfully detected a character set.
         */
        COMPLETE,

        /**
         * The concrete subclass encountered a problem while performing auto-detection.
         */
        ERROR;
    }


    protected State m_state;
    protected ByteArrayReference m_existingData;
    protected ByteArraySequence m_byteSequence;
    protected UnsyncByteBuffer m_bufferedBytes;
    protected String m_encoding;
    protected Charset m_charset;
    private final String m_hint;


    {
        // Starts as the shared null reference, not null, until accumulate runs; reset sets it to
        // null.
        m_existingData = ByteArrayReference.NULL_REFERENCE;
        m_bufferedBytes = null;
        m_state = State.INIT;
    }


    /**
     * Construct a new <code>AbstractCharsetDetector</code> without an encoding hint.
     */

    public AbstractCharsetDetector()
    {
        this(null);
    }
    
    
    /**
     * Construct a new <code>AbstractCharsetDetector</code>. The specified encoding may be used
     * as a "hint" to guide but not necessarily control the auto-detection process.
     *
     * @param s a <code>String</code> representing a character set. May be <code>null</code>.
     */
    public AbstractCharsetDetector(String s)
    {
      super();
      m_encoding = s;
      m_hint = s;
    }
    
    


    /** {@inheritDoc} */


    public final boolean isDetecting()
    {
        // INIT counts as detecting, so detect may be called straight after construction or reset.
        return ((m_state == State.INIT) || (m_state == State.DETECTING));
    }


    /** {@inheritDoc} */


    public final Charset getDetectedCharset()
    {
        return m_charset;
    }


    /** {@inheritDoc} */


    public final ByteArrayReference getAccumulatedData()
    {
        return m_existingData;
    }


    /** {@inheritDoc} */


    public final boolean detect(ByteArrayReference ref, boolean eos) throws IOException
    {
        assert (ref != null);
        // Callers must stop once detection has completed or failed; a further call trips this
        // assertion.
        assert (isDetecting());

        // The subclass decides the state first; bytes are accumulated on every pass, ERROR too,
        // so the full input can be replayed after detection ends.
        m_state = detectImpl(ref, eos);
        m_existingData = accumulate(ref);

        if (m_state != State.ERROR)
        {
            if (m_state == State.COMPLETE)
            {
                // If no encoding has been provided or detected,
                // then make a "best guess" and go with ISO-8859-1

                if (m_encoding == null)
                {
                    // With no hint and no subclass choice, completion falls back to ISO-8859-1.
                    m_encoding = "ISO-8859-1";
                }

                // An unknown or unsupported name throws from Charset.forName here, after the bytes
                // were already accumulated.
                m_charset = lookupCharset(m_encoding);
            }
        }

        // True only once a charset is set; stays false while DETECTING or after ERROR.
        return (m_charset != null);
    }


    /** {@inheritDoc} */


    public final boolean detect(ByteBuffer buffer, boolean eos) throws IOException
    {
        if (m_byteSequence == null)
        {
            m_byteSequence = new ByteArraySequence();
        }
        // One ByteArraySequence is reused and retargeted on each call instead of allocating a new
        // one.
        m_byteSequence.retarget(buffer);
        return detect(m_byteSequence, eos);
    }


    /** {@inheritDoc} */


    public void reset()
    {
        m_state = State.INIT;
        // The constructor hint is kept; an encoding chosen since is dropped.
        m_encoding = m_hint;
        m_charset = null;

        if (m_bufferedBytes != null)
        {
            // The staging buffer is cleared and reused rather than reallocated.
            m_bufferedBytes.clear();
        }
        if (m_existingData != null)
        {
          m_existingData = null;
        }
    }


    /**
     * Returns a <code>String</code> representation of this <code>CharsetDetector</code>.
     */


    public final String toString()
    {
        UnsyncStringBuffer sb = new UnsyncStringBuffer();

        sb.append("state: " + m_state);
        sb.append(", charset: " + ((m_charset != null) ? m_charset : ""));

        return sb.toString();
    }


    /**
     * Subclass hook method for implementing the logic associated with auto-detection of a character set.
     *
     * @param ref a <code>ByteArrayReference</code> for the bytes that need to be used for auto-detection
     * @param eos a <code>boolean</code>
     *
     * @return the <code>State</code> of auto-detection upon return from this method
     *
     * @throws IOException if an I/O error occurs
     */


    protected abstract State detectImpl(ByteArrayReference ref, boolean eos) throws IOException;


    /**
     *
     * Accumulates the specified byte data in an internal staging buffer so that this class can remember
     * all the bytes (used and unused) that it has been handed.
     *
     * @param ref a <code>ByteArrayReference</code>
     *
     * @return a new <code>ByteArrayReference</code> containing all accumulated bytes up to and including
     *         the bytes represented by <code>ref</code>
     *
     * @see ByteArrayReference
     */


    protected ByteArrayReference accumulate(ByteArrayReference ref)
    {
        if (m_bufferedBytes == null)
        {
            // Initial capacity equals the first chunk length; later appends are left to
            // UnsyncByteBuffer to grow.
            m_bufferedBytes = new UnsyncByteBuffer(ref.getLength());
        }

        return m_bufferedBytes.append(ref);
    }


    /**
     * Returns the <code>Charset</code> object for the specified character set name.
     *
     * @param leEncoding a <code>String</code> representing a character set
     *
     * @return a <code>Charset</code>
     */


    protected Charset lookupCharset(String leEncoding)
    {
        return Charset.forName(leEncoding);
    }
}
