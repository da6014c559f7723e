package com.drabenix.util.ntask;

/**
 * ProcessorContext provides a context for the Processor.  The context allows a 
 * user to specify settings and types used by the Processor
 * 
 * 
 */
public interface ProcessorContext {
	
	/**
	 * Every Processor log message goes through these two methods, so an implementation decides
	 * whether anything is written at all.
	 */
	public void logInfo(Object source, String message);
	
	public void logException(Exception exception, String message);
	
    /**
     * The Maximum allowed size for the Processor ObjectPool  
     * @return the maximum pool size for this Processor
     */
    public int getMaximumPoolSize();
    
    /**
     * The Minimum allowed size for the Processor ObjectPool 
     * @return the minimum pool size for this Processor
     */
    public int getMinimumPoolSize();
    
    /**
     * The Maximum amount of idle time the Workerthreads 
     * @return the maximum amount of idle time the Workerthreads can be idle
     *         before being expired
     */
    public long getMaximumIdleTime(); 
    
    /**
     * Defines how the WorkerThreads spawned by the Processor should be 
     * created
     * @return true if the WorkerThreads are daemon threads, else false
     */
    public boolean isDaemon();
    
}
