/*
 * Checks StreamHelper's copy, compare and simpleDiff on byte streams, and that
 * SerializationHelper's byte-array round trip returns an equal list.
 */
package com.drabenix.util.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StreamHelperTest {

    @Test
    void copiesAndComparesStreams() throws Exception {
        byte[] data = new byte[10000];
        // 10000 bytes of i wrapped to a byte, so every byte value appears.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // copy returns the number of bytes copied.
        assertEquals(data.length, StreamHelper.copy(new ByteArrayInputStream(data), out));
        assertArrayEquals(data, out.toByteArray());
        assertTrue(StreamHelper.compare(new ByteArrayInputStream(data), new ByteArrayInputStream(out.toByteArray())));
        // A 10-byte stream of zeros differs from the data in both length and content, so compare
        // returns false.
        assertFalse(StreamHelper.compare(new ByteArrayInputStream(data), new ByteArrayInputStream(new byte[10])));
        // simpleDiff gives the positions of the longer stream that differ or run past the shorter
        assertArrayEquals(new int[] {2}, StreamHelper.simpleDiff(new ByteArrayInputStream("abc".getBytes()),
            new ByteArrayInputStream("abd".getBytes())));
        assertArrayEquals(new int[] {2, 3}, StreamHelper.simpleDiff(new ByteArrayInputStream("ab".getBytes()),
            new ByteArrayInputStream("abXY".getBytes())));
    }

    @Test
    void serialisedObjectComesBackEqual() throws Exception {
        List<String> list = new ArrayList<>(List.of("a", "b"));
        // The round trip builds a list that must equal the original by content.
        assertEquals(list, SerializationHelper.deserializeFromByteArray(SerializationHelper.serializeToByteArray(list)));
    }
}
