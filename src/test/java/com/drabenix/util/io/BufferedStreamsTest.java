/*
 * Checks that the buffered byte streams and the buffered writer pass data through unchanged when a
 * write is smaller than the buffer, fills it or exceeds it. It also checks that the overflow input
 * streams skip and read correctly at the edges.
 */
package com.drabenix.util.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class BufferedStreamsTest {

    @Test
    void overflowAndUnsyncStreamsKeepEveryByteInOrder() throws Exception {
        byte[] data = new byte[40];
        // Each byte is i*7 wrapped to a byte, so any reordering or lost block changes the result.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        BufferedOverflowOutputStream out = new BufferedOverflowOutputStream(16);
        out.write(data, 0, 10);
        // The 40 bytes exceed the 16-byte buffer, so the read-back spans both what stayed in
        // memory and what went past it.
        out.write(data, 10, 30);
        out.close();
        BufferedOverflowInputStream in = new BufferedOverflowInputStream(out);
        assertArrayEquals(data, StreamHelper.copy(in));
        in.close();
        BufferedOverflowOutputStream ten = new BufferedOverflowOutputStream(16);
        ten.write(data, 0, 10);
        ten.close();
        // 1L << 32 is 4294967296, above Integer.MAX_VALUE, yet skip returns only the 10 bytes
        // actually held.
        assertEquals(10, new BufferedOverflowInputStream(ten).skip(1L << 32), "a count above the int range");
        assertEquals(0, new BufferedOverflowInputStream(ten).read(new byte[1], 0, 0), "a read of length 0");
        // Writing 10 bytes through a 4-byte buffer makes the stream spill, so this skip runs over
        // the overflow file.
        BufferedOverflowOutputStream spilled = new BufferedOverflowOutputStream(4);
        spilled.write(data, 0, 10);
        spilled.close();
        assertEquals(10, new BufferedOverflowInputStream(spilled).skip(1L << 32), "the overflow file skips what it holds");
        assertEquals(10, new ByteBufferInputStream(ByteBuffer.wrap(data, 0, 10)).skip(1L << 32));

        ByteArrayOutputStream target = new ByteArrayOutputStream();
        UnsyncBufferedOutputStream unsync = new UnsyncBufferedOutputStream(target, 4);
        // With a 4-byte buffer, the writes are 3 bytes, then 1 byte that fills the buffer, then 6
        // bytes larger than it, then 2 more; flush must emit all 12 in order.
        unsync.write("abc".getBytes(), 0, 3);
        unsync.write('d');
        unsync.write("efghij".getBytes(), 0, 6);
        unsync.write("kl".getBytes(), 0, 2);
        unsync.flush();
        assertEquals("abcdefghijkl", target.toString());
    }

    @Test
    void bufferedWriterKeepsTheCharactersThatFillTheBuffer() throws Exception {
        StringWriter target = new StringWriter();
        BufferedWriter writer = new BufferedWriter(target, 10);
        writer.write("abcdefg");
        writer.write("hijkl".toCharArray(), 0, 5);
        writer.write("mnopqrst");
        writer.write("uvwxyz");
        writer.write("_0123_", 1, 4);
        writer.flush();
        assertEquals("abcdefghijklmnopqrstuvwxyz0123", target.toString());
    }
}
