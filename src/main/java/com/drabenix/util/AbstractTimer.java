/*
 * Collects elapsed-time statistics over repeated intervals, each marked by a begin call and an end
 * call and measured with a CurrentTime source. begin counts the interval and stores the start
 * reading in m_current. end turns that reading into the interval length and adds it to the total
 * and the longest. merge folds in another Timer's count, total and longest, and output prints
 * those three figures in padded columns. Calls must alternate begin then end, because between them
 * m_current holds a start reading, not a duration.
 */
package com.drabenix.util;

import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

public class AbstractTimer implements Timer {
        protected final CurrentTime m_currentTime;
        protected int m_count;
        /**
         * Holds the start reading between begin and end, and the length of the last interval after
         * end.
         */
        protected long m_current;
        protected long m_longest;
        protected long m_total;

        protected AbstractTimer(CurrentTime currentTime) {
            assert currentTime != null;
            m_currentTime = currentTime;
        }

        @Override
        public final int getCount() {
            return m_count;
        }

        @Override
        public final long getCurrent() {
            return m_current;
        }

        @Override
        public final long getLongest() {
            return m_longest;
        }

        @Override
        public final long getTotal() {
            return m_total;
        }

        @Override
        public final void begin() {
            m_count += 1;
            m_current = m_currentTime.get();
        }

        @Override
        public final void end() {
            // The start reading is replaced by the duration; e.g. start 100 and now 130 give 30,
            // which is then added to the total.
            m_current = m_currentTime.get() - m_current;
            m_total += m_current;
            m_longest = Math.max(m_longest, m_current);
        }

        @Override
        public void clear() {
            // Resets the count as well, so a cleared timer merges into another as if it had never
            // run.
            m_current = m_total = m_longest = m_count = 0;
        }

        @Override
        public void output(PrintStream out) {
            out.print(" count: " + format(m_count, 10));
            out.print(", longest: " + format(m_longest, 10));
            out.print(", total: " + format(m_total, 20));
            out.println();
        }

        @Override
        public void merge(Timer timer) {
            // m_current is left alone, so getCurrent still reports this timer's own last interval
            // after a merge.
            m_count += timer.getCount();
            m_longest = Math.max(m_longest, timer.getLongest());
            m_total += timer.getTotal();
        }

        @Override
        public void release() {
        }

        public static Timer create(TimeUnit timeUnit) {
            // The clock is the CurrentTime obtained for the given unit, so every figure is in that
            // unit.
            return new AbstractTimer(CurrentTime.getInstance(timeUnit));
        }

        private String format(int value, int columnSize) {
            final String whitespace = "          ";
            final String strValue = String.valueOf(value);
            // Left-pads to columnSize using the fixed blank string; e.g. value 42, columnSize 10
            // gives wsIndex 2 and eight spaces. columnSize must not exceed the blank string's
            // length, and a value wider than the column is printed in full without padding.
            final int wsIndex = whitespace.length() - (columnSize - strValue.length());
            return whitespace.substring(Math.min(wsIndex, whitespace.length())) + strValue;
        }

        /**
         * Uses the same padding rule as the int overload, but with a twenty-blank string, so
         * columnSize may be at most 20; output asks for 20 for the total.
         */
        private String format(long value, int columnSize) {
            final String whitespace = "                    ";
            final String strValue = String.valueOf(value);
            final int wsIndex = whitespace.length() - (columnSize - strValue.length());
            return whitespace.substring(Math.min(wsIndex, whitespace.length())) + strValue;
        }
    }
