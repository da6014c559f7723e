/*
 * Runs as a daemon thread that resizes every pool registered in the factory, then sleeps for the
 * time the factory context supplies. A failed resize is logged and the pass moves on to the next
 * pool. The thread ends when stopThead is called or when it is interrupted while sleeping.
 */
package com.drabenix.util.npool;

import com.drabenix.error.PoolException;

import java.util.Collection;
import java.util.Iterator;

public  final class PoolMonitorThread extends Thread
{
    private  final PoolFactory       m_poolFactory;
    private  final PoolFactoryContext m_poolFactoryContext;
    /**
     * Cleared by stopThead or on interrupt; the loop tests it once per pass.
     */
    private boolean    m_isRunnable= true;
    
    private  static final String NAME = "POOL_MONITOR";

    PoolMonitorThread(PoolFactory poolFactory)
    {
        super(NAME);
        m_poolFactory = poolFactory;
        setDaemon(true);
        // Read once here, so the factory's context must be set before this thread is built.
        m_poolFactoryContext = m_poolFactory.getContext();
    }

    public  final PoolFactory getPoolFactory()
    { return m_poolFactory; }

    public  final void  run()
    {
        Pool pool = null;
        long sleepTime = 0;
        
        while( m_isRunnable )
        {
            // Resize each pool found
            m_poolFactory.logInfo(this, "THREAD IS RUNNING");
            // Works on the copy from getPools, so pools created or closed during a pass are seen
            // only on the next pass.
            Collection<Pool> pools = m_poolFactory.getPools();
            for( final Iterator<Pool> iter = pools.iterator(); iter.hasNext(); )
            {
                pool = iter.next();
                    
                m_poolFactory.logInfo(this, "THREAD IS RESIZING POOL: " + pool.getPoolKey());

                try
                { pool.resize(); }
                catch(PoolException pe)
                {
                    m_poolFactory.logException(this, pe);
                }

                pool = null;
            }            

            // Sleep until the next monitoring pass; an interrupt ends the thread
            try 
            {
                pool = null;
                // Re-read on every pass, so a changed sleep time from the context takes effect on
                // the next cycle.
                sleepTime = m_poolFactoryContext.getPoolMonitorSleepTime();
                m_poolFactory.logInfo(this, "THREAD IS SLEEPING. SLEEP TIME: " + sleepTime);
                sleep( sleepTime );
            }
            catch (InterruptedException ie)
            { 
                m_poolFactory.logInfo(this, "THREAD HAS BEEN INTERRUPTED - EXITING.");
                m_isRunnable = false;
            }
        }
    }

    public void stopThead()
    { 
        m_isRunnable= false; 
        // If the thread is mid-pass, the interrupt flag stays set and the next sleep throws at
        // once, so the thread still exits.
        interrupt();
    }

}
