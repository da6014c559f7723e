package com.drabenix.util.ntask;

import com.drabenix.error.PoolException;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.license.PoolResourceLimitListener;
import com.drabenix.util.npool.BaseObjectPool;
import com.drabenix.util.npool.PoolFactory;

import java.util.Set;

/**
 * The WorkerThreadPool extends a standard pool implementation, providing the
 * functionality to create WorkerThreads. A WorkerThreadPool is created each
 * time a Processor is created through
 * <code>ProcessorFactory.createProcessor( String, ProcessorContext)</code>.
 * The main purpose of the WorkerThreadPool and the accompanying
 * WorkerThreads is to provide a Processor with a collection of threads that can
 * continually run as long as the parent exists. This reduces the number of
 * times that the Threads classes end up being created.
 * 
 * 
 */
public final class WorkerThreadPool extends BaseObjectPool implements
        PoolResourceLimitListener {

    private ProcessorContext m_processorContext = null;
    private Processor m_processor;

//  this value is not working correctly when incremented
// by multiple Threads
    private static long m_count;

    public WorkerThreadPool() {
        super();

        //set to be resource limitable enabled
        setIsLimitable(true);

        //set initial value
        setResourceLimit(PoolFactory.getInstance().getLimit());

        //add listener for future notification of resource limit changes
        PoolFactory.getInstance().addEventListener(this);
    }

    /**
     * 
     * @param context -
     *            the context supplies the Pool with the thread behavior and
     *            pooling details
     * @param processor -
     *            the processor that will stamped on the name of Threads in this
     *            pool
     */
    public final void configure( ProcessorContext context, Processor processor ) {
        m_processorContext = context;
        m_processor = processor;

        this.setMinimumCapacity( m_processorContext.getMinimumPoolSize() );
        this.setMaximumCapacity( m_processorContext.getMaximumPoolSize() );
        this.setMaximumContentIdleTime( m_processorContext.getMaximumIdleTime() );

    }
    
    public void notifyChangeResourceLimit() {
        setResourceLimit( PoolFactory.getInstance().getLimit() );
    }

    /**
     * Creates a WorkerThread with a distinct name based on the number of
     * WorkerThreads created.
     * 
     * @see com.drabenix.util.npool.BaseObjectPool#createContent()
     */
    protected final Object createContent() throws PoolException {
        m_count++;

        UnsyncStringBuffer buffer = new UnsyncStringBuffer();
        // m_processor is null before configure runs, so a thread created then has no name prefix
        // and no Processor.
        if(m_processor != null)
        {
            buffer.append(m_processor.getName());
            buffer.append( ": " );
        }
        buffer.append("WorkerThread[");
        buffer.append(m_count);
        buffer.append("]");

        WorkerThread t = new WorkerThread( buffer.toString(), m_processor );
        // Threads follow ProcessorContext.isDaemon; before configure runs they are daemon.
        t.setDaemon( m_processorContext == null || m_processorContext.isDaemon() );
        // The thread is started before it is handed out. Its first wait is not followed by a
        // check-in, because m_isStarted is still false.
        t.start();

        return t;
    }

    /**
     * A WorkerThread is valid as long as it has not been closed.
     * 
     * @see com.drabenix.util.npool.BaseObjectPool#validateContent(java.lang.Object)
     */
    protected final boolean validateContent( Object arg0 ) {
        return !( (WorkerThread) arg0 ).isClosed();
    }

    /**
     * Reseting a WorkerThread requires no further action.
     * 
     * @see com.drabenix.util.npool.BaseObjectPool#resetContent(java.lang.Object)
     */
    protected final void resetContent( Object arg0 ) throws PoolException {
        // nothing to do

    }

    /**
     * Expiring a worker thread closes it.
     * 
     * @see com.drabenix.util.npool.BaseObjectPool#expireContent(java.lang.Object)
     */
    protected final void expireContent( Object arg0 ) throws PoolException {
        ( (WorkerThread) arg0 ).close();

    }

    /**
     * Searches all the Worker threads that are in the "checked out" by the
     * client to find one with has an ID equal to what is specified.
     * 
     * @param id
     * @return the Worker that currently is or was set for execution by the
     *         WorkerThreadPool
     */
    protected final synchronized Worker findActiveWorker( String id ) {
        // The keys are copied into an array, so the scan does not iterate the live checked-out
        // set.
        Set set = m_checkedOut.keySet();
        WorkerThread[] t = (WorkerThread[]) set.toArray( new WorkerThread[set
                .size()] );
        for ( int i = 0; i < t.length; i++ ) {
            Worker w = t[i].getActiveWorker();
            if ( w != null && id.equals( w.getId() ) ) {
                return t[i].getActiveWorker();
            }
        }

        return null;
    }
}
