/*
 * Drives AbstractPool directly through a minimal subclass whose createPoolable makes Item objects.
 * The test covers the capacity limit, an immediate and a timed get when full, and reuse of a
 * released item. It also checks that the monitor drops an idle item once it turns invalid and a
 * validation frequency is set, and that an item returned above a lowered maximum is terminated.
 * Item records termination so the test can observe what the pool did.
 */
package com.drabenix.util.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AbstractPoolTest {

    static final class Item implements Poolable {
        /**
         * Volatile, because the pool's monitor thread reads valid and calls terminate while the
         * test thread writes and polls.
         */
        volatile boolean valid = true;
        volatile boolean terminated;

        public boolean isValid() { return valid; }
        public void resetState() { }
        public void terminate() { terminated = true; }
    }

    static final class ItemPool extends AbstractPool {
        ItemPool() throws PoolException { }

        protected Poolable createPoolable() { return new Item(); }
    }

    @Test
    void standAlonePoolIssuesWaitsAndRecycles() throws Exception {
        ItemPool pool = new ItemPool();
        pool.setMaxCapacity(2);
        pool.init();
        try {
            Poolable a = pool.get();
            assertNotNull(pool.get());
            // Both slots are taken, so DO_NOT_WAIT returns null at once instead of blocking.
            assertNull(pool.get(AbstractPool.DO_NOT_WAIT));
            long start = System.currentTimeMillis();
            // A timed get on a full pool throws PoolException after about 100 ms; the 90 ms check
            // leaves room for timer slack.
            assertThrows(PoolException.class, () -> pool.get(100));
            assertTrue(System.currentTimeMillis() - start >= 90);
            pool.release(a);
            // a is the only idle item, so the next get hands back the same object.
            assertSame(a, pool.get());
            pool.release(a);

            // a validation frequency alone makes the monitor drop an idle item that turned invalid
            ((Item) a).valid = false;
            pool.setValidationFrequency(20);
            // Polls up to 100 times at 10 ms, giving the monitor about one second to terminate a.
            for (int i = 0; i < 100 && !((Item) a).terminated; i++)
                Thread.sleep(10);
            assertTrue(((Item) a).terminated);

            // a pool at a lowered maximum terminates what comes back
            Poolable b = pool.get();
            pool.setMaxCapacity(1);
            pool.release(b);
            assertTrue(((Item) b).terminated);
            // Terminating the returned item brings the count down to the new maximum of 1.
            assertEquals(1, pool.getCurrentCapacity());
        } finally {
            pool.closeAll();
        }
    }
}
