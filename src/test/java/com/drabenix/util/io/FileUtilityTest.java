/*
 * Checks that FileUtility writes text in a named encoding and reads it back, and that getExtension
 * ends the extension before a query string.
 */
package com.drabenix.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.drabenix.util.CharString;

class FileUtilityTest {

    @Test
    void writesAndReadsTextAndFindsTheExtension(@TempDir Path dir) throws Exception {
        File f = dir.resolve("t.txt").toFile();
        FileUtility.writeToFile(f, "h\u00e9llo", "UTF-8");
        assertEquals("h\u00e9llo", FileUtility.toString(f, "UTF-8"));
        assertEquals("txt", FileUtility.getExtension(new CharString("x/a.txt?q=1"), false).toString());
    }
}
