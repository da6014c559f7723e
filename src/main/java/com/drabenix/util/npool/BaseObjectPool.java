package com.drabenix.util.npool;

import com.drabenix.error.PoolException;
import com.drabenix.error.pool.CheckoutWaitExceededException;
import com.drabenix.error.pool.ContentNotCheckedOutException;
import com.drabenix.error.pool.KeyAlreadyBoundException;
import com.drabenix.error.pool.PoolClosedException;
import com.drabenix.error.pool.PoolFactorySetException;
import com.drabenix.util.UnsyncStringBuffer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements a generic object pool. The class defines behavior for an object
 * pool that can support any type of content.
 */
public 
abstract class
	BaseObjectPool
implements
	Pool

{
	///////////////////////////////////////////////
	// Instance Fields.
	///////////////////////////////////////////////
	
	
	/**
	 * Class type will be stored as the string name to make it
	 * easier to read in an object dump.
	 */
	protected	final	String						m_className;

	
	/**
	 * Minimum capacity that the pool must grow to.
	 */
	protected	int									m_minimumCapacity;
	
	/**
	 * Maximum capacity that the pool can grow to.
	 */
	protected	int									m_maximumCapacity;

	/**
	 * Lookup key used to identify this pool in the PoolFactory.
	 */
	protected	Object								m_poolKey;
	
	/**
	 * List containing available (check in) content.
	 */
	protected	final LinkedList<Poolable>			m_checkedIn;
	
	/**
	 * Map containing active (checked out) content, keyed by the content itself.
	 */
	protected	final Map<Object, Poolable>			m_checkedOut;

	/**
	 * Time to wait on checkin (in milliseconds).
	 */
	protected	long								m_maximumWaitTime;
	
	/**
	 * Time to wait on checkin (user specified).
	 */
	private	long								m_maximumWaitTimeUser;
	
	/**
	 * Maximum time after which a pooled object will be
	 * discarded and not reused.
	 * This may either be a fixed or a variable amount of time.
	 */
	protected	long								m_maximumObjectIdleTime;

	/**
	 * Flag that indicates if the pool is currently up and running or being closed.
	 */
	protected	boolean								m_isPoolClosed;
	
	/**
	 * Context used for logging; when not set, logging goes through the parent pool factory.
	 */
	private		PoolLoggingContext					m_poolLoggingContext;

	/**
	 * Object used to synchronize threads and coordinate operations. Derived classes
	 * can override <code>createLockObject()</code> to define their own.
	 * 
	 * @see createLockObject()
	 */
	protected	final Object						m_lockObject;

	private		boolean								m_isLimitable	= false;

	private		int									m_resourceLimit;
	
	/**
	 * A list of registered listeners. Empty if no listeners
	 * are registered.
	 * 
	 * @see add()
	 * @see Pool.Listener
	 */
	private		final List<Pool.Listener>			m_listeners;

	/**
	 * These members are used to manage various pool configuration settings. 
	 */
	private		boolean								m_isFIFO;
	
	private		boolean								m_isReducedToMinimum;
	
	private		boolean								m_isAutoGrowToMinimum;
	
	private		boolean								m_isExternalNotify;
	
	private 	int 								m_waitersCount;


	///////////////////////////////////////////////
	// Static Constants.
	///////////////////////////////////////////////
	
	protected final static int		CHECKOUT_UNDEFINED			= -1;
	protected final static int		CHECKOUT_STATIC				= 0;
	protected final static int		CHECKOUT_WITH_GROW			= 1;
	protected final static int		WAIT_FOR_CHECKIN			= 2;
	protected final static int		WAIT_FOR_LIMIT_CHECKIN		= 3;

	
	///////////////////////////////////////////////
	// Constructor.
	///////////////////////////////////////////////

	
    protected
	BaseObjectPool ()
    {
    	m_className = getClass().getName();

    	m_minimumCapacity = 0;
    	m_maximumCapacity = Integer.MAX_VALUE;
    	m_maximumWaitTime = 0;
    	m_maximumWaitTimeUser = m_maximumWaitTime;

    	m_maximumObjectIdleTime	= Long.MAX_VALUE;

    	m_isPoolClosed = false;
		// LIFO by default
    	m_checkedIn = new LinkedList<Poolable>();
		// requires synchronized for taking & updating
    	m_checkedOut = new HashMap<Object, Poolable>();

		// allowance for users to override with their own locking
    	m_lockObject = createLockObject();
    	
    	m_resourceLimit = Integer.MAX_VALUE;
    	m_listeners = new ArrayList <Pool.Listener>();
    	m_isFIFO = false;
		m_isAutoGrowToMinimum = true;
    	m_isReducedToMinimum = false;
    	m_isExternalNotify = false;
    	m_waitersCount = 0; 
    }
    
    protected
    BaseObjectPool (boolean isPoolClosed)
    {
    	this ();
    	m_isPoolClosed = isPoolClosed;
    }
    protected
    BaseObjectPool (boolean isPoolClosed, boolean isFIFO)
    {
    	this();
    	m_isPoolClosed = isPoolClosed;
    	m_isFIFO = isFIFO;
    }

    public boolean isLimitable() {
    	return m_isLimitable;
    }
    protected	void setIsLimitable (boolean isLimitable){
    	m_isLimitable = isLimitable;	
    }
    
    public
    boolean 
    isAutoGrowToMinimum () {
    	return m_isAutoGrowToMinimum;
    }
    public
    void 
    setIsAutoGrowToMinimum (boolean isAutoGrowToMinimum) {
    	m_isAutoGrowToMinimum = isAutoGrowToMinimum;
    }
    public boolean getAutoGrowToMinimum () {
    	return m_isAutoGrowToMinimum;
    }
    
    public boolean isReducedToMinimum() {
    	return m_isReducedToMinimum;
    }
    protected  void	 setIsReducedToMinimum (boolean isReduceToMinimum) {
    	m_isReducedToMinimum = isReduceToMinimum;	
    }

    public
    boolean
    isExternalNotify () {
    	return m_isExternalNotify;
    }

    protected
    void
    setIsExternalNotify (boolean isExternalNotify) {
    	m_isExternalNotify = isExternalNotify;
    }
    
    protected int getWaitersCount() {
    	return m_waitersCount;
    }
    
    /*
     * Raising the limit wakes up threads waiting on the limit.
     */
    protected synchronized void setResourceLimit(int resourceLimit) {
    	// Waiters are only woken when the limit rises, since only then can a blocked checkout go
    	// ahead. The new limit is stored first, so the woken waiters check against it.
    	int previousLimit = m_resourceLimit;
    	m_resourceLimit = resourceLimit;
    	if (resourceLimit > previousLimit) {
			synchronized (m_lockObject) {
				notifyAllWaiters();
			}
    	}
   }

   public final void setPoolFactory (PoolFactory factory) throws PoolException {
	   // The factory can be set only once; a second call throws even if the same factory is
	   // passed.
	   if (m_parentPoolFactory == null) {
		   m_parentPoolFactory = factory;
	   }
	   else {
		   throw new PoolFactorySetException();
	   }     
   }

   public final PoolFactory getPoolFactory () {
	   return m_parentPoolFactory;     
   }

   private PoolFactory m_parentPoolFactory;
   
   public final void setPoolKey (Object key) throws PoolException {
	   if (m_poolKey == null) {
		   m_poolKey = key;
	   }
	   else {
		   throw new KeyAlreadyBoundException();         
	   }     
   }
   
   public final Object getPoolKey() {
	   return m_poolKey;      
   }

   public final boolean isClosed () {
	   return m_isPoolClosed;
   }
   
   /* Sets the closed flag. */
   protected void setIsPoolClosed(boolean isPoolClosed) {
	   m_isPoolClosed = isPoolClosed;
   }
   

    ///////////////////////////////////////////////
    // Access Methods.
    ///////////////////////////////////////////////
    
   
	public final Object
	checkout () throws PoolException{
		return checkout (null);
	}
   
   /**
	* @return Object
	* The next available content from the pool. May be either checked in or new.
	* 
	* @throws PoolClosedException
	*/
    public Object
    checkout (BaseObjectPoolState state) throws PoolException
    {
		// Disallow calls if the pool is not running. 
	    if (m_isPoolClosed) {
	    	throw new PoolClosedException();
	    }
	    Object newObject = null;
	    int checkOutState = CHECKOUT_UNDEFINED;

		synchronized (m_lockObject) {
		    checkOutState = getCurrentState();
		    if (state != null) {
		    	state.setCheckedOut (m_checkedOut.size());
		    	// A caller-supplied state can turn a grow into a wait when items are already out,
		    	// so existing items are reused before new ones are created.
		    	if (checkOutState == CHECKOUT_WITH_GROW && state.getCheckedOut() > 0 && state.isGrowConvertToWait()) {
		    		checkOutState = WAIT_FOR_CHECKIN;
		    		state.setIsGrowConvertedToWait (true);
		    	}
		    	else {
		    		state.setIsGrowConvertedToWait (false);
		    	}
		    	state.setState (checkOutState);
		    }
			switch (checkOutState) {
				case CHECKOUT_STATIC :
					newObject = checkoutStatic ();
					break;
				case CHECKOUT_WITH_GROW :
					newObject = checkoutGrow ();
					break;
				case WAIT_FOR_LIMIT_CHECKIN :
					// With external notify, the wait happens after leaving the synchronized block
					// so waiting never holds m_lockObject.
					if (!m_isExternalNotify) {
						newObject = waitForLimitCheckin ();
					}
					break;
				case WAIT_FOR_CHECKIN :
					if (!m_isExternalNotify) {
						newObject = waitForCheckin ();
					}
					break;
				default :
			}
		}
		// Waits run here without holding m_lockObject.
		if (m_isExternalNotify) {
			switch (checkOutState) {
				case WAIT_FOR_CHECKIN :
					newObject = waitForCheckin ();
					break;
				case WAIT_FOR_LIMIT_CHECKIN:
					newObject = waitForLimitCheckin ();
					break;
			}
		}
		// Each listener may replace the object handed to the caller; listeners run in registration
		// order, each seeing the previous result.
		synchronized (m_listeners) {
			if (!m_listeners.isEmpty()) {
				// the listeners could potentially be long-running tasks; therefore,
				// protect the set of listeners during this call
				Iterator i = m_listeners.iterator();
				for ( ; i.hasNext(); ){
					Pool.Listener listener = (Pool.Listener) i.next();
					newObject = listener.onCheckout(this, newObject);
				}
			}
		}
       return newObject;
    }
   
	public void checkout (int number, Collection collection) throws PoolException {
		if (m_isPoolClosed) {
			throw new PoolClosedException();		
		}
		int capacity = getMaximumCapacity();
		// The request is capped at the maximum capacity and counted on top of what the collection
		// already holds; example: number 5, capacity 3, collection of size 2 gives a target size
		// of 5.
		int count = ((number > capacity) ? capacity : number) + collection.size();
		while (collection.size() < count) {
			collection.add(checkout());
		}
	}
   
    public void 
    checkin (Object obtainedContent) throws PoolException
    {
        logInfo("BEGIN CHECKIN");
        assert obtainedContent != null;

        synchronized (m_lockObject) {
            // Listeners may map the returned object back to the key used at checkout, so they run
            // before the lookup in m_checkedOut.
            synchronized (m_listeners) {
                if (!m_listeners.isEmpty()) {
					for (Pool.Listener listener: m_listeners) {
						obtainedContent = listener.onCheckin (this, obtainedContent);
					}
                }
            }
        
			// The map is keyed by the content itself, so content with equals/hashCode that changes
			// while checked out will not be found here.
			Poolable poolableObject = m_checkedOut.remove(obtainedContent);

			if (poolableObject == null) {
				ContentNotCheckedOutException ex = new ContentNotCheckedOutException();
				ex.setArguments(obtainedContent.toString());            
				throw ex;  
			}
			// Count taken after removal, so it excludes the item being returned.
			int poolCount = m_checkedIn.size() + m_checkedOut.size();
		    // Return the pool content back to pool's available list if the content is valid and the pool may keep it. 
			if (m_isPoolClosed
				||	!poolableObject.isContentValid()
				||	(!m_isReducedToMinimum && poolCount >= m_maximumCapacity)
				||	m_isReducedToMinimum && poolCount >= m_minimumCapacity && getWaitersCount() == 0
				)
			{
				try {
					poolableObject.expire ();
				}
				catch (PoolException e) {
					logException (e);
				}
				// Discarding may drop the pool below its minimum; refill so the minimum holds.
				if (!m_isPoolClosed && m_isAutoGrowToMinimum && poolCount < m_minimumCapacity) {
					grow (false);
				}
			}
			else {
				try {
					poolableObject.reset ();
					m_checkedIn.add (poolableObject);
					logInfo("NOTIFYING THREADS OF CHECKIN");
					// notifyWaiters in this class always returns true; an override returning false
					// (no waiter woken) lets a surplus item be discarded instead of kept.
					if (!notifyWaiters () && isExternalNotify() && m_isReducedToMinimum && poolCount >= m_minimumCapacity) {
						m_checkedIn.remove (poolableObject);
						poolableObject.expire ();
					}
				}
				catch (PoolException e) {
					poolableObject.expire ();
					logException (e);
				}
			}
		}
    }

	public final void
	checkin (Collection bundle) throws PoolException
	{
		logInfo("BEGIN CHECKIN");
		assert bundle != null: "Error: The parameter 'bundle' must not be NULL.";        

		synchronized (m_lockObject) {
			// Waiters are woken once after the whole bundle is processed rather than once per
			// item.
			boolean notifyThreads = false;
			try {
				for (Iterator listener = bundle.iterator(); listener.hasNext(); ) {
					Object obtainedContent = listener.next();
					synchronized (m_listeners) {
						if (!m_listeners.isEmpty()) {
							Iterator listeners = m_listeners.iterator();
							for( ; listeners.hasNext(); ) {
								Pool.Listener item = (Pool.Listener) listeners.next ();
								obtainedContent = item.onCheckin (this, obtainedContent);
							}
						}
					}
		        
					Poolable poolableObject = m_checkedOut.remove(obtainedContent);
					if (poolableObject != null) {
						int currentCount = m_checkedIn.size() + m_checkedOut.size();

						if (m_isPoolClosed
							||	!poolableObject.isContentValid()
							||	(!m_isReducedToMinimum && currentCount >= m_maximumCapacity)
							||	m_isReducedToMinimum && currentCount >= m_minimumCapacity && getWaitersCount() == 0
							)
						{
							try {
								poolableObject.expire ();
							}
							catch (PoolException e) {
								logException (e);
							}
							if (!m_isPoolClosed && m_isAutoGrowToMinimum && currentCount < m_minimumCapacity) {
								grow (false);
							}
						}
						else {
							try {
								poolableObject.reset ();
								m_checkedIn.add (poolableObject);
								if (m_isExternalNotify) { // external notification of waiter
									if (notifyWaiters ()) {
										notifyThreads = true;
									}
									else if (m_isReducedToMinimum && currentCount >= m_minimumCapacity) {
										m_checkedIn.remove (poolableObject);
										poolableObject.expire ();
									}
								}
								else {
									notifyThreads = true;
								}
							}
							catch (PoolException e) {
								logException (e);
								poolableObject.expire();
							}
						}
					}
					else {
						// Unlike single-item checkin, an unknown item is logged and skipped so the
						// rest of the bundle is still returned.
						PoolException e = new ContentNotCheckedOutException(obtainedContent.toString());
						logException (e);
					}
				}
			}
			finally {
				// Runs even if an item throws, so threads woken by earlier returns are not left
				// blocked.
				if (notifyThreads) {
					this.grow(false);
					logInfo("NOTIFYING THREADS OF CHECKIN");
					notifyAllWaiters ();
				}
			}
		}
	}
    
	public final int
	getTotalCount ()
	{
		int size;
		synchronized (m_lockObject) {
			size = m_checkedIn.size() + m_checkedOut.size();
		}
		return size;                                                    
	}

	public final int
	getCheckedInCount ()
	{
		int size;
		synchronized (m_lockObject) {
			size = m_checkedIn.size();
		}
		return size;
	}

	public final int
	getCheckedOutCount ()
	{
		int size;
		synchronized (m_lockObject) {
			size = m_checkedOut.size();
		}
		return size;
	}

	public final boolean
	isObjectAvailable ()
	{
		boolean result;
		synchronized (m_lockObject) {
		   result = !m_checkedIn.isEmpty();
		}
		return result;
	}

	public final int
	getMinimumCapacity ()
	{
		int capacity;
		synchronized (m_lockObject) {
			capacity = m_minimumCapacity;
		}
		return capacity;
	}

	public void
	setMinimumCapacity (int minimumCapacity)
	{
		// Negative minimums become 0; a minimum above the maximum raises the maximum to match,
		// keeping min <= max.
		if (minimumCapacity < 0) {
		  m_minimumCapacity = 0;
		}
		else if (minimumCapacity > m_maximumCapacity) {
				m_maximumCapacity = minimumCapacity;
				m_minimumCapacity = minimumCapacity;
		}
		else {
			m_minimumCapacity = minimumCapacity;
		}
		
		// Changes to the minimum apply at once rather than on the next checkout.
		if (m_isAutoGrowToMinimum && m_minimumCapacity != 0) {
			growToMinimum ();
		}
	}


	protected  final void growToMinimum () {
		synchronized(m_lockObject) {
			try {
				grow (false);   
			}
			catch (PoolException e) {
				logException (e);
			}
		}
	}

	public final int
	getMaximumCapacity ()
	{
		int capacity;
		synchronized (m_lockObject) {
			capacity = m_maximumCapacity;
		}
		return capacity;
	}

	public void
	setMaximumCapacity (int maximumCapacity)
	{
		// The maximum is never below 1, so the pool can always hold at least one item.
		if (maximumCapacity <= 0) {
			m_maximumCapacity = 1;
		}
		else if (maximumCapacity < m_minimumCapacity) {
				m_minimumCapacity = maximumCapacity;
				m_maximumCapacity = maximumCapacity; 
		}
		else {
			m_maximumCapacity = maximumCapacity; 
		}
		  
		shrinkToMinimum ();
	}


	protected  final void shrinkToMinimum ()
	{
		synchronized(m_lockObject) {   
			shrink();
		}
	}

	public final void
	adjustMaximumCapacity (int adjustment)
	{
		synchronized(m_lockObject){
			int objectCount = m_checkedIn.size() + m_checkedOut.size();
			// Be sure we don't go below 1  
			int newmax = m_maximumCapacity + adjustment;
			// Example: maximum 4, adjustment -6 gives -2, which is clamped to 1.
			if (newmax <= 0) {
			  m_maximumCapacity = 1;
			}
			else if (newmax < m_minimumCapacity) {
					m_minimumCapacity = newmax;
					m_maximumCapacity = newmax; 
			}
			else {
				m_maximumCapacity = newmax; 
			}
			// Shrink only removes idle or invalid checked-in items from the head, so the count may
			// stay above the new maximum until items are returned.
			if (m_maximumCapacity < objectCount) {
				shrink ();
			}
		}
	}


	public
	boolean
	isAtLicenseLimitCapacity()
	{
		synchronized (m_lockObject) {
			int objectCount = m_checkedOut.size();
			int limit = PoolFactory.getInstance().getLimit();    
			return (isLimitable() && limit != Integer.MAX_VALUE && objectCount >= limit);
		}
	}
	/**
	 * isAtMinimimCapacity
	 * @return boolean
	 * A flag indicating whether the total current count is
	 * at or has exceeded the minimum required to have in the
	 * pool.
	 */
	public final boolean
	isAtMinimumCapacity ()
	{
		// Read without m_lockObject, so the result may be stale under concurrent use.
		int totalCount = m_checkedIn.size() + m_checkedOut.size();
		boolean isAtMinimimCapacity	= (totalCount >= m_minimumCapacity);
     
		return isAtMinimimCapacity;
	}

	public final boolean
	isAtMaximumCapacity ()
	{
		boolean isAtMaximumCapacity = false;
		synchronized (m_lockObject) {
			int totalCount = 0;
			// An unlimited maximum is never reported as reached.
			if (m_maximumCapacity != Integer.MAX_VALUE) {
			   totalCount = m_checkedIn.size() + m_checkedOut.size();
			   isAtMaximumCapacity	= (totalCount >= m_maximumCapacity);
			}
		}
		return isAtMaximumCapacity;
	}

	public final void
	setMaximumThreadWaitTime (long maxThreadWaitTime)
	{
		synchronized(m_lockObject) {
			// -1 means "use a short polling wait" of 10 ms internally, while the getter still
			// reports the user's -1.
			m_maximumWaitTime = (maxThreadWaitTime != -1) ? maxThreadWaitTime : 10;
			m_maximumWaitTimeUser = maxThreadWaitTime;
		}
	}

	public final long
	getMaximumThreadWaitTime ()
	{
		long maxThreadWaitTime;
		synchronized(m_lockObject) {
			maxThreadWaitTime = m_maximumWaitTimeUser;
		}
		return maxThreadWaitTime;
	}

	public final void
	setMaximumContentIdleTime (long maxIdleTime)
	{
		synchronized(m_lockObject) {
			m_maximumObjectIdleTime = maxIdleTime;
		}
	}

	/**
	 * getMaxTimeAlive
	 * @return long
	 * Returns the maximum amount of time, in milliseconds, each
	 * pooled object is to remain in the pool. This can be
	 * either variable or a fixed amount.
	 */
	public final long
	getMaximumContentIdleTime()
	{
		return m_maximumObjectIdleTime;
	}

	/**
	 * Verifies the pool, growing it or discarding idle content as needed.
	 */
	public final void
	resize ()
		throws PoolException
	{
		preResize();
		 
		if (!m_isPoolClosed) {
			logInfo ("RESIZE running on pool " + getPoolKey());
			synchronized(m_lockObject){
				// if there are currently no pooled objects, and
				// a minimum pool size is set, then grow them up to
				// the minimum
				if ((m_checkedIn.size() + m_checkedOut.size()) == 0 && m_minimumCapacity != 0) {
					grow(true);
				}
				else if (!m_checkedIn.isEmpty()) {
					// Only the head is tested, as it is the oldest item when appends go to the
					// tail; if it is stale, shrink clears stale heads and grow refills to the
					// minimum.
					Poolable poolable = m_checkedIn.getFirst();
					if (poolable != null && !poolable.isIdleTimeValid()) {
						shrink();
						grow (false);
					}
				}    
			}
		}
		else {
			logInfo ("RESIZE not run since pool " + getPoolKey() + " is closed.");
		}
		postResize();
	}
	
	protected void
	preResize(){
	}
	protected void
	postResize(){
	}
	
	public final void
	close()
	{
		logInfo ("CLOSING DOWN THE POOL");

		/* This flag can be set before
		 * attempting to synchronize for thread safety.
		 */
		m_isPoolClosed = true;
		synchronized (m_lockObject) {
			if (m_parentPoolFactory != null && !m_parentPoolFactory.isClosed()) {
				m_parentPoolFactory.deletePool(m_poolKey);  
			}
			// Only idle items are expired here; checked-out items are left to their holders,
			// unlike closeall.
			for (Poolable po: m_checkedIn) {
				try{
					po.expire ();
				}
				catch(Exception e) {
					logException (e);
				}       
			}
			m_checkedIn.clear();
			clearAllWaiters ();
		}
	}
	
   	public final void
	closeall()
	{
		logInfo ("CLOSING DOWN THE POOL");

		m_isPoolClosed = true;
		synchronized (m_lockObject) {
			if (m_parentPoolFactory != null && !m_parentPoolFactory.isClosed()) {
				m_parentPoolFactory.deletePool(m_poolKey);  
			}
			for (Poolable po: m_checkedIn) {
				try{
					po.expire ();
				}
				catch(Exception e) {
					logException (e);
				}       
			}
			m_checkedIn.clear();
			if (!m_checkedOut.isEmpty()) {
				for (Poolable po: m_checkedOut.values()) {
					try{
						po.expire ();
					}
					catch(Exception e) {
						logException (e);
					}
				} 
				m_checkedOut.clear();
			}
	     
			clearAllWaiters ();
		}
	}

	public final void
	setPoolLoggingContext (PoolLoggingContext poolContext)
	{
	    assert poolContext != null : "Error: The parameter 'poolContext' must not be NULL.";
		m_poolLoggingContext = poolContext;
	}

	public String toString() {
	    int checkedOut = 0;
	    int checkedIn = 0;

		synchronized (m_lockObject) {
			checkedIn = m_checkedIn.size();
			checkedOut = m_checkedOut.size();
			 
		}
		   
		   UnsyncStringBuffer buffer = new UnsyncStringBuffer();
		   
		   buffer.append(m_className);
		   buffer.append(" : ");
		   buffer.append(m_poolKey);
		   buffer.append(" [");
	 
		   buffer.append (" Checked In: ");
		   buffer.append (checkedIn);
	 
		   buffer.append (" Checked Out: ");
		   buffer.append (checkedOut);
	 
		   buffer.append (" Total count: ");
		   buffer.append (m_checkedIn.size() + m_checkedOut.size());
  
		   buffer.append (" Is checked In Available: ");
		   buffer.append (!m_checkedIn.isEmpty());
  
		   buffer.append (" Minimum capacity: ");
		   buffer.append (m_minimumCapacity);
 
		   buffer.append (" Maximum capacity: ");
		   buffer.append (m_maximumCapacity);
	   
		   buffer.append(" Maximum Content Idle Time: ");
		   buffer.append (m_maximumObjectIdleTime);
 
		   buffer.append ("]");
	       
		   return buffer.toString();
	}
	/**
	 * appendState
	 * 
	 * Appends the current state of pool to the string buffer provided.
	 * 
	 * @param buffer
	 * String buffer containing the current state of the pool.
	 * @return UnsyncStringBuffer 
	 */
	
	public final UnsyncStringBuffer appendState (UnsyncStringBuffer buffer) {  
		int checkedIn;
		int checkedOut;
		synchronized (m_lockObject) {
			checkedIn = m_checkedIn.size();
			checkedOut = m_checkedOut.size();
		}
		buffer.append (" Checked In: ");
		buffer.append (checkedIn);
		buffer.append (" Checked Out: ");
		buffer.append (checkedOut);
		buffer.append (" Capacity[" + m_minimumCapacity + "-" + m_maximumCapacity + "]");
		return buffer;
	}

	/**
	 * Deriving classes must return an object to be used by the pool.
	 * @return Object
	 */
	
	protected abstract	Object	createContent () throws PoolException;
	
	/**
	 * Deriving classes must implement this method to determine whether or not
	 * a pooled object is valid.
	 * 
	 * @param content
	 * User-defined object that falls within the bounds of the pool.
	 * @return
	 * TRUE if the content is valid; FALSE, otherwise.
	 */
	
	protected abstract	boolean	validateContent (Object content);
  
	protected abstract	void	resetContent (Object content) throws PoolException;
  
	/**
	 * Deriving classes must implement this method to invalidate/destroy/recycle the
	 * <code>content</code>.
	 * 
	 * @param content
	 * The object value to invalidate.
	 */
	
	protected abstract	void	expireContent (Object content) throws PoolException;
	
	protected Object
	createLockObject ()
	{
		return new Object();
	}

	protected Poolable
	getPoolableObjectWrapper (Object content) throws PoolException
	{
		return new DefaultPoolableObject (this, content);
	}

	/**
	 * isContentIdleTimeValid
	 * 
	 * @param poolable
	 * Poolable may not be NULL.
	 * @return boolean
	 * FALSE if the lifetime of the pooled object has
	 * exceeded the maximum specified time to live for a pooled object; TRUE,
	 * otherwise.
	 */
	final boolean
	isContentIdleTimeValid(Poolable poolable){
		assert poolable != null: "Error: The parameter 'poolable' must not be NULL.";
		long lifetime = poolable.getIdleTime();
		boolean isMaxAliveTimeValid = (m_maximumObjectIdleTime >= lifetime);
		logInfo("VALIDATING TIME ALIVE: " + isMaxAliveTimeValid);
		return isMaxAliveTimeValid;
	}
	
	/**
	 * shrink
	 * 
	 * Expires checked in content from the head of the list until valid content is found.
	 */
	protected void
	shrink ()
	{
		if (!m_checkedIn.isEmpty()) {
			logInfo ("BEGIN SHRINKING");
			Poolable poolableObject;
			for (Iterator iterator = m_checkedIn.iterator(); iterator.hasNext(); ) {
				poolableObject = (Poolable) iterator.next();
				// Non-short-circuit '&' so both checks, and their logging, always run. Stops at
				// the first good item, so stale items behind it remain.
				if (poolableObject.isIdleTimeValid() & poolableObject.isContentValid()) { 
					break;
				}
				try {
					poolableObject.expire();
				}
				catch (PoolException e) {
					logException (e);
				}
				finally {
					iterator.remove();
				}
			}
			logInfo ("END SHRINKING");
		}
	}

	/*
	 * Adds new content to the pool; with force, at least one item is added if capacity allows.
	 */
	private void
	grow (boolean force)
		throws PoolException
	{
		Object newContent = null;

		logInfo ("BEGIN GROWING");

		int amountToAdd = 0;
		// the total count would be the amount currently pooled and
		// the amount that is checked out by a user
		int currentCount = m_checkedIn.size() + m_checkedOut.size();
		if (m_maximumCapacity > currentCount) {
			// With auto-grow, fills up to the minimum when below it, and with force adds at least one;
			// never beyond the maximum. Example: min 5, current 3, max 4 gives min(2, 1) = 1.
			if (m_isAutoGrowToMinimum && (force || currentCount < m_minimumCapacity)) {
				amountToAdd = m_minimumCapacity - currentCount;
				amountToAdd = Math.min (
												(force && (amountToAdd <= 0)) ? 1 : amountToAdd
											,	m_maximumCapacity - currentCount
											)
											;
				logInfo("GROWING POOL: Current Size: " + currentCount + " : Min Cap: " + m_minimumCapacity);
			}
			else if (force || currentCount < m_minimumCapacity) {
				amountToAdd = 1;
				logInfo("GROWING POOL: Current Size: " + currentCount + " : Min Cap: " + m_minimumCapacity);    
			}
			for (int loop = 0; loop < amountToAdd; loop++) {
				newContent = createContent();
				assert newContent != null: "Error: createContent() may not return a NULL.";
				Poolable poolable = getPoolableObjectWrapper(newContent);
				assert poolable != null: "Error: The method getPoolableObjectWrapper() may not return a NULL.";
				m_checkedIn.add(poolable);
				// notify a waiting thread
				notifyWaiter ();
			}
			synchronized (m_listeners) {
				if (!m_listeners.isEmpty()) {
					Iterator listeners = m_listeners.iterator();
					for( ; listeners.hasNext(); ) {
						Pool.Listener item = (Pool.Listener) listeners.next ();
						item.onResize(this, currentCount + amountToAdd);
					}
				}
			}
		} 
		logInfo ("END GROWING");
	}

	public final void
	flush ()
	{
		synchronized (m_lockObject) {
			if (!m_checkedIn.isEmpty()) {
				logInfo ("BEGIN INVALIDATING CHECKED IN CONTENT");
				Poolable poolableObject;
				for (Iterator iterator = m_checkedIn.iterator(); iterator.hasNext(); ) {
					poolableObject = (Poolable) iterator.next();
					try {
						poolableObject.expire ();
					}
					catch (PoolException e) {
						logException (e);
					}
					finally {
						// must remove the poolableObject even if PoolException occurs
						poolableObject = null;
						iterator.remove();
					}
				}
				logInfo ("END INVALIDATING CHECKED IN CONTENT");
			}
			if (!m_checkedOut.isEmpty()) {
				logInfo ("BEGIN INVALIDATING CHECKED OUT CONTENT");
				Poolable poolableObject;
				for (Iterator iterator = m_checkedOut.values().iterator(); iterator.hasNext(); ) {
					poolableObject = (Poolable) iterator.next();
					// Checked-out content is detached, so its later expire and reset do nothing
					// for this pool.
					poolableObject.invalidateContent ();
				}
				logInfo ("END INVALIDATING CHECKED OUT CONTENT");    
			}
		}
	}

	public final void
	add (Pool.Listener listener)
	{
		synchronized (m_listeners) {
			m_listeners.add (listener);
		}
	}

	public final boolean
	remove (Pool.Listener listener)
	{
		boolean result;
		synchronized (m_listeners) {
			result = m_listeners.remove (listener);
		}
		return result;
	}

	/* Log informational message */
	protected final void logInfo (String message){
		if (m_poolLoggingContext == null) {
			if (m_parentPoolFactory != null) {
				m_parentPoolFactory.logInfo (this, message);
			}
		}
		else {
			m_poolLoggingContext.logInfo (this, message);
		}
	}

	/* Log the exception message */
	protected final void logException (Exception t) {
		if (m_poolLoggingContext == null) {
			if (m_parentPoolFactory != null) {
				m_parentPoolFactory.logException (this, t);
			}
		}
		else {
			m_poolLoggingContext.logException (this, t);
		}
	}
	
	private int getCurrentState () {
		int checkedOutCount = m_checkedOut.size();

		// The limit is only enforced when the pool is limitable and a finite limit has been set;
		// it counts checked-out items only, not the total pool size.
		if (m_isLimitable && m_resourceLimit != Integer.MAX_VALUE && checkedOutCount >= m_resourceLimit) {
			return WAIT_FOR_LIMIT_CHECKIN;
		}
		boolean isCheckedInAvailable = !m_checkedIn.isEmpty();
		// Total is checked in plus checked out; below the minimum with auto-grow on, a checkout
		// also tops up the pool.
		boolean isGrowRequired = (m_checkedIn.size() + m_checkedOut.size()) < m_minimumCapacity && m_isAutoGrowToMinimum;
		boolean isBelowMax = (m_checkedIn.size() + m_checkedOut.size()) < m_maximumCapacity;
	  
		if (isCheckedInAvailable) {
			return (isGrowRequired ? CHECKOUT_WITH_GROW : CHECKOUT_STATIC);              
		}
		// No free item: create one if under the maximum, otherwise block until one is returned.
		return (isBelowMax ? CHECKOUT_WITH_GROW : WAIT_FOR_CHECKIN);
	} 

	private Object checkoutStatic () {
		return checkoutStatic (false);
	}
	private Object checkoutStatic (boolean isExternalNotify) {
		Object newObject = null;
		boolean notified = false;
		// Uses the field, not the parameter; under external notify, if a waiter was notified the
		// free item is left for it and null is returned.
		if (m_isExternalNotify) {
			notified = notifyWaiters ();
		}
		if (!notified) {
			/* there is an available object in the checked in cache */
			synchronized (m_lockObject) { 
				if (m_checkedIn.size() != 0) {           
					/* get the next object from the checked in cache */
					Poolable poolableObj = m_isFIFO ? m_checkedIn.removeFirst() : m_checkedIn.removeLast();
					/* register this as a checkedOut object */
					newObject = poolableObj.getContent();
					m_checkedOut.put(newObject, poolableObj);
				}
			}
		}
		return newObject;
	}
	
	private Object checkoutGrow () throws PoolException {
		try {
			grow (true);
		}
		catch (PoolException e) {
			logException(e);
			// If creating content failed but an item is free, the checkout still succeeds.
			if (!m_checkedIn.isEmpty()) {
				// something is available -- treat as configured for 
				// non-failure-on-grow pools
				return checkoutStatic ();
			}
			// Rethrown as a plain PoolException with the same codes.
			PoolException ex = new PoolException (e.getCode(), e.getExternalCode());
			throw ex;
		}
		return checkoutStatic ();
	}
	
	private Object waitForLimitCheckin () throws PoolException {
		long waitTime = 0;
		long maxWaitTime = 0;

		maxWaitTime = m_maximumWaitTime;
	   	waitTime = maxWaitTime;

		if (m_resourceLimit != Integer.MAX_VALUE) {
		   	/* only wait for this if the limit is set */
		   	do {
				// The loop re-checks the limit after each wake-up, because notifyAll wakes every
				// waiter and another thread may have taken the freed slot first.
				waitTime = waitForNotify (waitTime);
			  	if (waitTime <= 0) {
				 	// A configured wait time of 0 means no timeout, so the counter is reset and
				 	// waiting continues, unless the thread was interrupted.
				 	if (m_maximumWaitTime == 0 && !Thread.currentThread().isInterrupted()) {
						waitTime = 0;
				 	}
				 	else {
						throw new CheckoutWaitExceededException (m_maximumWaitTime); 
				 	}
			  	}
		   	} while (m_checkedOut.size() >= m_resourceLimit && !m_isPoolClosed);
	   	}
		// Waking because of close must not hand out content, so this is checked before checking
		// anything out.
		if (m_isPoolClosed) {
			throw new PoolClosedException();
		}
		/* now do whatever we'd normally do if we didn't hit the pool limit */
		boolean isCheckedInEmpty = m_checkedIn.isEmpty(); 
		if (!isCheckedInEmpty) {
			return checkoutStatic ();
		}
		return checkoutGrow ();
	}
	
	private Object waitForCheckin () throws PoolException {
		boolean isExpired = false;
		logInfo ("THREAD IS WAITING ON CHECKIN");
		
		long maxWaitTime = m_maximumWaitTime;
		long waitTime = maxWaitTime;
		// Loops until content is checked in, the pool closes, a nonzero wait time runs out or the
		// thread is interrupted; with a wait time of 0, wait(0) blocks until notified, so the thread
		// otherwise waits indefinitely.
		while (m_checkedIn.isEmpty() && !m_isPoolClosed && !isExpired) {
			waitTime = waitForNotify (waitTime);
	        if (waitTime <= 0) {
	        	maxWaitTime = m_maximumWaitTime;
	        	if (maxWaitTime == 0 && !Thread.currentThread().isInterrupted()) {
					waitTime = 0;
	        	}
	        	else {
					// block has expired
					isExpired = true;
	        	}
	        }
		}
	   	
		if (m_isPoolClosed) {
			// For now, throw an error --- NULL returned might actually be
			// needed by the user
			throw new PoolClosedException();
		}
		else if (m_checkedIn.isEmpty() && isExpired) {
			throw new CheckoutWaitExceededException (m_maximumWaitTime); 
		}
		/* now do whatever we'd normally do once content was checked in */
		return checkoutStatic ();
	}

	/*
	 * Notify waiting threads of checkin.
	 */
	protected boolean notifyWaiter () {
		m_lockObject.notify();
		return true;
	}
	protected boolean notifyWaiters () {
		m_lockObject.notifyAll();
	    return true;
	}
	protected boolean notifyAllWaiters () {
		return notifyWaiters();
	}
	protected boolean clearAllWaiters () {
	    return notifyWaiters ();
	}
	/**
	 * Returns the time left of maxWaitTime after one wait; a zero or negative result tells the
	 * caller the budget is used up. Must be called holding m_lockObject, since Object.wait
	 * requires the monitor. An interrupt is kept on the thread, and 0 is returned, so the wait
	 * ends.
	 */
	protected long waitForNotify (long maxWaitTime) {
		long waitTime = maxWaitTime;

		try {
			long 	startWaitTime = java.lang.System.currentTimeMillis();
			// m_waitersCount is read by checkin to decide whether a returned item can be
			// discarded; it is only accurate while every change happens under m_lockObject.
			++m_waitersCount;
			m_lockObject.wait(waitTime);
			// Example: maxWaitTime 500 and a wake-up after 320 ms gives 180 left for the next
			// wait.
			waitTime = maxWaitTime - (java.lang.System.currentTimeMillis() - startWaitTime);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			waitTime = 0;
		}
		finally {
			--m_waitersCount;
		}
		return waitTime;
	}

	


}
