/*
 * Checks two timing and control helpers. The timer test measures a real 5 ms sleep with a
 * NanoTimer. It then gives an AbstractTimer a fake clock so its single interval is known exactly,
 * merges that timer into the first one and expects both printouts to report the interval as the
 * longest. The stack test pushes a unit that pops itself from another thread when cancelled,
 * checks the printed trace and the cancel result, and repeats both with a stack nested inside a
 * stack. Last, it pushes and pops from two threads at once and checks that neither blocks the
 * other.
 */
package com.drabenix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TimerAndExecutionStackTest {

    @Test
    void timersMeasureBeginToEnd() throws InterruptedException {
        Timer timer = new NanoTimer();
        timer.begin();
        Thread.sleep(5);
        timer.end();
        assertEquals(1, timer.getCount());
        // The bound is one millisecond under the 5 ms sleep, expressed in nanoseconds.
        assertTrue(timer.getTotal() > 4_000_000L, "total " + timer.getTotal());
        // a value wider than its column is printed in full
        AbstractTimer slow = new AbstractTimer(new CurrentTime() {
            long now;
            // Each read advances the clock by 12,000,000,000 ns, so begin reads 12,000,000,000 and
            // end reads 24,000,000,000, giving one interval of exactly 12,000,000,000.
            public long get() { return now += 12_000_000_000L; }
            public TimeUnit getTimeUnit() { return TimeUnit.NANOSECONDS; }
        });
        slow.begin();
        slow.end();
        timer.merge(slow);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        slow.output(new PrintStream(out, true));
        timer.output(new PrintStream(out, true));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences; 2 means the merged timer printed the same longest value as the
        // slow one.
        assertEquals(2, out.toString().split("longest: 12000000000,", -1).length - 1, out.toString());
    }

    /** A unit that pops itself off its stack shortly after it is asked to cancel. */
    static class Unit implements ExecutionUnit {
        final ExecutionStack stack;

        Unit(ExecutionStack stack) {
            this.stack = stack;
        }

        public StackTraceElement getStackTraceElement() {
            return new StackTraceElement("unit", 3, 7);
        }

        public void describe(Writer w) {
        }

        public void cancel(CancellationRequest cr) {
            // This method returns at once and the pop happens 50 ms later on a new thread, so
            // ExecutionStack.cancel has to wait for that pop to report the query as completed.
            new Thread(() -> {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupted sleep ends the thread without popping the unit.
                    return;
                }
                stack.pop(this);
            }).start();
        }

        public boolean isInteractive() {
            return false;
        }
    }

    @Test
    void executionStackTracesAndCancels() throws Exception {
        ExecutionStack stack = new ExecutionStack();
        stack.push(new Unit(stack));
        StringWriter out = new StringWriter();
        stack.printStackTrace(out);
        assertEquals("unit (line [3] offset [7])", out.toString().trim());
        // the unit pops itself after the cancel, which wakes the waiting cancel
        assertEquals(ExecutionStack.QUERY_COMPLETED, stack.cancel(5000));

        ExecutionStack outer = new ExecutionStack();
        // An ExecutionStack is pushed as a unit of another stack.
        outer.push(new ExecutionStack());
        // a nested stack has no element of its own and prints as the placeholder
        StringWriter nested = new StringWriter();
        outer.printStackTrace(nested);
        assertEquals("Unknown", nested.toString().trim());
        assertEquals(ExecutionStack.CANCEL_SUCCESS, outer.cancel());

        // pop(unit) on one thread and pop() on another do not lock each other out
        ExecutionStack shared = new ExecutionStack();
        // A unit pushed first sits below everything the two threads push.
        shared.push(new Unit(shared));
        Unit u = new Unit(shared), v = new Unit(shared);
        Thread[] poppers = {
            new Thread(() -> { for (int i = 0; i < 100_000; i++) { shared.push(u); shared.pop(u); } }),
            new Thread(() -> { for (int i = 0; i < 100_000; i++) { shared.push(v); shared.pop(); } }) };
        for (Thread t : poppers) {
            // Daemon threads cannot keep the JVM running if they stay blocked and the test fails.
            t.setDaemon(true);
            t.start();
        }
        for (Thread t : poppers) {
            // Each thread gets up to 5 s; a thread still alive after its join fails the test.
            t.join(5000);
            assertFalse(t.isAlive());
        }
    }
}
