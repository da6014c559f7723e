/*
 * Exercises processors built by ProcessorFactory on pooled threads from PoolFactory. The tests
 * check how many distinct threads carry workers, that a global thread limit set after a pool flush
 * still reaches that pool, and that idle threads survive repeated pool-monitor passes. They also
 * check that neither a throwing worker nor a failed thread checkout loses its thread or its
 * worker. Probe submits a batch of workers and blocks on a latch until all have run, recording
 * their threads and the peak number running at once.
 */
package com.drabenix.util.ntask;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.util.npool.PoolFactory;
import com.drabenix.util.npool.PoolFactoryContext;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class ProcessorTest {

    /** Runs workers on a processor and records their threads and how many ran at once. */
    static final class Probe {
        /**
         * A concurrent set, because workers add their thread from several pool threads at the same
         * time.
         */
        final Set<Thread> threads = ConcurrentHashMap.newKeySet();
        final AtomicInteger running = new AtomicInteger();
        final AtomicInteger most = new AtomicInteger();

        void run(Processor p, int count, CyclicBarrier together) throws Exception {
            CountDownLatch done = new CountDownLatch(count);
            for (int i = 0; i < count; i++)
                p.execute(worker("w", () -> {
                    threads.add(Thread.currentThread());
                    // incrementAndGet counts this worker among those running, and max keeps the
                    // highest count seen. For example, a third worker starting while two run makes
                    // running 3 and most at least 3.
                    most.accumulateAndGet(running.incrementAndGet(), Math::max);
                    try {
                        // With a barrier, each worker blocks until the barrier's parties arrive,
                        // so that many must run at once; without one, the short sleep only gives
                        // workers a chance to overlap.
                        if (together != null)
                            together.await(2, TimeUnit.SECONDS);
                        else
                            Thread.sleep(20);
                    } catch (Exception e) {
                        // The finally block still decrements and counts down, so a failed wait
                        // shows up as a wrong count rather than a latch timeout.
                        throw new IllegalStateException(e);
                    } finally {
                        running.decrementAndGet();
                        done.countDown();
                    }
                }));
            assertTrue(done.await(5, TimeUnit.SECONDS), "all workers ran");
        }
    }

    static Worker worker(String id, Runnable body) {
        return new Worker() {
            public void execute() { body.run(); }
            public String getId() { return id; }
        };
    }

    static Processor create(String name, int min, int max) {
        // Tests later fetch the pool from PoolFactory by this same name, so that is how they reach
        // a processor's pool.
        return ProcessorFactory.getProcessorFactory().createProcessor(name, new DefaultProcessorContext(min, max));
    }

    @Test
    void workersRunOnPooledThreadsWithinTheLimit() throws Exception {
        Processor p = create("ntask-job", 1, 2);
        Processor limited = create("ntask-limit", 1, 3);
        try {
            Probe probe = new Probe();
            probe.run(p, 5, null);
            // Five workers on a processor with a maximum of two must share at most two distinct
            // threads.
            assertTrue(probe.threads.size() <= 2, "threads: " + probe.threads.size());

            // a thread expiring must not stop the pool from hearing later limit changes
            PoolFactory.getInstance().retrievePool("ntask-limit").flush();
            // With the global limit at 1, the three workers on a maximum-3 processor must run one
            // at a time, so the peak must be exactly 1.
            PoolFactory.getInstance().setLimit(1);
            probe = new Probe();
            probe.run(limited, 3, null);
            assertEquals(1, probe.most.get());
        } finally {
            // PoolFactory is a shared singleton, so the limit is lifted again to keep later tests
            // unaffected.
            PoolFactory.getInstance().setLimit(Integer.MAX_VALUE);
            p.close();
            limited.close();
        }
    }

    @Test
    void idleThreadsAreKeptWhileThePoolMonitorRuns() throws Exception {
        // A 20 ms monitor sleep lets the pool monitor run several times during the 150 ms idle
        // pause below.
        PoolFactory.getInstance(new PoolFactoryContext() {
            public long getPoolMonitorSleepTime() { return 20; }
            public void logInfo(Object loggable, String message) { }
            public void logException(Object loggable, Exception exception) { }
        });
        Processor p = create("ntask-idle", 1, 2);
        try {
            Probe probe = new Probe();
            // A two-party barrier forces two workers to run together, so both threads of the pool
            // are needed. After the pause, the second batch needs two again, and a total of 2
            // distinct threads proves the same threads were kept.
            probe.run(p, 2, new CyclicBarrier(2));
            Thread.sleep(150);
            probe.run(p, 2, new CyclicBarrier(2));
            assertEquals(2, probe.threads.size());
        } finally {
            p.close();
        }
    }

    @Test
    void noWorkerOrThreadIsLostOnFailure() throws Exception {
        Processor p = create("ntask-throw", 1, 1);
        AtomicReference<Throwable> reported = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // An exception thrown by a worker reaches the default handler of the pool thread, so it is
        // captured here to check it arrives unchanged.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> reported.set(e));
        try {
            RuntimeException failure = new RuntimeException("worker failed");
            p.execute(worker("bad", () -> { throw failure; }));
            new Probe().run(p, 1, null); // the only thread must come back after the failure
            assertSame(failure, reported.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            p.close();
        }

        // a checkout that fails leaves the worker queued
        Processor closed = create("ntask-closed", 1, 1);
        // Closing the pool first makes the processor's checkout of a thread fail.
        PoolFactory.getInstance().retrievePool("ntask-closed").close();
        closed.execute(worker("kept", () -> { }));
        Thread.sleep(100);
        // After 100 ms the worker is still found under its id, so the failed checkout did not drop
        // it.
        assertNotNull(closed.findActiveWorker("kept"));
        closed.close();
    }
}
