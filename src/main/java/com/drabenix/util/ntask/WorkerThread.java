package com.drabenix.util.ntask;

import com.drabenix.util.UnsyncStringBuffer;

/**
 * WorkerThread is a Worker executor that is managed by the Processor.
 * 
 * 
 */
final class WorkerThread extends Thread {
    private boolean m_isClosed;
    private final Processor m_processor;
    private Worker m_worker = null;
    private boolean m_isStarted;

    /**
     * 
     * @param name -
     *            the name this WorkerThread should have
     * @param processor -
     *            the processor that is managing this WorkerThread
     */
    WorkerThread( String name, Processor processor ) {
        super( name );

        m_processor = processor;
        m_isClosed = false;
        m_isStarted = false;
    }

    /*
     * sets the Worker to execute
     */
    public void execute( Worker worker ) {
        // The notify is sent under this thread's lock, the same lock run waits on, so the wake-up
        // pairs with the wait in run.
        synchronized ( this ) {
            if ( worker != null ) {
                m_worker = worker;
                this.notify();
            }
        }
    }

    // inherit doc
    public void run() {
        try {
            while ( !m_isClosed ) {
                synchronized ( this ) {
                    if ( m_worker == null ) {

                        // On the first pass nothing is returned to the pool, because the thread
                        // was just created, not checked in. After each Worker finishes, the thread
                        // checks itself back in before waiting.
                        if ( m_isStarted ) {
                            m_processor.makeAvailable( this );
                        }
                        this.wait();
                    }
                }

                // The Worker runs outside the lock, so execute can hand over the next Worker while
                // this one is still running.
                if ( m_worker != null ) {
                    try {
                        m_worker.execute();
                    } catch ( RuntimeException e ) {
                        // reported as an uncaught one would be; the thread stays and checks itself in
                        getUncaughtExceptionHandler().uncaughtException( this, e );
                    }
                    m_worker = null;
                }
                if ( !m_isStarted ) {
                    m_isStarted = true;
                }
            }
        } catch ( InterruptedException e ) {
            //not catchable event to the user
            assert false : "Shouldn't Interrupt WorkerThread " + e;
        }
    }

    /**
     * Shutdown the WorkerThread. This should be asynchronous call.
     */
    public void close() {
        // These fields are not volatile; the notify under the lock is what wakes a waiting run
        // loop so it sees m_isClosed.
        m_worker = null;
        m_isClosed = true;

        synchronized ( this ) {
            this.notify();
        }

    }

    /**
     * @return if this WorkerThread is closed
     */
    public boolean isClosed() {
        return m_isClosed;
    }

    /**
     * @return the Worker that this thread is servicing
     */
    protected Worker getActiveWorker() {
        return m_worker;
    }
    
    public String toString(){
        UnsyncStringBuffer sb = new UnsyncStringBuffer();
        sb.append(WorkerThread.class.getName());
        sb.append(" isClosed: " + m_isClosed);
        sb.append(" Processor: "+ m_processor);
        sb.append(" Worker: " + m_worker  + " ]");
        return sb.toString();
    }

}
