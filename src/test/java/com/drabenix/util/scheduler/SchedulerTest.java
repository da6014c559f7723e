/*
 * Runs the Scheduler singleton and its helpers. Tick counts its runs, Once releases a semaphore
 * when run, and Timed recurs every 100 ms with an end time and counts stop and release calls. Each
 * scheduler test calls startup or startupTestMode before registering and calls shutdown in a
 * finally block, so the next test can start the singleton again. register returns an id, which
 * deregister takes. The last two tests use the package's own Semaphore and ScheduledTask directly,
 * without the scheduler thread.
 */
package com.drabenix.util.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.drabenix.util.event.DefaultEventNotifier;

import org.junit.jupiter.api.Test;

class SchedulerTest {

    static final class Tick extends AbstractRecurringEvent {
        /**
         * The count is atomic because the scheduler thread increments it while the test thread
         * reads it.
         */
        final AtomicInteger runs = new AtomicInteger();

        Tick(String name, long interval) { super(name, interval); }

        protected void doExecute() { runs.incrementAndGet(); }
    }

    /** Runs once, at once. */
    static final class Once extends DefaultEventNotifier implements Schedulable {
        final Semaphore ran;

        Once(Semaphore ran) { this.ran = ran; }

        public boolean isRecurrent() { return false; }
        public long getTimeLimit() { return NO_MORE_RESCHEDULES; }
        /**
         * The timestamp is the current time, so the task is due at once.
         */
        public TimeResult schedule() { return new TimeResult(System.currentTimeMillis(), -1); }
        public void execute() { ran.release(); }
        public void stop() { }
        public void release() { }
        public boolean isExecuting() { return false; }
        public String getIdentifer() { return "once"; }
    }

    /** Recurs every 100 ms, each run with an end 90 ms after its start; counts stop and release calls. */
    static final class Timed extends DefaultEventNotifier implements Schedulable {
        final AtomicInteger calls = new AtomicInteger();

        public boolean isRecurrent() { return true; }
        public long getTimeLimit() { return Long.MAX_VALUE; }
        public TimeResult schedule() {
            // Each run starts 100 ms after its schedule call and ends 90 ms later, 10 ms before
            // the next start.
            long next = System.currentTimeMillis() + 100;
            return new TimeResult(next, next + 90);
        }
        public void execute() { }
        public void stop() { calls.incrementAndGet(); }
        /**
         * stop and release share one counter, so a call to either after deregistration changes the
         * count.
         */
        public void release() { calls.incrementAndGet(); }
        public boolean isExecuting() { return false; }
        public String getIdentifer() { return "timed"; }
    }

    static void awaitRuns(Tick tick, int runs) throws InterruptedException {
        // Polls at most 200 times, every 10 ms, for about two seconds, and returns without
        // failing; the caller checks the counts.
        for (int i = 0; i < 200 && tick.runs.get() < runs; i++)
            Thread.sleep(10);
    }

    @Test
    void recurringEventRunsUntilDeregistered() throws Exception {
        Scheduler scheduler = Scheduler.getInstance();
        scheduler.startup();
        try {
            Tick tick = new Tick("tick", 100);
            long id = scheduler.register(tick);
            Thread.sleep(1000);
            assertTrue(scheduler.deregister(id));
            int runs = tick.runs.get();
            // One second at a 100 ms interval gives about 10 runs; accepting 6 to 11 leaves room
            // for timing on either side.
            assertTrue(runs >= 6 && runs <= 11, "runs: " + runs);
            Thread.sleep(250);
            // No run may happen in the 250 ms after deregistration.
            assertEquals(runs, tick.runs.get());

            // deregistering a task with an end time drops its end task too
            for (int i = 0; i < 3; i++) {
                Timed timed = new Timed();
                long timedId = scheduler.register(timed);
                // Waits of 330, 360 and 390 ms put the deregistration at different points of the
                // 100 ms cycle.
                Thread.sleep(330 + 30 * i);
                assertTrue(scheduler.deregister(timedId));
                int calls = timed.calls.get();
                Thread.sleep(250);
                // An unchanged count over 250 ms shows that nothing called stop or release after
                // deregistration.
                assertEquals(calls, timed.calls.get(), "round " + i);
            }

            // a task registered just as the thread goes to sleep on an empty queue still runs
            Semaphore ran = new Semaphore(0);
            // Each round waits up to a second for its task to run before registering the next, so
            // each registration comes after the previous task has run.
            for (int i = 0; i < 5000; i++) {
                scheduler.register(new Once(ran));
                assertTrue(ran.tryAcquire(1, TimeUnit.SECONDS), "round " + i);
            }
        } finally {
            scheduler.shutdown();
        }
    }

    @Test
    void aRunThatThrowsEndsItsRunAndLaterRunsHappen() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        AbstractRecurringEvent failing = new AbstractRecurringEvent("failing", 100) {
            protected void doExecute() {
                runs.incrementAndGet();
                // Every run throws after counting itself.
                throw new IllegalStateException("run " + runs);
            }
        };
        Scheduler scheduler = Scheduler.getInstance();
        scheduler.startup();
        try {
            long id = scheduler.register(failing);
            Thread.sleep(1000);
            scheduler.deregister(id);
            // A run that threw is no longer reported as executing.
            assertFalse(failing.isExecuting());
            // At least 6 runs in a second shows that runs kept coming after each throw.
            assertTrue(runs.get() >= 6, "runs: " + runs);
        } finally {
            scheduler.shutdown();
        }
    }

    @Test
    void testModeRunsATaskRegisteredAheadOfAWaitingOne() throws Exception {
        Scheduler scheduler = Scheduler.getInstance();
        scheduler.startupTestMode(-1);
        try {
            Tick late = new Tick("late", 300);
            Tick early = new Tick("early", 50);
            long lateId = scheduler.register(late);
            Thread.sleep(50); // the thread is now waiting for "late"
            long earlyId = scheduler.register(early);
            awaitRuns(early, 1);
            awaitRuns(late, 1);
            scheduler.deregister(earlyId);
            scheduler.deregister(lateId);
            // awaitRuns does not fail on its own, so both counts are checked here.
            assertTrue(early.runs.get() >= 1 && late.runs.get() >= 1);
        } finally {
            scheduler.shutdown();
        }
    }

    @Test
    void testModeWithAZeroWaitRunsAsWithTheDefaultWait() throws Exception {
        Scheduler scheduler = Scheduler.getInstance();
        scheduler.startupTestMode(0);
        try {
            Tick tick = new Tick("zero", 100);
            long id = scheduler.register(tick);
            Thread.sleep(1000);
            scheduler.deregister(id);
            assertTrue(tick.runs.get() >= 6, "runs: " + tick.runs.get());
        } finally {
            scheduler.shutdown();
        }
    }

    @Test
    void twoReleasesBeforeAWokenWaiterRunsWakeBothWaiters() throws Exception {
        // The package's own Semaphore is named in full because java.util.concurrent.Semaphore is
        // imported.
        com.drabenix.util.scheduler.Semaphore sem = new com.drabenix.util.scheduler.Semaphore();
        Thread[] waiters = new Thread[2];
        for (int i = 0; i < waiters.length; i++) {
            waiters[i] = new Thread(() -> {
                try {
                    sem.acquire();
                } catch (InterruptedException e) {
                }
            });
            waiters[i].setDaemon(true);
            waiters[i].start();
        }
        // Releases begin only after both threads are parked in acquire.
        for (Thread t : waiters)
            while (t.getState() != Thread.State.WAITING)
                Thread.sleep(1);
        // holding the lock keeps the first woken waiter from running until both releases are in
        synchronized (sem) {
            sem.release();
            sem.release();
        }
        // Both waiters must return, so each release must have woken its own waiter.
        for (Thread t : waiters) {
            t.join(1000);
            assertFalse(t.isAlive());
        }
    }

    @Test
    void queuedTaskKeepsItsTimeWhenTheEventIsRescheduled() throws Exception {
        Tick tick = new Tick("shared", 100);
        ScheduledTask first = new ScheduledTask(tick);
        // The first task gets its time from reschedule.
        first.reschedule();
        long due = first.getTimestamp();
        Thread.sleep(20);
        // A second task on the same event is rescheduled 20 ms later; the first task's time must
        // not move with it.
        new ScheduledTask(tick).reschedule();
        assertEquals(due, first.getTimestamp());
    }
}
