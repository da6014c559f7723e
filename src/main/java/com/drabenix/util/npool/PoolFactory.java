/*
 * Keeps one process-wide registry of pools keyed by arbitrary objects. createPool loads a pool
 * class by name, instantiates it reflectively, binds it to this factory and the key, and records
 * it. retrievePool, containsPool and the listing methods read the registry, and close shuts every
 * pool down and empties it. The first getInstance call with a non-null context installs that
 * context as the logger and starts a monitor thread that keeps resizing every pool. A separate
 * resource limit notifies its listeners whenever its value changes.
 */
package com.drabenix.util.npool;

import com.drabenix.error.PoolException;
import com.drabenix.error.pool.DuplicateKeyException;
import com.drabenix.error.pool.FactoryClosedException;
import com.drabenix.error.pool.NotOfTypePoolException;
import com.drabenix.error.pool.PoolAccessException;
import com.drabenix.error.pool.PoolClassNotFoundException;
import com.drabenix.error.pool.PoolInstantiationException;
import com.drabenix.error.pool.PoolNotFoundException;
import com.drabenix.util.license.PoolResourceLimitListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public  final class PoolFactory
{
    /**
     * Eagerly built shared instance, returned by both getInstance overloads.
     */
    private static final PoolFactory           m_instance         = new PoolFactory();
    /**
     * Stays null until a context is installed; close and interupt check for null before touching
     * it.
     */
    private PoolMonitorThread m_monitorThread;
    /**
     * Raw map from pool key to Pool; every direct access to it is inside a synchronized method.
     */
    private final Map          m_childrenPools;
    private boolean            m_isClosed;
    private PoolLoggingContext m_poolLoggingContext;
    private PoolFactoryContext m_context;

    protected PoolFactory()
    {
        // Until a context is installed, logging goes to a no-op logger, so earlier logInfo calls
        // are dropped.
        m_poolLoggingContext = new VoidPoolLoggingContext();
        m_childrenPools      = new HashMap();
        m_isClosed           = false;
        m_listeners  = new ArrayList<PoolResourceLimitListener>();
    }

    public static PoolFactory getInstance( PoolFactoryContext context )
    {
        // Only the first call with a non-null context applies it; later contexts are ignored, but
        // the same instance is always returned.
        PoolFactory instance = m_instance;
        instance.setContext( context );
        return instance;
    }

    // Returns the instance without setting a PoolFactoryContext
    public static PoolFactory getInstance()
    {
        return m_instance;
    }

    public  final synchronized Pool createPool(Object key, String poolClass)
                                              throws PoolException
    {
        //We use PoolFactory's ClassLoader to create the new Pool instance
        ClassLoader contextClassLoader = this.getClass().getClassLoader();

        //If that doesn't work, we fall back on the system
        //ClassLoader
        if(contextClassLoader == null)
        {
           // Class.getClassLoader returns null for classes loaded by the bootstrap loader, which
           // is the case this fallback covers.
           contextClassLoader = ClassLoader.getSystemClassLoader();
        }

        return createPool(key,poolClass,contextClassLoader);
    }

    public  final synchronized Pool createPool(Object key, String poolClass, ClassLoader classLoader)
                                              throws PoolException
    {
        // Checked before the asserts, so a closed factory reports FactoryClosedException even for
        // a null key.
        if(m_isClosed)
            throw new FactoryClosedException();

        assert key != null : "Error: The parameter 'key' should not be NULL.";
        assert poolClass != null : "Error: The parameter '" + "poolClass" + "' should not be NULL.";

        // With assertions disabled, a null key fails here with a NullPointerException from
        // toString.
        logInfo(this, "CREATING A POOL OF: " + poolClass + " BOUND TO THE KEY: " + key.toString());

        Pool pool = null;
        try
        {
            Class<?> c = classLoader.loadClass(poolClass);
            pool = (Pool) c.newInstance();
            // The new pool is bound to the factory and key before the duplicate check, so for a
            // taken key the instance is configured and then dropped, and the existing entry stays.
            // Any PoolException from these setters propagates unchanged.
            pool.setPoolFactory( this );
            pool.setPoolKey(key);

            // A second createPool("db", ...) finds "db" already present and throws
            // DuplicateKeyException carrying "db".
            if (m_childrenPools.containsKey(key))
            {
                DuplicateKeyException duplicateKeyException= new DuplicateKeyException();
                duplicateKeyException.setArguments( key.toString() );
                throw duplicateKeyException;
            }

            m_childrenPools.put(key,pool);
            return pool;
        }
        // Class cast test
        catch( ClassCastException cce )
        {
            // Each handler wraps the reflective failure in a pool-specific exception whose
            // argument is poolClass; a class that loads but does not implement Pool fails the cast
            // above.
            NotOfTypePoolException poolNotFoundException= new NotOfTypePoolException(cce);
            poolNotFoundException.setArguments( poolClass );
            throw poolNotFoundException;
        }
        // Class load test
        catch(ClassNotFoundException cnfe)
        {
            PoolClassNotFoundException classNotFoundException = new PoolClassNotFoundException(cnfe);
            classNotFoundException.setArguments( poolClass );
            throw classNotFoundException;
        }
        // instantiation test
        catch(InstantiationException ie)
        {
            PoolInstantiationException instantiationException = new PoolInstantiationException(ie);
            instantiationException.setArguments( poolClass );
            throw instantiationException;
        }
        // access test
        catch(IllegalAccessException iae)
        {
            PoolAccessException accessException = new PoolAccessException(iae);
            accessException.setArguments( poolClass );
            throw accessException;
        }
    }

    public  final synchronized boolean  containsPool(Object key)
                                throws FactoryClosedException

    {
        assert key != null : "Error: The parameter 'key' should not be NULL.";
        if(m_isClosed)
            throw new FactoryClosedException();

        return m_childrenPools.containsKey(key);
    }

    public  final synchronized Pool     retrievePool(Object key)
                                throws FactoryClosedException, PoolNotFoundException
    {
        if(m_isClosed)
            throw new FactoryClosedException();

        assert key != null : "Error: The parameter 'key' should not be NULL.";
        logInfo(this, "RETRIEVING THE POOL BOUND TO THE KEY: " + key.toString());

        // A key bound to no pool gives null here, which is reported as PoolNotFoundException with
        // the key text.
        Pool pool = (Pool) m_childrenPools.get(key);
        if (pool == null)
        {
            PoolNotFoundException poolNotFoundException= new PoolNotFoundException();
            poolNotFoundException.setArguments( key.toString() );
            throw poolNotFoundException;
        }
        return pool;
    }

    /**
     * Package-private, so only code in this package can drop a registry entry; removing an absent
     * key changes nothing.
     */
    final  synchronized void            deletePool(Object key)
    {
        assert key != null : "Error: The parameter 'key' should not be NULL.";

        logInfo(this, "DELETING THE POOL BOUND TO THE KEY: " + key.toString());
        try
        {
            m_childrenPools.remove(key);
        }
        catch(Exception e)
        {
            // Eat the exception
        }
    }

    public  final synchronized Collection<Object> getPoolKeys()
    {
        // Returns a fresh copy, so callers can iterate while pools are later created or closed
        // without affecting the registry.
        ArrayList<Object> poolKeys = new ArrayList<Object>();
        poolKeys.addAll(m_childrenPools.keySet());
        return poolKeys;
    }

    public  final synchronized Collection<Pool>   getPools()
    {
        ArrayList<Pool> pools = new ArrayList<Pool>();
        pools.addAll(m_childrenPools.values());
        return pools;
    }

    // return the number of active pools
    public  final synchronized int getPoolCount()
    {
        return m_childrenPools.size();
    }

    public  final synchronized void close()
    {
        logInfo(this, "CLOSING DOWN THE POOL FACTORY");

        // Once this is set, createPool, containsPool and retrievePool throw
        // FactoryClosedException.
        m_isClosed = true;

        // attempt to stop the monitor thread
        if ( m_monitorThread != null )
            m_monitorThread.stopThead();

        // attempt to stop all the pools
        Iterator    iterator = m_childrenPools.values().iterator();
        // Each pool is closed and then removed in the finally block, so a pool whose close throws
        // is logged and still dropped; the loop always ends with an empty registry.
        while(iterator.hasNext())
        {
            Pool pool = (Pool) iterator.next();

            try
            {
                pool.close();
            }
            catch(Exception e)
            {
                logException(this, e);
            }
            finally
            {
                // dereferences current pool
                pool = null;
                // Removing through the iterator avoids the ConcurrentModificationException that a
                // direct map removal would raise mid-loop.
                iterator.remove();
            }
        }
    }

    public  final boolean isClosed()
    { return m_isClosed; }

    public  final PoolFactoryContext getContext()
    { return m_context; }

    public  final void interupt()
    {
        // The local copy keeps the null check and the interrupt on the same reference; the monitor
        // treats an interrupt during its sleep as the signal to exit.
        PoolMonitorThread monitorThread = m_monitorThread;
        if (monitorThread != null)
        {
            synchronized( monitorThread )
            {
                monitorThread.interrupt();
            }
        }
    }

    final void logInfo(Object loggable, String message)
    { m_poolLoggingContext.logInfo( loggable, message ); }

    final void logException(Object loggable, Exception exception)
    { m_poolLoggingContext.logException( loggable, exception ); }

    private void setContext( PoolFactoryContext context)
    {
        if ( m_context == null && context != null )
        {
            m_context            = context;
            // A null context is ignored and leaves m_context null,
            // so the next call tries again.
            m_poolLoggingContext = context;

            // The thread's constructor reads getContext, so m_context must be assigned before this
            // line; the thread is started only once, since m_context is no longer null afterwards.
            m_monitorThread = new PoolMonitorThread( this );
            m_monitorThread.start();
        }
    }

    private static final class VoidPoolLoggingContext implements PoolLoggingContext
    {
        public void logInfo(Object loggable, String message)
        {
        }

        public void logException(Object loggable, Exception exception)
        {
        }
    }

    /* Resource limit extensions */
    private final List<PoolResourceLimitListener> m_listeners;
    /**
     * Starts at Integer.MAX_VALUE, and only setLimit changes it.
     */
    private int  m_limit = Integer.MAX_VALUE;

    public synchronized void setLimit(int newLimit )
    {
        // Listeners hear only real changes: calling setLimit(10) twice notifies them once.
        if (newLimit != m_limit)
        {
            this.m_limit = newLimit;
            notifyChangeResourceLimitListeners();
        }
    }

    public int getLimit()
    { return this.m_limit; }

    public synchronized void addEventListener(PoolResourceLimitListener eventListener)
    {
        assert eventListener != null : "Error: The parameter 'eventListener' must not be NULL.";
        m_listeners.add(eventListener);
    }

    public synchronized void removeEventListener(PoolResourceLimitListener eventListener)
    {
        assert eventListener != null : "Error: The parameter 'eventListener' must not be NULL.";
        m_listeners.remove(eventListener);
    }

    public synchronized void removeAllEventListeners()
    {
        m_listeners.clear();
    }

    /**
     * Runs from setLimit while the factory lock is held, so every listener callback executes under
     * that lock.
     */
    private void notifyChangeResourceLimitListeners()
    {
    	for (PoolResourceLimitListener prl : m_listeners)
    	{
        	prl.notifyChangeResourceLimit();
    	}
    }

    /**
     * Appends "pool " plus the pool's text for each pool whose key is a String starting with the
     * prefix; non-String keys are skipped, and entries are written with no separator.
     */
    public void getPoolInfo(StringBuilder sb, String poolNamePrefix)
    {
        // Iterates the copy from getPools, so this method takes no lock of its own.
        for (Pool  pool : this.getPools())
        {
            Object key = pool.getPoolKey();
            if (key instanceof String)
            {
                String strKey = (String) key;
                if (strKey.startsWith(poolNamePrefix))
                    sb.append("pool " + pool);
            }
        }
    }

}
