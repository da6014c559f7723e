/*
 * Checks a composite reader that joins two readers and keeps going after short reads and skips. It
 * also checks a pushback reader, LineReader with long lines and line numbers, and UCS-4 readers
 * fed a few bytes at a time.
 */
package com.drabenix.util.io;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.CharBuffer;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.drabenix.util.io.text.LineReader;

class ReaderCompositionTest {

    private static String readAll(Reader reader, int chunk) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[chunk];
        // Reads until -1 with a fixed buffer, so every reader is exercised with reads that may
        // return fewer characters than asked.
        for (int n; (n = reader.read(buf)) != -1; ) sb.append(buf, 0, n);
        return sb.toString();
    }

    @Test
    void compositeReaderGoesOnAfterShortReads() throws Exception {
        Reader threeAtATime = new AggregateStringReader(List.of("012", "345", "678", "9").iterator());
        // The first reader hands out its text string by string, so a read that gets fewer than 8
        // characters must not make the composite move on to ABC before 0123456789 is complete.
        assertEquals("0123456789ABC", readAll(new CompositeReader(threeAtATime, new CharArrayReader("ABC".toCharArray())), 8));
        CharArrayReader chars = new CharArrayReader("ab".toCharArray());
        assertEquals(0, chars.read(CharBuffer.allocate(0)), "no room reads 0 while characters remain");
        assertEquals(0, chars.read(new char[1], 0, 0));
        Reader skipsThree = new StringReader("0123456789") {
            @Override
            public long skip(long n) throws IOException {
                // Skips at most 3 per call, so the composite must call skip again to get past all
                // 10 characters.
                return super.skip(Math.min(n, 3));
            }
        };
        CompositeReader skipping = new CompositeReader(skipsThree, new StringReader("ABC"));
        // 11 is the 10 characters of the first reader plus A, so the next read gives B.
        assertEquals(11, skipping.skip(11));
        assertEquals('B', skipping.read());

        PushbackReadable pushback = new PushbackReadable(new StringReader("bcd"), 2);
        // Pushback room is 2 and one character is pushed back; a single read into a 4-char buffer
        // returns it together with the three from the source.
        pushback.unread('a');
        CharBuffer target = CharBuffer.allocate(4);
        assertEquals(4, pushback.read(target));
        assertEquals("abcd", target.flip().toString());
    }

    @Test
    void lineReaderReturnsALongLineWholeWithLineNumbers() throws Exception {
        String longLine = "x".repeat(10000);
        // The first line ends in \r\n, the second in \n and the last has no terminator; the
        // 10000-character line must come back whole as one line.
        LineReader reader = new LineReader(new StringReader("first\r\n" + longLine + "\nlast"));
        assertEquals("first", reader.readLine().toString());
        assertEquals(longLine, reader.readLine().toString());
        assertEquals(2, reader.getLineNumber());
        assertEquals("last", reader.readLine().toString());
        assertEquals(3, reader.getLineNumber());
        assertEquals(null, reader.readLine());
    }

    @Test
    void ucs4ReadersDecodeChunkedInputAndEndWithMinusOne() throws Exception {
        byte[] be = { 0, 0, 0, 'H', 0, 0, 0, 'i', 0, 0, 0x20, (byte) 0xAC };
        byte[] le = new byte[be.length];
        // Reverses the bytes inside each group of four, so index 0 takes be[3] and index 1 takes
        // be[2], and le holds the same characters in little-endian order.
        for (int i = 0; i < be.length; i++) le[i] = be[(i & ~3) + 3 - (i & 3)];
        assertEquals("Hi\u20ac", readAll(new UCS4BEReader(new ThreeBytesAtATime(be)), 2));
        Reader reader = new UCS4LEReader(new ThreeBytesAtATime(le));
        assertEquals("Hi\u20ac", readAll(reader, 8));
        assertEquals(-1, reader.read());
        reader.close();
        assertDoesNotThrow(reader::close, "a second close has no effect");
        byte[] astral = { 0, 1, (byte) 0xF6, 0, 0, 0, 0, 'A' };
        assertEquals("\ud83d\ude00A", readAll(new UCS4BEReader(new ByteArrayInputStream(astral)), 1), "above U+FFFF a surrogate pair");
        reader = new UCS4BEReader(new ByteArrayInputStream("ABCDEF".getBytes("UTF-32BE")));
        reader.mark(100);
        reader.read(new char[2]);
        reader.reset();
        // The reader reads ahead of the 2 characters asked for; reset must give those bytes back
        // so that the full text follows.
        assertEquals("ABCDEF", readAll(reader, 8), "reset puts back the bytes read ahead");
    }

    /** Delivers at most three bytes per read, as a slow network stream may. */
    private static final class ThreeBytesAtATime extends FilterInputStream {
        ThreeBytesAtATime(byte[] bytes) {
            super(new ByteArrayInputStream(bytes));
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // Caps each read at 3 bytes, so 4-byte units are split across reads.
            return super.read(b, off, Math.min(len, 3));
        }
    }
}
