/*
 * Tests character channels over UTF-8 input. AutoDetectionChannel is run with a detector that
 * decides at once, one that decides only at end of stream, and one that always fails. Other checks
 * cover PushbackReadableChannel giving back one char, ReadableCharChannel with a plain or a
 * delegating decoder, malformed bytes raising an error, and a detector's reset keeping the charset
 * hint passed to its constructor. readAll drains a channel into a caller's buffer and returns
 * everything the buffer holds.
 */
package com.drabenix.util.nio.channels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drabenix.util.ByteArrayReference;
import com.drabenix.util.nio.charset.AbstractCharsetDetector;
import com.drabenix.util.nio.charset.DelegatingCharsetDecoder;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.MalformedInputException;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class CharChannelTest {

    /** Detects UTF-8 at once, or only at the end of the input. */
    static final class Utf8Detector extends AbstractCharsetDetector {
        private final boolean m_needsEnd;

        Utf8Detector(boolean needsEnd) {
            // "UTF-8" goes to the base class as the hint; the last check shows reset keeps it.
            super("UTF-8");
            m_needsEnd = needsEnd;
        }

        protected State detectImpl(ByteArrayReference ref, boolean eos) {
            // While it returns DETECTING, no charset is decided, so the channel must hold the
            // bytes it has read until end of stream.
            return !m_needsEnd || eos ? State.COMPLETE : State.DETECTING;
        }
    }

    /** Reads until end of stream (a bounded number of calls) and returns what dst holds. */
    private static String readAll(ReadableChannel channel, CharBuffer dst) throws IOException {
        // Stops at -1 or after 1000 reads, so a channel that never reports end of stream ends the
        // loop instead of hanging it.
        for (int i = 0; i < 1000 && channel.read(dst) != -1; i++) {
        }
        // flip covers index 0 up to the position, so any text placed in dst before reading is
        // returned too.
        return dst.flip().toString();
    }

    @Test
    void utf8WithSurrogatePairsReadsBackWhole() throws IOException {
        // Each repeat is 5 chars and 10 UTF-8 bytes (a surrogate pair = 4 bytes, 'a' = 1, é = 2, €
        // = 3). 2400 repeats make 12,000 chars and 24,000 bytes.
        String text = "\uD83D\uDE00a\u00E9\u20AC".repeat(2400);
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        PushbackReadableChannel channel = new PushbackReadableChannel(
                new AutoDetectionChannel(new ByteArrayChannel(utf8), new Utf8Detector(false)));
        SingleChannelChar single = new SingleChannelChar();
        // A single-char destination can take only the high surrogate, half of the first pair.
        assertEquals(1, channel.read(single));
        assertEquals('\uD83D', single.get());
        // Pushes the high surrogate back, so the next read starts with it and the pair is whole
        // again.
        channel.unread(single.get());
        // 12,100 chars holds the 2-char marker and the 12,000 chars of text. The "><" already in
        // dst checks that reads append after existing content.
        CharBuffer dst = CharBuffer.allocate(12_100).put("><");
        assertEquals("><" + text, readAll(channel, dst));
    }

    @Test
    void delegatingDecoderAndDetectionAtEndOfStream() throws IOException {
        String text = "a\u00E9\u20AC\uD83D\uDE00";
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        ReadableCharChannel delegating = new ReadableCharChannel(new ByteArrayChannel(utf8),
                new DelegatingCharsetDecoder(StandardCharsets.UTF_8.newDecoder()));
        // The text is 5 chars: a, é, €, and a surrogate pair.
        assertEquals(text, readAll(delegating, CharBuffer.allocate(10)));
        DelegatingCharsetDecoder whole = new DelegatingCharsetDecoder(StandardCharsets.UTF_8.newDecoder());
        assertEquals(text, whole.decode(ByteBuffer.wrap(utf8)).toString(), "end of input reaches the delegate");
        // malformed input is reported, so a read loop does not stall on it
        ReadableCharChannel malformed = new ReadableCharChannel(new ByteArrayChannel(new byte[] {'a', (byte) 0xFF}),
                StandardCharsets.UTF_8.newDecoder());
        assertThrows(MalformedInputException.class, () -> readAll(malformed, CharBuffer.allocate(10)));
        // This detector stays DETECTING until end of stream, yet the text still comes through
        // whole.
        AutoDetectionChannel detecting = new AutoDetectionChannel(new ByteArrayChannel(utf8), new Utf8Detector(true));
        assertEquals(text, readAll(detecting, CharBuffer.allocate(10)));
        // Has no charset hint and fails on every input.
        AbstractCharsetDetector failing = new AbstractCharsetDetector() {
            protected State detectImpl(ByteArrayReference ref, boolean eos) {
                return State.ERROR;
            }
        };
        AutoDetectionChannel undetected = new AutoDetectionChannel(new ByteArrayChannel("hello world".getBytes()), failing);
        assertEquals("hello world", readAll(undetected, CharBuffer.allocate(20)), "after an error, in the default charset");
        Utf8Detector hinted = new Utf8Detector(false);
        // detect, reset and detect again on the same detector.
        hinted.detect(ByteBuffer.wrap(utf8), true);
        hinted.reset();
        hinted.detect(ByteBuffer.wrap(utf8), true);
        assertEquals(StandardCharsets.UTF_8, hinted.getDetectedCharset(), "reset keeps the constructor's hint");
    }
}
