/*
 * Checks the stream pairs that pack several sources into one byte stream and split it again, and
 * the streams that interleave data with Message objects. The multiplexing and indexing pairs must
 * return each source as a logical stream ending in -1, including empty and cut-short sources. The
 * message pair must give the reader only data bytes and report messages to listeners, throwing
 * when an error message carries a throwable.
 */
package com.drabenix.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.drabenix.error.TLException;
import com.drabenix.error.TLIOException;

class FramedStreamsTest {

    /**
     * Each call builds fresh streams, since a ByteArrayInputStream is spent once read; the empty
     * middle source checks that an empty part still yields its own -1.
     */
    private static InputStream[] sources() {
        return new InputStream[] { new ByteArrayInputStream("abc".getBytes()),
            new ByteArrayInputStream(new byte[0]), new ByteArrayInputStream("defg".getBytes()) };
    }

    /** Reads each logical stream up to its -1 until the source has nothing more. */
    private static List<String> split(InputStream in, int streams) throws IOException {
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < streams; i++) {
            StringBuilder sb = new StringBuilder();
            // read returns -1 at the end of each logical stream and then carries on with the next
            // one, which is why this loop can run again.
            for (int b; (b = in.read()) != -1; ) sb.append((char) b);
            parts.add(sb.toString());
        }
        return parts;
    }

    @Test
    void multiplexedAndIndexedStreamsRoundTrip() throws Exception {
        List<String> expected = List.of("abc", "", "defg");
        DemultiplexingInputStream demux = new DemultiplexingInputStream(new MultiplexingInputStream(sources()));
        assertEquals(3, demux.getStreamCount());
        assertEquals(expected, split(demux, 3));
        IndexedInputStream indexed = new IndexedInputStream(new IndexingInputStream(sources()));
        assertEquals(3, indexed.getStreamCount());
        assertEquals(expected, split(indexed, 3));
        // a source that ends inside a block ends the stream there, with no made-up bytes
        byte[] whole = StreamHelper.copy(new IndexingInputStream(new InputStream[] { new ByteArrayInputStream("abc".getBytes()) }));
        // Only the first 11 bytes of the encoded form are kept, and the test expects the cut
        // stream to give a and then end.
        assertEquals(List.of("a"), split(new IndexedInputStream(new ByteArrayInputStream(Arrays.copyOf(whole, 11))), 1));
        InputStream[] emptyFirst = { new ByteArrayInputStream(new byte[0]), new ByteArrayInputStream("abc".getBytes()) };
        // An empty first source must still end as an empty part rather than be merged into the
        // second.
        assertEquals(List.of("", "abc"), split(new DemultiplexingInputStream(new MultiplexingInputStream(emptyFirst)), 2));
        // a block read skips the empty block as read() does
        emptyFirst = new InputStream[] { new ByteArrayInputStream(new byte[0]), new ByteArrayInputStream("abc".getBytes()) };
        DemultiplexingInputStream blocks = new DemultiplexingInputStream(new MultiplexingInputStream(emptyFirst));
        byte[] buf = new byte[16];
        // The first block read returns -1 for the empty source, the second returns 3 for abc, and
        // the third returns -1 at the end.
        assertEquals(List.of(-1, 3, -1), List.of(blocks.read(buf, 0, 16), blocks.read(buf, 0, 16), blocks.read(buf, 0, 16)));
    }

    @Test
    void messageStreamCarriesDataAndMessages() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MessageOutputStream out = new MessageOutputStream(bytes);
        out.write("hello ".getBytes());
        out.flush();
        // After flush, the data already appears in the wrapped stream before any close.
        assertTrue(bytes.toString(StandardCharsets.ISO_8859_1).contains("hello "), "flush reaches the wrapped stream");
        out.write(new Message(Message.INFORMATION, new TLException("note")));
        out.write("world".getBytes());
        out.close();
        MessageInputStream in = new MessageInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        List<String> heard = new ArrayList<>();
        in.addListener((n, e) -> {
            Message m = ((MessageEvent) e).getMessage();
            heard.add(e + ": " + (m.getMessage() == null ? "" : m.getMessage().getMessage()));
        });
        assertEquals("hello world", new String(StreamHelper.copy(in)));
        // Only the header and information events reach the listener here; the header carries no
        // message text, so the listener appends an empty one.
        assertEquals(List.of("HEADER EVENT DESC (1): ", "INFORMATION EVENT DESC (2): note"), heard);

        bytes.reset();
        out = new MessageOutputStream(bytes);
        out.write('a');
        Message error = new Message(Message.ERROR);
        error.setThrowable(new IllegalStateException("broken"));
        out.write(error);
        out.write('b');
        out.close();
        InputStream failing = new MessageInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals('a', failing.read());
        // A message whose throwable is set makes the read that reaches it fail, with that
        // throwable as the cause.
        TLIOException thrown = assertThrows(TLIOException.class, failing::read);
        assertEquals("broken", thrown.getCause().getMessage());
        assertEquals("ERROR EVENT DESC (3)", MessageEvent.ERROR_EVENT.toString());
        assertEquals("FOOTER EVENT DESC (4)", MessageEvent.FOOTER_EVENT.toString());
    }
}
