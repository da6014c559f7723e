/*
 * Tests pools made by the PoolFactory singleton under string keys. The bytes helper creates an
 * ArrayPool of 16-byte arrays with a given maximum and a 100 ms wait, and each test closes its
 * pools so the factory frees their keys. The tests cover checkout up to the maximum, waits that
 * time out, and getting the same array back after checkin. They also cover key rules, waiters
 * woken by a raised limit, a bundle checkin or an interrupt, and trimming to the maximum on
 * checkin with a resize listener.
 */
package com.drabenix.util.npool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drabenix.error.pool.CheckoutWaitExceededException;
import com.drabenix.error.pool.ContentNotCheckedOutException;
import com.drabenix.error.pool.DuplicateKeyException;
import com.drabenix.util.ArrayPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class PoolFactoryTest {

    private static ArrayPool bytes(String key, int max) throws Exception {
        // The pool class is named by a string and the pool is stored under the key; a second
        // create with the same key throws DuplicateKeyException.
        ArrayPool pool = (ArrayPool) PoolFactory.getInstance().createPool(key, "com.drabenix.util.ArrayPool");
        pool.initialize(byte.class, 16);
        pool.setMaximumCapacity(max);
        pool.setMaximumThreadWaitTime(100);
        return pool;
    }

    @Test
    void keyedArrayPoolHandsOutWaitsAndTakesBack() throws Exception {
        PoolFactory factory = PoolFactory.getInstance();
        ArrayPool pool = bytes("bytes16", 2);
        byte[] a = (byte[]) pool.checkout();
        byte[] b = (byte[]) pool.checkout();
        assertEquals(16, a.length);
        assertEquals(16, b.length);
        long start = System.currentTimeMillis();
        // Both arrays of a two-array pool are out, so this checkout waits its 100 ms and then
        // throws.
        assertThrows(CheckoutWaitExceededException.class, pool::checkout);
        // The elapsed bound of 90 ms sits 10 ms under the configured wait.
        assertTrue(System.currentTimeMillis() - start >= 90);
        pool.checkin(a);
        // The checked-in array is handed out again as the same instance, not a copy.
        assertSame(a, pool.checkout());
        // An array the pool never handed out is refused.
        assertThrows(ContentNotCheckedOutException.class, () -> pool.checkin(new byte[16]));
        assertThrows(DuplicateKeyException.class, () -> factory.createPool("bytes16", "com.drabenix.util.ArrayPool"));
        assertSame(pool, factory.retrievePool("bytes16"));
        pool.close();
        assertFalse(factory.containsPool("bytes16"));
    }

    /** Starts a checkout on another thread and returns once it waits or ends; what it gets is added to got. */
    private static Thread blockedCheckout(ArrayPool pool, List<Object> got) throws InterruptedException {
        Thread t = new Thread(() -> {
            try {
                got.add(pool.checkout());
            } catch (Exception e) {
                // A failure adds true only if it is a wait timeout and the thread's interrupt flag
                // is still set; any other failure adds false.
                got.add(e instanceof CheckoutWaitExceededException && Thread.currentThread().isInterrupted());
            }
        });
        t.setDaemon(true);
        t.start();
        // Only an untimed wait puts the thread in WAITING, so with a timed wait this loop ends
        // only when the thread finishes.
        while (t.getState() != Thread.State.WAITING && t.isAlive())
            Thread.sleep(1);
        return t;
    }

    @Test
    void blockedCheckoutsWakeOnARaisedLimitABundleOrAnInterrupt() throws Exception {
        // a waiter woken by a raised limit checks against the new limit
        List<Object> got = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 300; i++) {
            // The same key works again each round only because close at the end of the round
            // removes it from the factory.
            ArrayPool limited = bytes("bytes16-limit", 4);
            limited.setIsLimitable(true);
            limited.setResourceLimit(1);
            // A wait time of 0 makes the waiter block with no time limit.
            limited.setMaximumThreadWaitTime(0);
            limited.checkout();
            Thread waiter = blockedCheckout(limited, got);
            // The first checkout holds the single allowed array; raising the limit to 2, still
            // under the capacity of 4, lets the waiter take a second one.
            limited.setResourceLimit(2);
            waiter.join(1000);
            assertFalse(waiter.isAlive(), "round " + i);
            limited.close();
        }
        got.clear();
        // a bundle checked in wakes a checkout that waits without a time limit
        ArrayPool pool = bytes("bytes16-bundle", 1);
        pool.setMaximumThreadWaitTime(0);
        Object a = pool.checkout();
        Thread waiter = blockedCheckout(pool, got);
        // Checking in a list returns each array in it, here just a.
        pool.checkin(List.of(a));
        waiter.join(1000);
        assertEquals(List.of(a), got);
        // an interrupted checkout stops waiting, keeps its interrupt and is no longer counted
        Thread interrupted = blockedCheckout(pool, got);
        interrupted.interrupt();
        interrupted.join(1000);
        // The interrupted checkout adds true, so it failed with a wait timeout and kept its
        // interrupt flag.
        assertEquals(List.of(a, true), got);
        assertEquals(0, pool.getWaitersCount());
        pool.close();
    }

    @Test
    void poolKeepsNoMoreThanItsMaximumOnCheckin() throws Exception {
        ArrayPool pool = bytes("bytes16-shrink", 4);
        Object[] out = new Object[4];
        for (int i = 0; i < 4; i++)
            out[i] = pool.checkout();
        // Lowering the maximum to 2 while four arrays are out means the last two checkins are
        // dropped rather than kept.
        pool.setMaximumCapacity(2);
        for (Object o : out)
            pool.checkin(o);
        assertEquals(2, pool.getTotalCount());
        // a minimum below the count adds nothing
        pool.setMaximumCapacity(4);
        List<Integer> told = new ArrayList<>();
        pool.add(new Pool.Listener() {
            public Object onCheckout(Pool p, Object o) { return o; }
            public Object onCheckin(Pool p, Object o) { return o; }
            public void onResize(Pool p, int total) { told.add(total); }
        });
        pool.setMinimumCapacity(1);
        // The listener hears one resize, carrying the unchanged total of 2.
        assertEquals(List.of(2), told);
        pool.close();
    }
}
