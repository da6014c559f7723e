package com.drabenix.util.io;

import com.drabenix.util.UnsyncStringBuffer;

import java.io.IOException;
import java.nio.CharBuffer;

/**
 * Wraps a <code>Readable</code> such that the characters read
 * from it are buffered. This avoids the overhead of reading
 * small amounts from the wrapped source. The buffer size is
 * configurable.
 *
 */
public class BufferedReadable extends DelegatingReadable
{
    // ------------------------------------------------------------
    // Data fields.
    // ------------------------------------------------------------
    /**
     * The things that have been flushed through and that should be
     * consumed. Only the buffer-range [<code>position</code>..limit<code>)
     * is significant. This buffer type is currently a <code>CharBuffer</code>.
     */
    protected final CharBuffer m_buffered;

    /**
     * Create a buffered reader using the specified input stream as the
     * underlying input source.
     *
     * @param input
     */
    public BufferedReadable( final Readable input, final int bufferSize )
    {
        super( input );

        // The buffer holds at most bufferSize characters, which caps how much one refill can read.
        m_buffered = CharBuffer.allocate( bufferSize );

        // Sets the limit to zero so the buffer starts out empty.
        m_buffered.flip();
    }

    public BufferedReadable( final Readable input )
    {
        this( input, DEFAULT_BUFFER_SIZE );
    }

    /**
     * Returns -1 only when the source has ended and nothing was copied in this call; otherwise it
     * returns the characters copied.
     */
    public int read( CharBuffer dst ) throws IOException
    {
        assert dst != null;

        int total = 0;
        boolean streamEnded = false;

        // Interleave loop reading through the buffers.
        while ( dst.hasRemaining() )
        {
            if ( m_buffered.hasRemaining() )
            {
                // Characters are copied one at a time through get and put.
                int amount = Math.min( m_buffered.remaining(), dst.remaining() );
                for ( int i = 0; i < amount; i++ )
                    dst.put( m_buffered.get() );
                total += amount;
                // Leftover buffered characters mean dst is full, so the loop stops without reading
                // more.
                if ( m_buffered.hasRemaining() || !dst.hasRemaining() )
                    break;
            }

            // The buffered content has been consumed; refill it.
            int rd = nextWindow();
            // A refill of 0 characters ends the call without reporting end of stream.
            if ( rd > 0 )
                continue;

            streamEnded = (rd == -1);
            break;
        }

        return streamEnded && (total == 0) ? -1 : total;
    }

    /**
     * Returns what the wrapped source read: a count, 0, or -1 at end of stream.
     */
    private int nextWindow()
        throws IOException
    {
        // Resets the buffer to start with [0..0) and
        // leaves it as [0..cap).
        m_buffered.clear();

        // Attempts to fill in the buffer.
        int rd = super.read( m_buffered );

        // Readies the buffer for consumption of its
        // newer content.
        m_buffered.flip();

        return rd;
    }

    public String toString()
    {
        UnsyncStringBuffer buf = new UnsyncStringBuffer();
        buf.append( "buffered" );
        buf.append( "[pos=" ); buf.append( m_buffered.position() );
        buf.append( " lim=" ); buf.append( m_buffered.limit() );
        buf.append( " cap=" ); buf.append( m_buffered.capacity() );
        // Appending a CharBuffer prints only its remaining characters, from position to limit.
        buf.append( "] => " ); buf.append( m_buffered );
        return buf.toString();
    }

    // ------------------------------------------------------------
    // Constants.
    // ------------------------------------------------------------
    /**
     * Default size of buffer used.
     */
    private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;
}
