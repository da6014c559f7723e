/*
 * Runs a TimeoutMonitor on its own daemon thread and registers two idle-timeout objects with a
 * START event. It checks that each is sent an IDLE timeout event after its 200 ms timeout,
 * including when both share the same deadline. Idle releases its latch only for the idle cause, so
 * other events are ignored.
 */
package com.drabenix.util.timeout;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TimeoutMonitorTest {

    static final class Idle extends TimeoutableImpl {
        final CountDownLatch told = new CountDownLatch(1);

        public void update(TimeoutEvent event) {
            if (event.getTimeOutCause() == TimeoutEvent.IDLE_TIME_OUT_CAUSE)
                told.countDown();
        }
    }

    @Test
    void idleObjectsAreToldAfterTheirTimeout() throws Exception {
        TimeoutMonitor monitor = new TimeoutMonitor();
        Thread thread = new Thread(monitor);
        monitor.setMonitorThread(thread);
        thread.setDaemon(true);
        thread.start();
        try {
            Idle first = new Idle();
            Idle second = new Idle();
            first.setIdleTimeOut(200);
            second.setIdleTimeOut(200);
            // Copying the last activity time gives both objects the same deadline, and the test
            // then requires that both are told, not just one.
            second.m_lastActivityTime = first.m_lastActivityTime; // the same deadline
            long start = System.currentTimeMillis();
            TimeoutEvent begin = TimeoutEvents.getTimeoutEvent(TimeoutEvent.START_TIME_OUT_CAUSE);
            monitor.notifyTimeoutEvent(begin, first);
            monitor.notifyTimeoutEvent(begin, second);
            assertTrue(first.told.await(2, TimeUnit.SECONDS));
            // At least 150 ms of the 200 ms timeout must pass before the first notice, which
            // allows for timer slack.
            assertTrue(System.currentTimeMillis() - start >= 150);
            // The second object, due at the same moment, must be told as well.
            assertTrue(second.told.await(1, TimeUnit.SECONDS));
        } finally {
            monitor.shutDown();
        }
    }
}
