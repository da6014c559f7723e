/*
 * Pools arrays of one element class and one length, fixed by initialize. initialize may be called
 * again with the same arguments; a different class or size throws. Each content hook throws until
 * initialize has run. createContent builds a fresh array by reflection and validateContent accepts
 * any non-null object. resetContent and expireContent do nothing beyond that check, so a reused
 * array keeps whatever its previous holder wrote into it.
 */
package com.drabenix.util;

import com.drabenix.error.PoolException;
import com.drabenix.util.npool.BaseObjectPool;

import java.lang.reflect.Array;

public class ArrayPool extends BaseObjectPool {

    private Class m_arrayClass;
    private int m_arraySize;

    private boolean m_isInitialized = false;

    public ArrayPool() {
    }

    /**
     * Synchronized so that two concurrent first calls cannot both record a configuration.
     */
    public synchronized void initialize(Class arrayClass, int arraySize) {
        assert arrayClass != null;
        assert arraySize >= 0;
        if (m_isInitialized) {
            if (!m_arrayClass.equals(arrayClass) || m_arraySize != arraySize) {
                throw new RuntimeException("Attempt to re-initialize an ArrayPool with a different configuration.");
            }
        } else {
            m_isInitialized = true;
            m_arrayClass = arrayClass;
            m_arraySize = arraySize;
        }
    }

    @Override
    protected Object createContent() throws PoolException {
        if (!m_isInitialized) {
            throw new RuntimeException("Attempt to use uninitialized ArrayPool.");
        }
        // arrayClass is the element type, not the array type; e.g. int.class and 8 give a new
        // int[8].
        return Array.newInstance(m_arrayClass, m_arraySize);
    }

    @Override
    protected boolean validateContent(Object content) {
        if (!m_isInitialized) {
            throw new RuntimeException("Attempt to use uninitialized ArrayPool.");
        }
        return content != null;
    }

    @Override
    protected void resetContent(Object content) throws PoolException {
        if (!m_isInitialized) {
            throw new RuntimeException("Attempt to use uninitialized ArrayPool.");
        }
    }

    @Override
    protected void expireContent(Object content) throws PoolException {
        if (!m_isInitialized) {
            throw new RuntimeException("Attempt to use uninitialized ArrayPool.");
        }
    }
}
