/*
 * Checks that SpamFilter encryption with an 8-byte key changes a 16-byte text and that decryption
 * restores it. It also checks that the file-based methods give the same bytes as the in-memory
 * methods.
 */
package com.drabenix.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpamFilterTest {

    @Test
    void blowfishRoundTripsBytesAndFiles(@TempDir Path dir) throws Exception {
        byte[] key = "12345678".getBytes("US-ASCII");
        byte[] clear = "sixteen bytes!!!".getBytes("US-ASCII");
        byte[] encrypted = SpamFilter.encrypt(clear, key);
        // The ciphertext must differ from the input, which shows that the input was not passed
        // through unchanged.
        assertFalse(Arrays.equals(clear, encrypted));
        assertArrayEquals(clear, SpamFilter.decrypt(encrypted, key));

        Path in = Files.write(dir.resolve("clear"), clear);
        Path out = dir.resolve("encrypted");
        // encryptFile reports success as a boolean instead of throwing.
        assertTrue(SpamFilter.encryptFile(in.toString(), out.toString(), key));
        // The file written must match the bytes from encrypt, so encryption with a fixed key must
        // give the same output each time and both paths must use the same format.
        assertArrayEquals(encrypted, Files.readAllBytes(out));
        assertArrayEquals(clear, SpamFilter.decryptFile(out.toString(), key));
    }
}
