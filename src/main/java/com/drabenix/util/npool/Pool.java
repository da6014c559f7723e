/*
 * Defines a keyed object pool bound to a factory and a key. Content is handed out by checkout and
 * taken back by checkin. The pool reports counts and capacity limits, takes wait-time and
 * idle-time limits, and can be resized, flushed or closed. Listeners may observe checkouts,
 * checkins and resizes.
 */
package com.drabenix.util.npool;

import com.drabenix.error.PoolException;
import com.drabenix.error.pool.DuplicateContentException;
import com.drabenix.error.pool.UnknownContentException;

public interface Pool
{
    void            setPoolFactory(PoolFactory parent) throws PoolException;
    PoolFactory     getPoolFactory();

    void            setPoolKey(Object key) throws PoolException;
    Object          getPoolKey();

    boolean         isClosed();

    Object          checkout() throws PoolException;
    /**
     * Besides PoolException, checkin declares DuplicateContentException and
     * UnknownContentException for content the pool rejects.
     */
    void            checkin(Object content) throws PoolException, DuplicateContentException, UnknownContentException;

    int             getTotalCount();
    int             getCheckedInCount();
    int             getCheckedOutCount();

    boolean         isObjectAvailable();

    int             getMinimumCapacity();
    boolean         isAtMinimumCapacity();
    void            setMinimumCapacity(int minCapactiy);

    int             getMaximumCapacity();
    boolean         isAtMaximumCapacity();
    void            setMaximumCapacity(int maxCapactiy);

    void            setMaximumThreadWaitTime(long maximumWaitTime);
    long            getMaximumThreadWaitTime();

    void            setMaximumContentIdleTime(long maximumIdleTime);
    long            getMaximumContentIdleTime();

    void            resize() throws PoolException;
    void            close() throws PoolException;

    void            setPoolLoggingContext(PoolLoggingContext poolLoggingContext);

    void            flush();

    void            add(Listener listener);
    boolean         remove(Listener listener);

    /**
     * Callbacks for pool activity; onCheckout and onCheckin return an Object, and its use is left
     * to the implementing pool.
     */
    public static interface Listener
    {
        public  Object onCheckout(Pool pool, Object obj);
        public  Object onCheckin(Pool pool, Object obj);
        public  void   onResize(Pool pool, int totalCount);
    }

}
