package com.drabenix.util;

import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

public class NanoTimer extends AbstractTimer {
    public NanoTimer () {
        super(CurrentTime.getInstance(TimeUnit.NANOSECONDS));
    }

    /**
     * Convenience method for dumping timer information to the
     * passed-in PrintStream.
     *
     * @param stream PrintStream that timer information is written to
     */
    public void output (PrintStream stream) {
        stream.print(" count: " + format(m_count, 10));
        stream.print(", longest: " + format(m_longest, 10));
        stream.print(", total: " + format(m_total, 20));
        stream.println();
    }

    /**
     * Appends timer info of passed in Object to this object's
     * timer info.  Useful for multithreaded applications for producing a
     * run-level statistic set.
     *
     * @param timer Timer whose data will be appended to this
     * objects timer info
     */
    public void merge (Timer timer) {
        m_count += timer.getCount();
        m_longest = Math.max(m_longest, timer.getLongest());
        m_total += timer.getTotal();
    }

    /**
     * Left-pads to reccomendedMax characters; a 3-digit count padded to 10 takes substring(3) of
     * the spaces, which leaves 7 spaces.
     */
    private String format (int param, int reccomendedMax) {
        String paramString = String.valueOf(param);

        int paramLength = paramString.length();

        // A value longer than reccomendedMax is printed in full without padding.
        return "          ".substring(10 - Math.max(0, reccomendedMax - paramLength)) + paramString;
    }

    private String format (long param, int reccomendedMax) {
        String paramString = String.valueOf(param);
        int paramLength = paramString.length();

        return "                    ".substring(20 - Math.max(0, reccomendedMax - paramLength))
            + paramString;
    }

    /**
     * Returns formatted string of this object's timer info.
     *
     * @return String containing timer info
     */
    public String toString () {
        final UnsyncStringBuffer buf = new UnsyncStringBuffer();

        buf.append(" count: " + format(m_count, 10));
        buf.append(" current: " + format(m_current, 20));
        buf.append(", total: " + format(m_total, 20));
        buf.append(", longest: " + format(m_longest, 20));

        return buf.toString();
    }
}
