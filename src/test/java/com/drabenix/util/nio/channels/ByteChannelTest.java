/*
 * Tests byte channels by chaining them. The gzip bytes are split over a ByteBufferChannel head and
 * a ByteArrayChannel, which a SequenceChannel joins. That joined channel and a ByteArraySequence
 * become two chunks of a ChunkedByteChannel, and GZipChannel decompresses the result. readAll
 * drains any channel in steps of at most 100 bytes. Other checks cover the ranges ByteArrayChannel
 * reads, where ByteBufferChannel writes in relation to unread bytes, rejection of a bad gzip CRC,
 * and CheckedChannel checksumming only the bytes it adds.
 */
package com.drabenix.util.nio.channels;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drabenix.util.ByteArraySequence;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;
import org.junit.jupiter.api.Test;

class ByteChannelTest {

    private static byte[] text() {
        byte[] text = new byte[3600];
        // The fixed seed gives the same 3600 bytes on every run.
        new Random(8).nextBytes(text);
        return text;
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    /** Reads the channel to its end into one buffer, a few bytes at a time. */
    private static byte[] readAll(ReadableByteChannel channel) throws IOException {
        // 8000 bytes is more than any input in these tests, so dst never fills.
        ByteBuffer dst = ByteBuffer.allocate(8000);
        int n;
        do {
            // The duplicate shares dst's bytes but has its own position and limit. The limit caps
            // each read at 100 bytes past dst's position.
            ByteBuffer window = dst.duplicate();
            window.limit(Math.min(dst.position() + 100, dst.capacity()));
            n = channel.read(window);
            // dst's position moves forward by whatever the read added; dst's own limit stays at
            // its capacity.
            dst.position(window.position());
        } while (n != -1);
        // Only the bytes filled so far are returned, not the whole 8000.
        return Arrays.copyOf(dst.array(), dst.position());
    }

    /** The gzip bytes split over a byte buffer, a byte array and a second chunk. */
    private static GZipChannel open(byte[] gz) throws IOException {
        // The buffer is left after put, unflipped, with position 5. ByteBufferChannel reads the
        // bytes before the position, as the "hello" check below also shows.
        ByteBuffer head = ByteBuffer.allocate(5).put(gz, 0, 5);
        ByteBufferChannel headChannel = new ByteBufferChannel(head);
        // Marks the head as ended, so once its 5 bytes are read the SequenceChannel can move on to
        // the array channel.
        headChannel.markEOS();
        ChunkedByteChannel chunks = new ChunkedByteChannel();
        // Example: for 1000 gzip bytes, half is 500. The first chunk is bytes 0–4 from the head
        // plus 495 bytes from offset 5; the second chunk is bytes 500–999.
        int half = gz.length / 2;
        chunks.addChunk(new SequenceChannel(headChannel, new ByteArrayChannel(gz, 5, half - 5)), false);
        chunks.addChunk(new ByteArraySequence(gz, half, gz.length - half), true);
        return new GZipChannel(chunks, 64);
    }

    @Test
    void gunzipsThroughTheChannelChain() throws IOException {
        byte[] text = text();
        assertArrayEquals(text, readAll(open(gzip(text))));
        ByteBuffer xabc = ByteBuffer.wrap("xabc".getBytes());
        // With position 1, the channel reads from the position to the limit and skips the "x".
        xabc.position(1);
        assertEquals("abc", new String(readAll(new ByteArrayChannel(xabc))), "the position-limit range");
        // Offset 2 and length 3 of "..abc.." select "abc".
        assertEquals("abc", new String(readAll(new ByteArrayChannel(ByteBuffer.wrap("..abc..".getBytes()), 2, 3))), "an index in the buffer");
        ByteBufferChannel hello = new ByteBufferChannel(ByteBuffer.allocate(16).put("hello".getBytes()));
        // Reads "he" out of "hello", leaving "llo" unread.
        hello.read(ByteBuffer.allocate(2));
        assertEquals(2, hello.write(ByteBuffer.wrap("XY".getBytes())));
        hello.markEOS();
        assertEquals("lloXY", new String(readAll(hello)), "a write goes after the unread bytes");
    }

    @Test
    void checksumsCoverOnlyTheNewBytesAndACorruptCrcIsRefused() throws IOException {
        byte[] gz = gzip(text());
        // Only the trailer is changed and the deflate data is intact, so the read can fail only at
        // the CRC check. The gzip trailer is the CRC-32 followed by the length, both 4 bytes.
        gz[gz.length - 8] ^= 1; // first byte of the CRC in the trailer
        GZipChannel corrupt = open(gz);
        assertThrows(IOException.class, () -> readAll(corrupt));

        // dst already holds 3 bytes, so its position is 3 before the read.
        ByteBuffer dst = ByteBuffer.allocate(10).put(new byte[] {9, 9, 9});
        CheckedChannel checked = new CheckedChannel(new ByteArrayChannel(new byte[] {1, 2, 3, 4}), new CRC32());
        assertEquals(4, checked.read(dst));
        // 3 earlier bytes + 4 new = position 7. The limit stays at 10.
        assertEquals(7, dst.position());
        assertEquals(10, dst.limit());
        CRC32 expected = new CRC32();
        expected.update(new byte[] {1, 2, 3, 4});
        // The checksum matches bytes 1–4 alone, so the 9s that were already in dst are not
        // included.
        assertEquals(expected.getValue(), checked.getChecksum().getValue());
    }
}
