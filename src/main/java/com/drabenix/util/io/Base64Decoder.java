package com.drabenix.util.io;

import com.drabenix.util.ByteArrayReference;
import com.drabenix.util.ByteArraySequence;

import java.io.StreamCorruptedException;

/**
 * This utility class provides a stateful decoder for byte
 * sequences encoded in <code>char</code> sequences (based upon
 * the Base64 representation).
 * <p/>
 * Decoded bytes are accumulated in an internal work buffer
 * which the caller empties through {@link #getEncodedCharacters()}.
 * <p/>
 * This class is <b>not</b> thread-safe and is <b>not</b> reentrant.
 *
 */
public class Base64Decoder implements Decoder
{
    // -----------------------------------------------------
    // Data Fields.
    // -----------------------------------------------------

    /**
     * Accumulates the decoded bytes. This buffer is accessible via the
     * {@link #getEncodedCharacters()} method.
     */
    private byte[] m_workBuffer;
    /**
     * Number of decoded bytes currently held in m_workBuffer, i.e. the next write index.
     */
    private int    m_offset;

    /**
     * Holds the characters of an incomplete group of four
     * left over at the end of a {@link #decode(char[],int,int)} call.
     */
    private char[] m_overflow;

    /**
     * Number of characters of <code>m_overflow</code> to be
     * used by the next <code>decode(char[],int,int)</code> invocation.
     */
    private int m_overflowSize;

    // -----------------------------------------------------
    // Class Fields.
    // -----------------------------------------------------

    /**
     * Size of the work buffer, in bytes.
     */
    private static final int WORK_BUFFER_SIZE = 1200;

    /**
     * An incomplete group holds at most three characters; a fourth would complete it.
     */
    private static final int OVERFLOW_SIZE = 3;

    /**
     * Indexed by character code, so only characters below 123 can be looked up; 'z' is the highest
     * code in the alphabet.
     */
    private static final byte[] REVERSE_LOOKUP = new byte[ 123 ];

    // -----------------------------------------------------
    // Class Methods.
    // -----------------------------------------------------

    /**
     * Initializes the table mapping ASCII characters to their
     * Base64 values. Characters outside the Base64 alphabet
     * map to -1.
     */
    static
    {
        // Fills the table in alphabet order: A-Z are 0-25, a-z are 26-51, 0-9 are 52-61, '+' is 62
        // and '/' is 63.
        int i;
        char c;

        // 0xFF cast to byte reads back as -1 and marks characters outside the alphabet.
        for(i=0 ; i<REVERSE_LOOKUP.length ; i++)
            REVERSE_LOOKUP[i] = (byte)0xFF;

        i = 0;

        // Sequencing the capital A..Z
        for
        (
            c = 'A' ;

             c <= 'Z'
            ;
             c++
        )
            REVERSE_LOOKUP[ (int)c ] = (byte)i++;

        // Sequencing the small a..z
        for
        (
            c = 'a';

             c <= 'z'
            ;
             c++
        )
            REVERSE_LOOKUP[ (int)c ] = (byte)i++;

        // Sequencing the numbers 0..9
        for
        (
            c = '0' ;

             c <= '9'
            ;
             c++
        )
            REVERSE_LOOKUP[ (int)c ] = (byte)i++;

        // Specifying the '+'
        REVERSE_LOOKUP[ (int)'+' ] = (byte)i++;

        // Specifying the '/'
        REVERSE_LOOKUP[ (int)'/' ] = (byte)i++;
    }

    // -----------------------------------------------------
    // Constructor.
    // -----------------------------------------------------

    /**
     * Constructs a new <code>Base64 Decoder</code> with
     * the default allocation.
     *
     */
    public Base64Decoder()
    {
        // 1200 is a multiple of 3, so complete groups fill the buffer exactly.
        m_workBuffer = new byte[ WORK_BUFFER_SIZE ];
        m_overflow = new char[ OVERFLOW_SIZE ];
        m_overflowSize = 0;

        m_offset = 0;
    }

    // -----------------------------------------------------
    // Methods.
    // -----------------------------------------------------

    /**
     * Decodes groups of four Base64 characters into the work
     * buffer until the buffer has no room left for another
     * three bytes or the input runs short. A line break at
     * the start of a group is skipped.
     * <p/>
     * <b>Becareful</b>. This method is stateful.
     *
     * @param chars Input characters to decode.
     * @param off Chunk's offset.
     * @param len Chunk's length.
     *
     * @precondition   chars != null
     *                 && off >= 0 && off <= chars.lengh
     *                 && off+len <= chars.lengh
     *                 && len >= 0
     *
     * @return The number of characters consumed from
     *         <code>chars</code>.
     */
    public int decode( final char[] chars, final int off, final int len )
    {
        assert chars != null:
            "Base64Decoder::decode(): chars is null.";
        assert off >= 0 && off <= chars.length && off+len <= chars.length:
            "Base64Decoder::decode(): offset out of range.";
        assert len >= 0:
            "Base64Decoder::decode(): length is negative.";

        int     i;
        // Despite the name, this counts characters consumed from chars, not bytes produced.
        int   	bytesRead;		// Number of characters consumed.
        int  	c1,c2,c3,c4;  	// The decoded values of the four characters.
        char	a1,a2,a3,a4;    // The four characters of a group.
        int  	overflowSize; 	// Overflow accumulator.
        boolean endMet;

        // First thing: initialize things!
        bytesRead    = 0;       // The amount of characters read
                                // on the source buffer.
        c1 		  =
        c2        =
        c3        =
        c4        = 0;           // The code values for a char decomposition.
        // Decodes one four-character group per iteration; the loop stops when fewer than three
        // bytes of room remain or the input cannot complete a group.
        a1        =
        a2        =
        a3        =
        a4        = 0;
        endMet       = false;

        // Decode groups of four characters as long as the
        // work buffer has room for three bytes and enough
        // input is left.
        while
        (
            (
                // Test if there is space to work with
                m_workBuffer.length - m_offset >= 3
            )
            &&
            (
                // Test if there is data to work
                (len-bytesRead) > (3-m_overflowSize)
            )
        )
        {
            // Data after a padded group trips this assertion; with assertions off it is decoded as
            // well.
            assert endMet == false:
                "Base64Decoder::decode(): Stream is complete.";

            // ----------------------------------------------------------
            // Load through (stateful) overflow, if any.
            // ----------------------------------------------------------
            overflowSize = m_overflowSize;
            if ( m_overflowSize > 0 )
            {
                // Completes a group started by the previous call with its saved characters, then
                // reads the rest from chars.
                if ( m_overflowSize == 1 )
                {
                    a1 = m_overflow[0];
                    a2 = chars[ off + bytesRead++ ];
                    a3 = chars[ off + bytesRead++ ];
                    a4 = chars[ off + bytesRead++ ];
                }
                else if ( m_overflowSize == 2 )
                {
                    a1 = m_overflow[0];
                    a2 = m_overflow[1];
                    a3 = chars[ off + bytesRead++ ];
                    a4 = chars[ off + bytesRead++ ];
                }
                else
                {
                    a1 = m_overflow[0];
                    a2 = m_overflow[1];
                    a3 = m_overflow[2];
                    a4 = chars[ off + bytesRead++ ];
                }
                // Reset before decoding so the saved characters are used only once.
                m_overflowSize = 0;
            }
            else
            {
                a1 = chars[ off + bytesRead++ ];
                a2 = chars[ off + bytesRead++ ];
                a3 = chars[ off + bytesRead++ ];
                a4 = chars[ off + bytesRead++ ];
            }

            // ----------------------------------------------------------
            // Transform base64 encoded chars to octets.
            // ----------------------------------------------------------
            if
            (
                a1 == '\n'
                ||
                a1 == '\r'
            )
            {
                // Skip only the line break: the saved characters after
                // it stay saved, those taken from chars are read again.
                m_overflowSize = Math.max( overflowSize - 1, 0 );
                System.arraycopy( m_overflow, 1, m_overflow, 0, m_overflowSize );
                bytesRead -= 3 - m_overflowSize;
                continue;
            }

            // "xx==" yields one byte and "xxx=" yields two.
            if ( a4 == '=' )
            {
                // Padding marks the last group.
                if ( a3 == '=' )
                {
                    // Characters outside the table yield -1 here, which corrupts the output byte
                    // instead of raising an error.
                    c1 = REVERSE_LOOKUP[ a1 ];
                    c2 = REVERSE_LOOKUP[ a2 ];

                    // Takes 6 bits from c1 and the top 2 bits of c2, e.g. "TQ==" gives 19<<2 |
                    // 16>>4 = 77.
                    m_workBuffer[ m_offset++ ] =
                        (byte)
                        (
                                ( c1 << 2 )
                            |
                            (
                                ( c2 & 0x30 ) >> 4
                            )
                        );

                }
                else
                {
                    c1 = REVERSE_LOOKUP[ a1 ];
                    c2 = REVERSE_LOOKUP[ a2 ];
                    c3 = REVERSE_LOOKUP[ a3 ];

                    m_workBuffer[ m_offset++ ] =
                        (byte)
                        (
                                ( c1 << 2 )
                            |
                            (
                                ( c2 & 0x30 ) >> 4
                            )
                        );

                    // Takes the low 4 bits of c2 and the top 4 bits of c3.
                    m_workBuffer[ m_offset++ ] =
                        (byte)
                        (
                                ( ( c2 & 0x0f ) << 4 )
                            |
                            c3 >> 2
                        );
                }
                // Padding ends the stream; further groups are rejected by the assertion at the top
                // of the loop.
                endMet = true;
            }
            else
            {
                c1 = REVERSE_LOOKUP[ a1 ];
                c2 = REVERSE_LOOKUP[ a2 ];
                c3 = REVERSE_LOOKUP[ a3 ];
                c4 = REVERSE_LOOKUP[ a4 ];

                m_workBuffer[ m_offset++ ] =
                    (byte)
                    (
                            ( c1 << 2 )
                        |
                        (
                            ( c2 & 0x30 ) >> 4
                        )
                    );

                m_workBuffer[ m_offset++ ] =
                    (byte)
                    (
                            ( ( c2 & 0x0f ) << 4 )
                        |
                        ( c3 >> 2 )
                    );

                // Takes the low 2 bits of c3 and all 6 bits of c4, completing three bytes from 24
                // bits.
                m_workBuffer[ m_offset++ ] =
                    (byte)
                    (
                            ( ( c3 & 0x03 ) << 6 )
                        |
                        c4
                    );
            }
        }

        // Keep a trailing partial group in the overflow.
        overflowSize = len-bytesRead;
        // The tail is kept only when it cannot form a whole group; when the loop stopped for lack
        // of room, the longer tail is left for the caller to pass again.
        // The tail joins any characters still saved, so the next call prepends them.
        i = m_overflowSize;
        if ( i + overflowSize <= 3 )
        {
            while ( overflowSize > 0 )
            {
                m_overflow[i] = chars[ off + bytesRead++ ];
                i++;
                overflowSize--;
            }
        }
        m_overflowSize = i;

        // Return the number of consumed characters.
        return(bytesRead);
    }

    // -----------------------------------------------------
    /**
     * Checks that no partial group of characters is left over.
     *
     *
     * @precondition m_overflowSize == 0
     */
    public void end()
    {
        // Only an assertion; with assertions disabled a truncated stream passes silently.
        assert m_overflowSize == 0:
            "Base64Decoder::end(): truncated stream. "+
            "Need an exception here.";
    }

    // -----------------------------------------------------
    /**
     * Returns the bytes decoded so far and empties the
     * work buffer.
     *
     * @return A sequence backed by the work buffer. It should be
     *         read before the next call to
     *         {@link #decode(char[],int,int)}.
     */
    public final ByteArrayReference getEncodedCharacters( )
    {
        // The sequence shares m_workBuffer, so the next decode call overwrites the bytes it
        // exposes.
        final ByteArrayReference result =
            new ByteArraySequence( m_workBuffer, 0, m_offset );

        // Resets the write index so the next decode call starts filling from the beginning.
        m_offset = 0;

        return(result);
    }

    // -----------------------------------------------------
    public static ByteArrayReference decode( final CharSequence chars )
        throws StreamCorruptedException
    {
        // Decodes a whole sequence at once; its length must be a multiple of four and it may not
        // contain line breaks.
        final int numberOfCharsToParse = chars.length();
        // Capacity is 3n/4 because << and + bind tighter than >>, e.g. 8 chars give (16+8)>>2 = 6
        // bytes.
        final byte[] decodedBytes =
                new byte[ ( ( numberOfCharsToParse << 1 ) +
                            numberOfCharsToParse >>
                            2 ) ];

        int a1, a2, a3, a4;
        int c1, c2, c3, c4;

        int targetIdx = 0;
        for( int currentIdx = 0;
             currentIdx < numberOfCharsToParse;
             currentIdx += 4 )
        {
            // Read through the next 4 chars in the sequence.
            if( currentIdx + 4 > numberOfCharsToParse )
            {
                // A trailing group of fewer than four characters is rejected.
                throw new StreamCorruptedException();
            }

            a1 = chars.charAt( currentIdx );
            a2 = chars.charAt( currentIdx + 1 );
            a3 = chars.charAt( currentIdx + 2 );
            a4 = chars.charAt( currentIdx + 3 );

            // Try and decode these values.
            if( a4 == '=' )
            {
                if( a3 == '=' )
                {
                    c1 = REVERSE_LOOKUP[ a1 ];
                    c2 = REVERSE_LOOKUP[ a2 ];

                    decodedBytes[ targetIdx++ ] =
                        (byte)
                        (
                                ( c1 << 2 )
                            |
                            (
                                ( c2 & 0x30 ) >> 4
                            )
                        );

                }
                else
                {
                    c1 = REVERSE_LOOKUP[ a1 ];
                    c2 = REVERSE_LOOKUP[ a2 ];
                    c3 = REVERSE_LOOKUP[ a3 ];

                    decodedBytes[ targetIdx++ ] =
                        (byte)
                        (
                                ( c1 << 2 )
                            |
                            (
                                ( c2 & 0x30 ) >> 4
                            )
                        );

                    decodedBytes[ targetIdx++ ] =
                        (byte)
                        (
                                ( ( c2 & 0x0f ) << 4 )
                            |
                            c3 >> 2
                        );
                }

                // A padded group must be the last one; anything after it is rejected.
                if( currentIdx + 4 < numberOfCharsToParse )
                {
                    throw new StreamCorruptedException();
                }

            }
            else
            {
                c1 = REVERSE_LOOKUP[ a1 ];
                c2 = REVERSE_LOOKUP[ a2 ];
                c3 = REVERSE_LOOKUP[ a3 ];
                c4 = REVERSE_LOOKUP[ a4 ];

                decodedBytes[ targetIdx++ ] =
                    (byte)
                    (
                            ( c1 << 2 )
                        |
                        (
                            ( c2 & 0x30 ) >> 4
                        )
                    );

                decodedBytes[ targetIdx++ ] =
                    (byte)
                    (
                            ( ( c2 & 0x0f ) << 4 )
                        |
                        ( c3 >> 2 )
                    );

                decodedBytes[ targetIdx++ ] =
                    (byte)
                    (
                            ( ( c3 & 0x03 ) << 6 )
                        |
                        c4
                    );
            }
        }

        return new ByteArraySequence( decodedBytes, 0, targetIdx );
    }
}
