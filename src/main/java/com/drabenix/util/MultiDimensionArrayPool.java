/*
 * Supplies a BaseObjectPool with two-level arrays of one configured component class, each built
 * with m_dimensions as the outer length and m_arraySize as the inner length. initialize must run
 * before the pool creates, validates, resets or expires content, since each of those hooks throws
 * a RuntimeException until it has. Reset and expiry do nothing to an array beyond that check.
 */
package com.drabenix.util;

import com.drabenix.util.npool.BaseObjectPool;

import java.lang.reflect.Array;

public class MultiDimensionArrayPool extends BaseObjectPool {
    private Class m_arrayClass;
    private int m_arraySize;
    private int m_dimensions;
    private boolean m_isInitialized = false;

    public MultiDimensionArrayPool() {
    }

    synchronized public void initialize(final Class arrayClass, final int arraySize, final int dimensions) {
        assert arrayClass != null;
        assert arraySize >= 0;
        assert dimensions < 255 : "dimensional request is too big: " + dimensions ;

        // A repeat call with the same class and size is accepted and keeps the first call's
        // settings, dimensions included.
        if(m_isInitialized) {
            //A second initialization must use the same configuration
            if((m_arrayClass.equals(arrayClass) == false) || (m_arraySize != arraySize)) {
                throw new RuntimeException("Attempt to re-initialize an MultiDimensionArrayPool with a different configuration.");
            }
        } else {
            m_isInitialized = true;
            m_arrayClass = arrayClass;
            m_arraySize = arraySize;
            m_dimensions = dimensions;
        }
    }

    protected Object createContent() throws com.drabenix.error.PoolException {
        if(m_isInitialized == false) {
            throw new RuntimeException("Attempt to use uninitialized MultiDimensionArrayPool.");
        }
        // For int.class, dimensions 3 and arraySize 4, this yields a new int[3][4].
        return Array.newInstance(m_arrayClass, m_dimensions, m_arraySize);
    }

    protected boolean validateContent(final Object content) {
        if(m_isInitialized == false) {
            throw new RuntimeException("Attempt to use uninitialized MultiDimensionArrayPool.");
        }
        // Any non-null array counts as valid; its elements are never cleared on reset.
        return (content != null);
    }

    protected void resetContent(final Object content) throws com.drabenix.error.PoolException {
        if(m_isInitialized == false) {
            throw new RuntimeException("Attempt to use uninitialized MultiDimensionArrayPool.");
        }
    }

    protected void expireContent(final Object content) throws com.drabenix.error.PoolException {
        if(m_isInitialized == false) {
            throw new RuntimeException("Attempt to use uninitialized MultiDimensionArrayPool.");
        }
    }

}
