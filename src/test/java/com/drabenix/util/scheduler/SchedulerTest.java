package com.drabenix.util.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class SchedulerTest {

    static final class Tick extends AbstractRecurringEvent {
        final AtomicInteger runs = new AtomicInteger();

        Tick(String name, long interval) { super(name, interval); }

        protected void doExecute() { runs.incrementAndGet(); }
    }

    static void awaitRuns(Tick tick, int runs) throws InterruptedException {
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
            int runs = tick.runs.get();
            assertTrue(runs >= 6 && runs <= 11, "runs: " + runs);
            assertTrue(scheduler.deregister(id));
            Thread.sleep(250);
            assertEquals(runs, tick.runs.get());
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
            assertTrue(early.runs.get() >= 1 && late.runs.get() >= 1);
        } finally {
            scheduler.shutdown();
        }
    }

    @Test
    void queuedTaskKeepsItsTimeWhenTheEventIsRescheduled() throws Exception {
        Tick tick = new Tick("shared", 100);
        ScheduledTask first = new ScheduledTask(tick);
        first.reschedule();
        long due = first.getTimestamp();
        Thread.sleep(20);
        new ScheduledTask(tick).reschedule();
        assertEquals(due, first.getTimestamp());
    }
}
