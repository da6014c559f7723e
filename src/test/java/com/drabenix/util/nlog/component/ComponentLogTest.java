/*
 * Tests the "lock" component log against a temporary home folder set through the
 * SystemConstants.TIGERLOGIC_HOME_PROPERTY property. Entries from LockComponentLog go to
 * logs/lock_0.log, each wrapped in a time-stamped <lock> element. Output past MAX_OUTPUT_SIZE
 * rolls over to lock_1.log, and disabling with true deletes both files. The property's earlier
 * value is put back in finally, so other tests see it unchanged.
 */
package com.drabenix.util.nlog.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.util.SystemConstants;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComponentLogTest {

    @Test
    void writesTaggedEntriesIntoTheHomeLogsFolderRollsOverAndCleansUp(@TempDir Path home) throws Exception {
        String previous = System.getProperty(SystemConstants.TIGERLOGIC_HOME_PROPERTY);
        System.setProperty(SystemConstants.TIGERLOGIC_HOME_PROPERTY, home.toString());
        try {
            assertTrue(ComponentLogFactory.enableComponentLog("lock", false));
            ComponentLogable log = LockComponentLog.getInstance();
            log.log("hello");
            // Offset 1 and length 2 of "abcd" write "bc".
            log.log("abcd".toCharArray(), 1, 2);
            log.log("AB".getBytes(StandardCharsets.US_ASCII));

            Path first = home.resolve("logs").resolve("lock_0.log");
            List<String> lines = Files.readAllLines(first);
            assertTrue(lines.get(0).matches("<lock time-stamp='.+'>"), lines.get(0));
            assertEquals(List.of("hello", "</lock>"), lines.subList(1, 3));
            assertEquals(List.of("bc", "</lock>"), lines.subList(4, 6));
            assertEquals(List.of("AB", "</lock>"), lines.subList(7, 9));

            char[] block = new char[64 * 1024];
            // Runs MAX_OUTPUT_SIZE / 65536 + 1 times. With integer division this always writes
            // more than MAX_OUTPUT_SIZE chars, so the next entry goes to the second file.
            for (int i = 0; i <= ComponentLogable.MAX_OUTPUT_SIZE / block.length; i++)
                log.log(block);
            log.log("after the limit");
            Path second = home.resolve("logs").resolve("lock_1.log");
            assertTrue(Files.readString(second).contains("after the limit"));

            // The true argument also deletes the log files, which the two checks below confirm.
            assertTrue(ComponentLogFactory.disableComponentLog("lock", true));
            assertFalse(Files.exists(first));
            assertFalse(Files.exists(second));
        } finally {
            if (previous == null)
                System.clearProperty(SystemConstants.TIGERLOGIC_HOME_PROPERTY);
            else
                System.setProperty(SystemConstants.TIGERLOGIC_HOME_PROPERTY, previous);
        }
    }
}
