/*
 * Defines a pooled entry: its owning pool, its content, its timing and validity queries, and reset
 * or expiry of the content.
 */
package com.drabenix.util.npool;

import com.drabenix.error.PoolException;

public interface Poolable
{
    Pool    getParentPool();

    Object  getContent();
    long    getIdleTime();
    long    getTimeStamp();
    boolean isIdleTimeValid();
    boolean isContentValid();
    void    invalidateContent();

    void    reset() throws PoolException;
    void    expire() throws PoolException;

    boolean equals(Object obj);
    int     hashCode();
}
