package com.drabenix.util.io;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

/**
 * Reads through a sequence of strings as if they were a single
 * stream of characters, without copying them into one aggregated
 * buffer.
 * <p/>
 * The goal here, is that of constructing aggregated readers on top
 * of already existing buffers to save on memory usage and to ensure
 * that character data entrenched within Strings may be used at-large
 * without data-consumption multiplication.
 * <p/>
 * So the case of 'n' contigous strings may be passed in, and read
 * through without having to aggregate them all in the 'head' buffer
 * (typically the first buffer in the iterator).
 * <p/>
 * Currently, no reading lookahead capabilities are supported.
 */
public class AggregateStringReader extends Reader
{
    // -----------------------------------------------------
    // Data Fields.
    // -----------------------------------------------------
    private final Iterator<String>  m_buffers;
    /**
     * Holds null only after the iterator is exhausted; a null element from the iterator is not
     * allowed.
     */
    private String                  m_currentBuffer;
    /**
     * Index of the next character in m_currentBuffer; set to -1 once every buffer has been read.
     */
    private int                     m_posOnCurrentBuffer;
    /**
     * Once true it never resets; every later read returns -1.
     */
    private boolean                 m_isDone;
    // -----------------------------------------------------
    // Constructor(s).
    // -----------------------------------------------------
    /**
     * Constructs an aggregated reader that can chain any
     * number of buffers successively. No copies are
     * done, memory or otherwise.
     *
     * @param iterator The successive set of buffers that
     * should be traversed sequentially. Should not contain
     * <code>null</code>'s.
     *
     * @precondition iterator != null;
     */
    public AggregateStringReader(final Iterator<String> iterator)
    {
        m_buffers = iterator;
        // Loads the first buffer right away, so an empty iterator puts the reader into the done
        // state immediately.
        m_isDone = false;

        // Initialize
        this.advance();
    }
    // -----------------------------------------------------
    // Methods.
    // -----------------------------------------------------
    public int read() throws IOException
    {
        final char ch;
        int result;

        // hasNext skips empty strings, so charAt is reached only with characters left in the
        // current buffer.
        if( m_isDone || !hasNext() )
        {
            result = -1;
        }
        else
        {
            ch = m_currentBuffer.charAt(m_posOnCurrentBuffer++);
            result = (int)ch;
        }

        return result;
    }
    // -----------------------------------------------------
    /**
     * By definition, there is no readers' lookahead
     * in this implementation.
     */
    public boolean ready() throws IOException
    {
        // Stays true until every buffer has been consumed, because either the current buffer is
        // non-null or the position is not -1.
        return m_currentBuffer != null || m_posOnCurrentBuffer != -1;
    }
    // -----------------------------------------------------
    /**
     * Empty implementation since there is nothing to close up or
     * dispose of.
     */
    public void close() throws IOException
    {
    }
    // -----------------------------------------------------
    public int read( final char[] chars,
                     final int off,
                     final int len )
        throws IOException
    {
        // Returns at most what remains in the current buffer, e.g. with 3 characters left and len
        // 10 it returns 3; the next call moves to the next string.
        final int numberOfReadCharacters;
        final int noBufferedCharacters;
        final int numberOfRequestedChars;

        if( m_isDone || !hasNext() )
        {
            numberOfReadCharacters = -1;
        }
        else
        {
            // A len of 0 returns 0 while data remains instead of -1.
            numberOfRequestedChars = len;
            noBufferedCharacters =
                m_currentBuffer.length() - m_posOnCurrentBuffer;

            // Get characters from current buffer.
            numberOfReadCharacters = Math.min(numberOfRequestedChars,
                                              noBufferedCharacters);

            // Copies straight from the String into the caller's array, with no intermediate
            // buffer.
            m_currentBuffer.getChars(m_posOnCurrentBuffer,
                                     m_posOnCurrentBuffer +
                                     numberOfReadCharacters,
                                     chars, off );
            m_posOnCurrentBuffer += numberOfReadCharacters;
        }

        return numberOfReadCharacters;
    }
    // -----------------------------------------------------
    /**
     * This test witholds any buffer status proprietary to
     * the aggregator's inner state.
     * <p/>
     * It removes the empty Strings from the progression
     * chain in the iterator.
     */
    private boolean hasNext()
    {
        boolean result = true;
        // Keeps advancing past strings that are empty or fully read; the loop stops at the first
        // string with characters left or at the end of the iterator.
        while( result && isExhausted() )
        {
            result = advance();
        }

        return result;
    }
    // -----------------------------------------------------
    private boolean advance()
    {
        final boolean result;
        if( !m_buffers.hasNext() )
        {
            m_isDone = true;
            m_currentBuffer = null;
            m_posOnCurrentBuffer = -1;
            result = false;
        }
        else
        {
            // A null element would make isExhausted fail at its assertion or throw
            // NullPointerException.
            m_currentBuffer = m_buffers.next();
            m_posOnCurrentBuffer = 0;
            result = true;
        }

        return result;
    }
    // -----------------------------------------------------
    private boolean isExhausted()
    {
        // Called only while not done, because the && in read stops short once m_isDone is set.
        assert m_currentBuffer != null : "Invalid current buffer <null>";
        return m_currentBuffer.length() == m_posOnCurrentBuffer;
    }
    // -----------------------------------------------------
}
