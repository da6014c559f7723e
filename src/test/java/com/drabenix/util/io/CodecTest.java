/*
 * Checks the hex, Base64 and character set codecs when input arrives in pieces. Each codec keeps
 * an incomplete unit from one call and completes it with the next, and end closes the run.
 */
package com.drabenix.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CodecTest {

    @Test
    void hexRoundTripsAlsoWithAHalfBytePending() throws Exception {
        HexEncoder encoder = new HexEncoder();
        encoder.encode("Hi!".getBytes(StandardCharsets.US_ASCII), 0, 3);
        assertEquals("486921", encoder.getEncodedBytes().toString());
        HexDecoder decoder = new HexDecoder();
        // The third digit, 6, has no partner yet, so it is held and joined with the 9 from the
        // next call.
        assertEquals(3, decoder.decode("486".toCharArray(), 0, 3));
        assertEquals(3, decoder.decode("921".toCharArray(), 0, 3));
        decoder.end();
        assertEquals("Hi!", new String(decoder.getEncodedCharacters().copyBytes(), StandardCharsets.US_ASCII));
        // a pending digit is kept while the work buffer is full, and the next one waits
        assertEquals(2049, decoder.decode(("41".repeat(1024) + "4").toCharArray(), 0, 2049));
        assertEquals(0, decoder.decode("2".toCharArray(), 0, 1));
        assertEquals(1024, decoder.getEncodedCharacters().copyBytes().length);
        assertEquals(1, decoder.decode("2".toCharArray(), 0, 1));
        assertEquals("B", new String(decoder.getEncodedCharacters().copyBytes(), StandardCharsets.US_ASCII));
    }

    @Test
    void base64DecodesWholeAndInChunksOfThree() throws Exception {
        String text = "SGVsbG8gV29ybGQ=";
        assertEquals("Hello World", new String(Base64Decoder.decode(text).copyBytes(), StandardCharsets.US_ASCII));
        Base64Decoder decoder = new Base64Decoder();
        StringBuilder sb = new StringBuilder();
        // The 16 characters go in as five chunks of three and a last chunk of one, so groups of
        // four cross call boundaries; the joined text shows that each fetch yields only the bytes
        // decoded since the previous one.
        for (int i = 0; i < text.length(); i += 3) {
            char[] chunk = text.substring(i, Math.min(i + 3, text.length())).toCharArray();
            assertEquals(chunk.length, decoder.decode(chunk, 0, chunk.length));
            sb.append(new String(decoder.getEncodedCharacters().copyBytes(), StandardCharsets.US_ASCII));
        }
        decoder.end();
        assertEquals("Hello World", sb.toString());
        decoder.decode("QUJD\r\n".toCharArray(), 0, 6);
        decoder.decode("REVG".toCharArray(), 0, 4);
        assertEquals("ABCDEF", new String(decoder.getEncodedCharacters().copyBytes(), StandardCharsets.US_ASCII), "a line break may end a call");
    }

    @Test
    void charSetEncoderJoinsACharacterSplitAcrossCalls() throws Exception {
        CharSetEncoder encoder = new CharSetEncoder("UTF-8");
        byte[] bytes = "a\u00e9b\u20acc".getBytes(StandardCharsets.UTF_8);
        // In UTF-8 the characters take a 1, é 2, b 1, € 3 and c 1 bytes. The first call ends after
        // é's first byte and the second after €'s first byte, yet each call still reports all its
        // bytes as taken.
        assertEquals(2, encoder.encode(bytes, 0, 2));
        assertEquals(3, encoder.encode(bytes, 2, 3));
        assertEquals(3, encoder.encode(bytes, 5, 3));
        encoder.end();
        assertEquals("a\u00e9b\u20acc", encoder.getEncodedBytes().toString());
        CharSetEncoder utf16 = new CharSetEncoder("UTF-16");
        // FF FE is the little-endian byte order mark, so the second call's B, 0 is read the same
        // way without a mark of its own.
        utf16.encode(new byte[] { (byte) 0xFF, (byte) 0xFE, 'A', 0 }, 0, 4);
        utf16.encode(new byte[] { 'B', 0 }, 0, 2);
        utf16.end();
        assertEquals("AB", utf16.getEncodedBytes().toString(), "the byte order mark holds across calls");
        for (String run : new String[] {"ab", "cd"}) {
            byte[] marked = ("\uFEFF" + run).getBytes(StandardCharsets.UTF_8);
            encoder.encode(marked, 0, marked.length);
            encoder.end();
            assertEquals(run, encoder.getEncodedBytes().toString(), "each run drops its own mark");
        }
    }
}
