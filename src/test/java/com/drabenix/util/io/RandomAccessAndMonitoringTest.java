/*
 * Checks seeking, mark and reset in RandomAccessWrapper over a plain input stream. It also checks
 * the monitor and trace streams that copy passing bytes elsewhere, and RollingFilePrintWriter's
 * rollover into numbered files.
 */
package com.drabenix.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RandomAccessAndMonitoringTest {

    /** Counts how often it is closed. */
    private static final class Source extends ByteArrayInputStream {
        /**
         * Number of close calls, so the test can tell whether the wrapper closed its source.
         */
        int closed;

        Source(String text) {
            super(text.getBytes());
        }

        @Override
        public void close() {
            closed++;
        }
    }

    @Test
    void randomAccessWrapperSeeksMarksResetsAndClosesItsSource() throws Exception {
        Source source = new Source("0123456789");
        RandomAccessWrapper in = new RandomAccessWrapper(source);
        // Nothing is read at construction, so all 10 bytes are still available.
        assertEquals(10, source.available(), "the source is read only on demand");
        assertEquals('0', in.read());
        in.mark(100);
        byte[] three = new byte[3];
        assertEquals(3, in.read(three));
        assertEquals("123", new String(three));
        in.reset();
        assertEquals('1', in.read());
        in.seek(7);
        assertEquals('7', in.read());
        // Seeking back from 8 to 2 and then reading 2 shows that bytes already passed can still be
        // reached.
        in.seek(2);
        assertEquals(2, in.getPosition());
        assertEquals('2', in.read());
        in.seek(8);
        in.mark(100);
        in.seek(2);
        in.read();
        // The mark set at 8 survives a seek back to 2 and a read. Position 8 is where reading had
        // reached after the earlier read at 7.
        in.reset();
        assertEquals('8', in.read(), "reset returns to a mark at the end of what was read");
        in.seek(3);
        assertEquals('3', in.read());
        in.close();
        assertEquals(1, source.closed);

        Source kept = new Source("ab");
        // The false argument leaves the source open when the wrapper is closed.
        new RandomAccessWrapper(kept, false).close();
        assertEquals(0, kept.closed);
    }

    @Test
    void monitorAndTraceStreamsCopyWhatPasses(@TempDir Path dir) throws Exception {
        String name = dir.resolve("data.bin").toString();
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        ByteArrayOutputStream debugger = new ByteArrayOutputStream();
        // The monitor wraps a trace stream, so the bytes go to target, to debugger and to a copy
        // file beside data.bin.
        MonitorOutputStream out = new MonitorOutputStream(name, new TraceOutputStream(target, debugger), true);
        out.write("hello".getBytes(), 1, 3);
        out.write('!');
        out.close();
        assertEquals("ell!", target.toString());
        assertEquals("ell!", debugger.toString());
        MonitorInputStream in = new MonitorInputStream(name, new ByteArrayInputStream("xyz".getBytes()), true);
        assertEquals("xyz", new String(StreamHelper.copy(in)));
        in.close();
        StringBuilder copies = new StringBuilder();
        // The digits between dashes vary from run to run, so they are cut out before matching
        // names such as output-data.bin.
        for (File f : dir.toFile().listFiles()) copies.append(f.getName().replaceAll("-\\d+-", "-")).append('=').append(Files.readString(f.toPath())).append(' ');
        assertTrue(copies.toString().contains("output-data.bin=ell! "), copies.toString());
        assertTrue(copies.toString().contains("input-data.bin=xyz "), copies.toString());
        new MonitorOutputStream("bare.mon", new ByteArrayOutputStream(), true).close();
        new MonitorInputStream("bare.mon", new ByteArrayInputStream(new byte[0]), true).close();
        File[] beside = new File(".").listFiles((d, n) -> n.matches("(in|out)put-\\d+-bare\\.mon"));
        // The copies land in the working directory, so they are deleted before the count is
        // asserted, leaving none behind even if the assertion fails.
        for (File f : beside) f.delete();
        assertEquals(2, beside.length, "a bare file name is copied beside it, in the working directory");
    }

    @Test
    void rollingFilePrintWriterRollsOver(@TempDir Path dir) throws Exception {
        String name = dir.resolve("roll.log").toString();
        RollingFilePrintWriter writer = new RollingFilePrintWriter(name, true, 100);
        // Every line is "line" and two digits, zero-padded below 10, plus a line separator. Thirty
        // of them under a 100-character limit give the current file plus .1 and .2, and no .3.
        for (int i = 0; i < 30; i++) writer.println("line " + (i < 10 ? "0" : "") + i);
        writer.close();
        assertTrue(new File(name + ".1").exists());
        assertTrue(new File(name + ".2").exists());
        assertFalse(new File(name + ".3").exists());
        String all = Files.readString(Path.of(name + ".2")) + Files.readString(Path.of(name + ".1")) + Files.readString(Path.of(name));
        assertEquals(30, all.lines().count());
        assertTrue(all.startsWith("line 00") && all.strip().endsWith("line 29"), all);
    }
}
