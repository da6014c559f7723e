/*
 * Groups small checks on several helpers. These cover field-by-field ordering in Version and
 * MutableInteger, mapping between function names and codes, parsing option lists separated by '|',
 * numeric session ids, HashFunction, and a ZipUtils round trip through a temporary directory.
 */
package com.drabenix.util.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.error.server.InvalidSessionIdFormatException;
import com.drabenix.util.MutableInteger;
import com.drabenix.util.Version;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmallHelpersTest {

    @Test
    void versionsTranslationsOptionsSessionIdsAndHashes() throws Exception {
        // The first fields decide, since 1 < 17.
        assertTrue(new Version("1.4.2_05").compareTo(new Version("17.0.2")) < 0);
        assertTrue(new Version("1.4.2_06").compareTo(Version.JRE_1_4_2_05) > 0);
        // fields are compared in turn, not as a weighted sum
        assertEquals(-1, new Version("1.4.10").compareTo(new Version("1.5.0")));
        // 0 < 1 in the third field decides, so the "_292" part is never compared.
        assertEquals(-1, new Version("1.8.0_292").compareTo(new Version("1.8.1")));
        // MAX_VALUE minus -1 would overflow to a negative number, so this case shows the
        // comparison does not subtract.
        assertTrue(new MutableInteger(Integer.MAX_VALUE).compareTo(new MutableInteger(-1)) > 0);

        // Each word maps to its function code, and the unknown "bogus" maps to 0.
        assertArrayEquals(new int[] {4, 13, 0},
                TranslationFactory.getTranslation(TranslationFactory.T_FUNCTION).translateList("logon query bogus"));
        // Code 11 translates back to "commit".
        assertEquals("commit", TranslationFactory.getTranslation(TranslationFactory.T_FUNCTION).translate(11));

        // createOptions ignores the unknown name and keeps the others, but isOptionValid rejects
        // any list that contains an unknown name.
        Options options = Options.createOptions("result|xheader|bogus");
        assertTrue(options.isOptionEnabled(Options.RESULT));
        assertTrue(options.isOptionEnabled(Options.XHEADER));
        assertFalse(options.isOptionEnabled(Options.COMPLETION));
        assertFalse(Options.isOptionValid("result|bogus"));

        assertEquals(42L, new SessionId("42").getInternalId());
        // A session id must be numeric, so "abc" throws.
        assertThrows(InvalidSessionIdFormatException.class, () -> new SessionId("abc"));

        // For this string, HashFunction.hash gives the same value as String.hashCode.
        assertEquals("configuration".hashCode(), HashFunction.hash("configuration"));
    }

    @Test
    void zipAndUnzipRoundTrip(@TempDir Path dir) throws Exception {
        File file = Files.writeString(dir.resolve("data.txt"), "zipped text").toFile();
        File zip = dir.resolve("data.zip").toFile();
        assertTrue(ZipUtils.zip(zip, new File[] {file}));
        // The source file is deleted, so the unzip below must create it again at the same path.
        assertTrue(file.delete());
        // The returned list holds one entry per extracted file.
        List files = ZipUtils.unzipfromFile(zip);
        assertEquals(1, files.size());
        assertEquals("zipped text", Files.readString(file.toPath()));
    }
}
