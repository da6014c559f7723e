package com.drabenix.util.io.text;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BinaryContentDetectorTest {

    @Test
    void controlCharactersMakeContentBinary() {
        assertTrue(BinaryContentDetector.isBinaryContent("hello\u0001".toCharArray(), 6));
        assertFalse(BinaryContentDetector.isBinaryContent("hello".toCharArray(), 5));
        assertTrue(BinaryContentDetector.isBinaryContent("hello\u0001".getBytes(), 6));
        assertFalse(BinaryContentDetector.isBinaryContent("hello\r\n".getBytes(), 7));
    }
}
