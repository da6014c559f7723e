/*
 * Checks that OutputStreamWriter turns text into the same bytes as String.getBytes, even when a
 * surrogate pair is split across calls, and that it throws for an unknown encoding name.
 */
package com.drabenix.util.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class OutputStreamWriterTest {

    @Test
    void encodesLikeStringGetBytesAndRejectsAnUnknownEncoding() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3000; i++) sb.append("a\u00e9\u20ac");
        String text = sb + "x\uD83D\uDE00y";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStreamWriter writer = new OutputStreamWriter(bytes, "UTF-8");
        // split falls just after the high surrogate, so the first write ends halfway through the
        // pair and the writer must hold it for the next call.
        int split = text.indexOf('\uD83D') + 1;
        writer.write(text, 0, split);
        writer.write(text, split, text.length() - split);
        writer.close();
        assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), bytes.toByteArray());
        assertThrows(UnsupportedEncodingException.class, () -> new OutputStreamWriter(bytes, "no-such-encoding"));
    }
}
