package com.drabenix.util.pool;

import java.io.PrintStream;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Stack;

/**
 * Abstract class that implements a general pool which can be used to
 * resuse <code>Poolable</code> objects.
 *
 * To use this class to create a pool, the user should create an empty constructor
 * that simply calls this constructors equivalent, <code>super()</code>. The subclass
 * should also implement the abstract <code>createPoolable()</code> method since this
 * method is called to actually create the <code>Poolable</code> objects which are added to
 * the pool. The user can also create other constructors that change any of
 * the pools properties.
 */
public abstract class AbstractPool implements Pool
{
	/***************************************************************************
	 * General property prefixes
	 **************************************************************************/

		public static final String INIT_CAPACITY_PROPERTY   = "initCapacity";
		public static final String MIN_CAPACITY_PROPERTY    = "minCapacity";
		public static final String MAX_CAPACITY_PROPERTY    = "maxCapacity";
		public static final String MAX_IDLE_TIME_PROPERTY   = "maxIdleTime";
		public static final String VALIDATION_FREQUENCY_PROPERTY = "validationFrequency";
		public static final String LOAD_FACTOR_PROPERTY = "loadFactor";
		public static final String INCREMENT_FACTOR_PROPERTY = "incrementFactor";

	/***************************************************************************
	 * Constant values
	 **************************************************************************/

		public static final int NO_LIMIT = -1;
		/**
		 * NEVER and WAIT_FOREVER share -1 with NO_LIMIT. The setters turn non-positive values into
		 * NEVER or NO_LIMIT.
		 */
		public static final long NEVER = -1L;
		public static final long WAIT_FOREVER = -1L;
		public static final long DO_NOT_WAIT = 0L;

	/***************************************************************************
	 * Default constant values
	 **************************************************************************/

		private static final int DEFAULT_INIT_CAPACITY = 3;

		private static final float DEFAULT_LOAD_FACTOR = 0.75f;

		/**
		  * default for the maximum number of resources that can be in bucket at
		  * any given time.
		  */
		private static final int DEFAULT_MAX_BUCKET_SIZE = 100;

		/**
		  * The time a resource has in order to complete execution of a poolable method
		  * such as <code>isValid</code>, <code>terminate</code>,
		  * <code>createPoolable</code> before it is assumed no response is a suitable
		  * response.
		  */
		private static final long DEFAULT_TIME_TO_EXECUTE_POOLABLE_METHOD = 10000L;

		/**
		  * Default value to increment the pool by as a factor of the current size.
		  * Used only when the shouldIncreasePool condition holds true.
		  */
		private static final float DEFAULT_INCREMENT_FACTOR = 1.0f;

	/***************************************************************************
	 * Instance variables
	 **************************************************************************/

		private boolean isTerminated = false;

		//boolean isInitialized
		//Ensures that multiple calls to init will not cause second initialization.
		private boolean isInitialized = false;

		private AbstractPoolMonitor monitor = null;

		/**
		  * Executes poolable methods on resources in their own threads such as
		  * <code>isValid</code>, <code>terminate</code>, and <code>createPoolable</code>
		  */
		private PoolableMethodExecutor methodExecutor = null;

		private PoolSizeManager sizeManager = new PoolSizeManager();

		//Object lockPool
		//Instance object that is used for all code synchronization.
		private Object lockPool = new Object();

		//Stack pool
		//Stack that holds idle (unused) Resource objects.
		private Stack pool;

		//HashMap resourceBucket
		//Map object that keeps track of Resource objects that have been issued.
		private HashMap resourceBucket;

		/**
		  * int initCapacity
		  * This represents the initial size of the pool.
		  *
		  * default - DEFAULT_INIT_CAPACITY
		  */
		private int initCapacity = DEFAULT_INIT_CAPACITY;

		/**
		  * int minCapacity
		  * This represents the minimum capacity of the pool.
		  *
		  * default - 0
		  */
		private int minCapacity = 0;

		/**
		  * int maxCapacity
		  * This represents the maximum capacity of the pool.
		  *
		  * default - AbstractPool.NO_LIMIT
		  */
		private int maxCapacity = AbstractPool.NO_LIMIT;

		/**
		  * long maxIdleTime
		  * Maximum amount of time the resource can be idle before it is terminated
		  * if the current size of the pool is greater than the minimum size
		  * specified. The time is in milliseconds. Determines whether a validate
		  * check is done for each resource and the size of the sleep time.
		  *
		  * default - AbstractPool.NEVER
		  */
		private long maxIdleTime = AbstractPool.NEVER;

		/**
		  * long validationFrequency
		  * Number in milliseconds. Determines whether a validate
		  * check is done for each resource, the size of the sleep time, and how often the
		  * check should be performed.
		  *
		  * default - AbstractPool.NEVER
		  */
		private long validationFrequency = AbstractPool.NEVER;

		/**
		  * float loadFactor
		  * This represents the maximum proportion of issued resources to the
		  * current capacity before the pool is enlarged.
		  *
		  * default - DEFAULT_LOAD_FACTOR
		  */
		private float loadFactor = DEFAULT_LOAD_FACTOR;

		/**
		  * float incrementFactor
		  * Default value to increment the pool by as a factor of the current size.
		  * Used only when the shouldIncreasePool condition holds true.
		  *
		  * default - 1.0
		  */
		private float incrementFactor = DEFAULT_INCREMENT_FACTOR;

		/**
		  * long timeToExecutePoolableMethod
		  * The amount of time in milliseconds that a resource has to complete execution of
		  * a poolable method such as <code>isValid</code>, <code>terminate</code>,
		  * <code>createPoolable</code> before it is assumed no response is a suitable
		  * response.
		  *
		  * default - DEFAULT_TIME_TO_EXECUTE_POOLABLE_METHOD
		  */
		private long timeToExecutePoolableMethod = DEFAULT_TIME_TO_EXECUTE_POOLABLE_METHOD;

		/**
		  * int nbrIssued
		  *
		  * keeps count of the number of Poolable objects ISSUED from the pool
		  *
		  */
		private int nbrIssued = 0;

		/**
		  * int nbrRecycled
		  *
		  * keeps a count of the number of Poolable objects RECYCLED from the pool
		  *
		  */
		private int nbrRecycled = 0;


		/**
		  * int nbrTerminated
		  *
		  * keeps a count of the number of Poolable objects TERMINATED from the pool
		  *
		  */
		private int nbrTerminated = 0;

		/**
		  * int nbrCreated
		  *
		  * keeps a count of the number of Poolable objects CREATED from the pool
		  *
		  */
		private int nbrCreated = 0;

	/***************************************************************************
	 * Constructors
	 **************************************************************************/

		public AbstractPool() throws PoolException
		{
		}

		public AbstractPool( Properties props ) throws PoolException
		{
			this();

			// A null Properties keeps every default; setProperties itself requires a non-null
			// argument.
			if ( props == null )
				return;
			else
				setProperties( props );
		}

	/***************************************************************************
	 * Public methods
	 **************************************************************************/

		/**
		 * Sets the properties for the pool.
		 * @param props The properties to be set
		 */
		public void setProperties( Properties props )
		{
			// Unparsable values are skipped, and the setters clamp or ignore out-of-range ones.
			// The idle-time and validation setters start or stop the monitor at once, and
			// initCapacity only has an effect before init.
			String value = null;

			// Here we get the various int properites

			value = props.getProperty( INIT_CAPACITY_PROPERTY );
			if ( value != null )
			{
				try
				{
					setInitCapacity( Integer.parseInt( value ) );
				}
				// invalid values are ignored
				catch( NumberFormatException nfe )
				{
				}
			}

			// The minimum is applied before the maximum, so a maxCapacity below minCapacity lowers
			// the minimum. Example: minCapacity 5 and maxCapacity 3 end as 3 and 3.
			value = props.getProperty( MIN_CAPACITY_PROPERTY );
			if ( value != null )
			{
				try
				{
					setMinCapacity( Integer.parseInt( value ) );
				}
				// invalid values are ignored
				catch( NumberFormatException nfe )
				{
				}
			}

			value = props.getProperty( MAX_CAPACITY_PROPERTY );
			if ( value != null )
			{
				try
				{
					setMaxCapacity( Integer.parseInt( value ) );
				}
				// invalid values are ignored
				catch( NumberFormatException nfe )
				{
				}
			}

			// Here we get the various long properties

			value = props.getProperty( MAX_IDLE_TIME_PROPERTY );
			if ( value != null )
			{
				try
				{
					setMaxIdleTime( Long.parseLong( value ) );
				}
				// invalid values are ignored
				catch( NumberFormatException nfe )
				{
				}
			}


			value = props.getProperty( VALIDATION_FREQUENCY_PROPERTY );
			if ( value != null )
			{
				try
				{
					setValidationFrequency( Long.parseLong( value ) );
				}
				// invalid values are ignored
				catch( NumberFormatException nfe )
				{
				}
			}


			// Here we get the various float properties

			value = props.getProperty( LOAD_FACTOR_PROPERTY );
			if ( value != null )
			{
				try
				{
					setLoadFactor( Float.parseFloat( value ) );
				}
				// invalid values are ignored
				catch( NumberFormatException nfe )
				{
				}
			}

			value = props.getProperty( INCREMENT_FACTOR_PROPERTY );
			if ( value != null )
			{
				try
				{
					setIncrementFactor( Float.parseFloat( value ) );
				}
				// invalid values are ignored
				catch( NumberFormatException nfe )
				{
				}
			}
		}


		/** Once this method returns, the Pool will be initialized and ready to create
		  * <code>Poolable</code> objects via the <code>get()</code> method. The method
		  * should not be called more than once for a given instance. Calling
		  * the method more than once for any instance is not expected to do
		  * anything. */
		public void init() throws PoolException
		{
			// pool and resourceBucket exist only after init, so get, release, printStatus,
			// getCurrentCapacity and the idle and busy counts need init to have run. If
			// makeResource throws here, isInitialized stays false and sizeManager is not started,
			// so a later init starts again from empty collections.
			if ( isInitialized == false )
			{
				synchronized( lockPool )
				{
					pool = new Stack();

					int bucketInitCapacity = getBucketInitCapacity();
					float loadFactor = getLoadFactor();
					resourceBucket = new HashMap(bucketInitCapacity, loadFactor);

					// getInitCapacity clamps to the minimum and maximum, so a minCapacity above
					// initCapacity is filled here.
					int initialSize = getInitCapacity();
					for ( int i = 0; i < initialSize; i++ )
					{
						Resource resource = null;
						resource = makeResource();
						push( resource );
					}

					sizeManager.start();

					// The monitor may already be running from an earlier setter; startMonitor does
					// not start a second one.
					updateMonitor();

					isInitialized = true;
				}
			}
		}


		/** Implement to create a new object that extends the <code>Poolable</code>
		  * interface for Pools to recycle.
		  */
		abstract protected Poolable createPoolable() throws PoolException;


		/** Prints informatiuon about the pool where a table entry is printed
		 *  on a line and all data is printed to the <code>System.out</code> stream.
		  */
		public void printStatus()
		{
			printStatus( System.out );
		}


		/** Prints informatiuon about the pool where a table entry is printed
		 *  on a line and all data is printed to a stream.
		  */
		public void printStatus( PrintStream ps )
		{
			String classname = getClass().getName();

			final String PRINT_STR = "Status Info for Pool " + classname;
			ps.println( PRINT_STR );

			final String PRINT_LOAD = "Pool Load Factor: "
										     + Float.toString( getLoadFactor() );
			ps.println( PRINT_LOAD );

			final String PRINT_INCR = "Pool Increment Factor: "
										     + Float.toString( getIncrementFactor() );
			ps.println( PRINT_INCR );


			final String PRINT_INITCAPACITY = "Initial Pool Capacity: "
										     + Integer.toString( getInitCapacity() );
			ps.println( PRINT_INITCAPACITY );

			final String PRINT_MINCAPACITY = "Minimum Pool Capacity: "
										     + Integer.toString( getMinCapacity() );
			ps.println( PRINT_MINCAPACITY );

			final String PRINT_MAXCAPACITY = "Maximum Pool Capacity: "
										     + Integer.toString( getMaxCapacity() );
			ps.println( PRINT_MAXCAPACITY );

			final String PRINT_IDLETIME = "Maximum Idle Time in milliseconds: "
										     + Long.toString( getMaxIdleTime() );
			ps.println( PRINT_IDLETIME );

			final String PRINT_VALIDATION = "Validation Frequency in milliseconds: "
										     + Long.toString( getValidationFrequency() );
			ps.println( PRINT_VALIDATION );

			final String PRINT_SLEEP = "Sleep Time in milliseconds: "
										     + Long.toString( getSleepTime() );
			ps.println( PRINT_SLEEP );

			final String PRINT_ISSUED = "Nbr Resources Issued: "
										     + Integer.toString( nbrIssued );
			ps.println( PRINT_ISSUED );

			final String PRINT_RECYLED = "Nbr Resources Recycled: "
										     + Integer.toString( nbrRecycled );
			ps.println( PRINT_RECYLED );

			final String PRINT_TERMINATED = "Nbr Resources Terminated: "
										     + Integer.toString( nbrTerminated );
			ps.println( PRINT_TERMINATED );

			final String PRINT_CREATED = "Nbr Resources Created: "
										     + Integer.toString( nbrCreated );
			ps.println( PRINT_CREATED );

			final String PRINT_CURRENTCAPACITY = "Current Pool Capacity: "
										     + Integer.toString( getCurrentCapacity() );
			ps.println( PRINT_CURRENTCAPACITY );

			final String PRINT_IDLECOUNT = "Nbr Idle Resources In Pool: "
										     + Integer.toString( pool.size() );
			ps.println( PRINT_IDLECOUNT );

			final String PRINT_BUCKETCOUNT = "Nbr Outstanding Resources in Bucket: "
										     + Integer.toString( resourceBucket.size() );
			ps.println( PRINT_BUCKETCOUNT );


			final String PRINT_DIVIDER = "------------------------------------------------";
			ps.println( PRINT_DIVIDER );
		}


		/**
		  * Returns a reference to a newly created or re-used <code>Poolable</code> object.
		  */
		public Poolable get() throws PoolException
		{
			// wait forever when getting a resource
			return get( WAIT_FOREVER );
		}


		/**
		  * <code>timeout</code> - the maximum amount of time the user is willing
		  * to wait for a resource object in milliseconds. A value of <code>0</code>
		  * (<code>AbstractPool.DO_NOT_WAIT</code>) indicates that the user does not wish
		  * to wait. A value of <code>AbstractPool.WAIT_FOREVER</code>
		  * indicates that the user would like to wait forever.
		  *
		  * @return An idle or newly created Poolable object, or <code>null</code> if the
		  * maximum pool size has been reached and the user did not wait, or the wait
		  * was interrupted.
		  *
		  * If maximum slots are being used (i.e. if the number of poolable objects
		  * issued equals the maximum number of poolable resources the pool can contain) and the
		  * objects are currently being used then <code>get</code> will wait
		  * for the amount of time specified by the <code>timeout</code>
		  * parameter and then return the next free <code>Poolable</code> object.
		  * If the <code>timeout</code> value elapses and there is still no
		  * free resources then a <code>PoolException</code> will be thrown.
		  * <br><br>
		  * A thrown exception indicates that the pool was unable
		  * to provide a resource to the user.
		  */
		public Poolable get( long timeout ) throws PoolException
		{
			if ( isTerminated )
			{
				PoolException pex = new PoolException( "Cannot get resource because the pool has been terminated." );
				pex.setCode( "10000" );
				throw pex;
			}

			Resource resource = null;
			Poolable tmp = null;
			synchronized ( lockPool )
			{
				if ( pool.empty() )
				{
					if ( canMakeResource() )
					{
						resource = makeResource();
					}
					else
					{
						if ( ( timeout == AbstractPool.WAIT_FOREVER ) ||
						         ( timeout > 0 ) )
						{
							resource = waitForResource( timeout );
						}
					}
				}
				else
				{
					// Idle resources popped here are issued without an isValid call; idle
					// resources are validated only by the monitor and in waitForResource.
					resource = pop();
				}

				// resource is null when nothing is idle, no slot is free, and timeout is
				// DO_NOT_WAIT or a negative value other than WAIT_FOREVER, or when the wait was
				// interrupted. issue then returns null.
				tmp = issue( resource );
			}

			// The field is read once into a local because stopSizeManager may set it to null. The
			// growth check runs outside lockPool.
			PoolSizeManager manager = sizeManager;
			if ( manager != null )
				manager.updateSize();

			return tmp;
		}


		/**
		  * Returns the resource to the pool. Call this method to release a
		  * <code>Poolable</code> resoruce back into the pool. The <code>resoruce</code>
		  * parameter should be a object that was returned from a previous call to
		  * <code>get()</code>.
		  * <br><br>
		  * Resources that were not issued by this pool are ignored. Invalid resources
		  * are dropped, and a valid resource is terminated instead of recycled when the
		  * pool exceeds its maximum capacity.
		  */
		public void release( Poolable resource ) throws PoolException
		{
			boolean mustDestroy = false;
			Resource r = null;

			if ( isTerminated )
			{
				// Once the pool is terminated, a released resource is terminated directly, with no
				// bucket bookkeeping and no count in nbrTerminated.
				if ( resource != null )
					resource.terminate();
			}
			else
			{
				synchronized ( lockPool )
				{
					if ( resource != null )
					{
						// The bucket is keyed by the Poolable, so this lookup relies on its equals
						// and hashCode. A Poolable this pool did not issue finds nothing and is
						// ignored.
						Object removedResource = resourceBucket.remove( resource );
						r = ( Resource ) removedResource;
						if ( r != null )
						{
							if ( isValidResource( r ) )
							{
								// r has already been removed from the bucket, so
								// getCurrentCapacity excludes it. Example: after maxCapacity is
								// lowered from 5 to 3 with 5 issued, the first two releases see 4
								// and 3 and are terminated, and the third sees 2 and is recycled.
								if ( maxCapacity == AbstractPool.NO_LIMIT ||
								     ( maxCapacity > getCurrentCapacity() ) )
								{
									nbrRecycled++;
									r.poolableRef.resetState();
									r.initTime = System.currentTimeMillis();
									pool.push( r );
									// notifyAll wakes every thread in waitForResource, and each
									// one rechecks the stack itself.
									lockPool.notifyAll();
								}
								else
								{
									mustDestroy = true;
								}
							}
							// Invalid resource -- removed from bucket, will be GC'ed
						}
						// Resource not found in bucket is ignored
					}
				}

				// terminate for an over-capacity resource runs after lockPool is released, so a
				// slow terminate does not hold up other callers.
				if ( mustDestroy )
				{
					destroyResource( r );
				}
			}
		}


		/**
		  * Removes the given issued resource from the bucket without returning it
		  * to the pool. Use this for resources that have become invalid and should
		  * not be released back into the pool. The resource is not terminated.
		  */
		public void removeInvalidResourceFromBucket( Poolable resource )
		{
			synchronized ( lockPool )
			{
				// Frees a slot without terminating or counting. The Poolable is no longer tracked,
				// so a later release of it is ignored.
				resourceBucket.remove( resource );
			}
		}


		/**
		  * Gets the initial size for the pool. If the user has not specified
		  * this value the value of <code>DEFAULT_INIT_CAPACITY</code> 
		  * is used.
		  *
		  * @return The initial capacity, raised to the minimum capacity or lowered
		  * to the maximum capacity where necessary.
		  *
		  */
		public int getInitCapacity()
		{
			int iMin = getMinCapacity();
			int iMax = getMaxCapacity();

			// Example: minCapacity 5 with initCapacity 3 gives 5, and maxCapacity 2 with
			// initCapacity 3 gives 2. The setters keep min no greater than max, so both cases
			// cannot apply at once.
			if ( iMin > initCapacity )
				return iMin;

			if ( iMax != AbstractPool.NO_LIMIT )
			{
				if ( iMax < initCapacity )
					return iMax;
			}

			return initCapacity;
		}


		/**
		  * Sets the initial size for the pool. If this parameter is <code>0</code>
		  * or less than <code>0</code> then <code>0</code> is used. This the number
		  * of resources the pool will contain when initially created. These resources
		  * can then be obtained by calling the <code>get()</code> method.
		  */
		public void setInitCapacity( int initCapacity )
		{
			if ( initCapacity > 0 )
				this.initCapacity = initCapacity;
			else
				this.initCapacity = 0;
		}


		/**
		  * Gets the minimum size for the pool that will be maintained while the
		  * pool is running. If the user has not specified this value the value of
		  * <code>0</code> is used (denoting no minimum capacity).
		  *
		  */
		public int getMinCapacity()
		{
			return minCapacity;
		}


		/**
		  * Sets the minimum size for the pool that will be maintained while the
		  * pool is running. If this parameter is <code>0</code> or less than
		  * <code>0</code> then the default of <code>0</code> (no minimum capacity)
		  * is used. If the new minimum exceeds the maximum capacity, the maximum
		  * capacity is raised to the new minimum.
		  */
		public void setMinCapacity( int minCapacity )
		{
			if ( minCapacity > 0 )
			{
				this.minCapacity = minCapacity;
				// Raising the maximum keeps minCapacity no greater than maxCapacity; NO_LIMIT has
				// no maximum to raise.
				if ( this.maxCapacity != AbstractPool.NO_LIMIT )
				{
					if ( this.minCapacity > maxCapacity )
					{
						maxCapacity = this.minCapacity;
					}
				}
			}
			else
				this.minCapacity = 0;
		}


		/**
		  * Gets the maximum size for the pool that will be maintained while the
		  * pool is running. If the user has not specified this value the value of
		  * <code>AbstractPool.NO_LIMIT</code> is used (denoting no maximum capacity).
		  *
		  */
		public int getMaxCapacity()
		{
			return maxCapacity;
		}


		/**
		  * Sets the maximum size for the pool that will be maintained while the
		  * pool is running. If this parameter is <code>0</code> or less than
		  * <code>0</code> then the default of <code>AbstractPool.NO_LIMIT</code> (NO_LIMIT
		  * denotes no maximum capacity) is used.
		  */
		public void setMaxCapacity( int maxCapacity )
		{
			int oldMaxCapacity = this.maxCapacity;
			int oldMinCapacity = getMinCapacity();

			if ( maxCapacity > 0 )
			{
				this.maxCapacity = maxCapacity;
				// this.maxCapacity is set first so setMinCapacity sees the new maximum and does
				// not raise it back. Example: min 5 followed by max 3 leaves both at 3.
				if ( this.maxCapacity < oldMinCapacity )
				{
					// lower the minimum capacity to the new maximum
					setMinCapacity( this.maxCapacity );
				}
			}
			else
			{
				this.maxCapacity = AbstractPool.NO_LIMIT;
			}

			// check after change to see if thread(s) should be notified
			boolean notifyWaitingResources = false;
			// Waiters are woken only when the limit is raised or removed, and each one rechecks
			// canMakeResource.
			if ( oldMaxCapacity != AbstractPool.NO_LIMIT )
			{
				if ( ( this.maxCapacity == AbstractPool.NO_LIMIT ) ||
						 ( this.maxCapacity > oldMaxCapacity ) )
						notifyWaitingResources = true;
			}

			// if enlarging the pool in size then notifyAll anyone waiting...
			if ( notifyWaitingResources )
			{
					synchronized ( lockPool )
					{
							lockPool.notifyAll();
					}
			}
		}


		/**
		  * Gets the maximum amount of time a resource can be idle before it is
		  * terminated from the pool. In other words, if the idle time for a resource
		  * exceeds the value specified via this method will be considered invalid
		  * even if its <code>isValid()</code> method returns true.
		  *
		  * @return The number of milliseconds that is currently being used when checking
		  * the idle time of a resource, or <code>AbstractPool.NEVER</code>.
		  *
		  */
		public long getMaxIdleTime()
		{
				return maxIdleTime;
		}


		/**
		  * Sets the maximum amount of time in milliseconds a resource can be idle
		  * before it is termianted from the pool. In other words, if the idle time
		  * for a resource exceeds the value specified via this method it will be
		  * considered invalid even if its <code>isValid()</code> method returns true.
		  * <br><br>
		  * If a positive integer is passed to this method a background thread will be
		  * created that looks for idle resources. If a non positive integer is passed
		  * to this method <code>AbstractPool.NEVER</code> is assumed.
		  *
		  */
		public void setMaxIdleTime( long maxIdleTime )
		{
			if ( maxIdleTime > 0 )
				this.maxIdleTime = maxIdleTime;
			else
				this.maxIdleTime = AbstractPool.NEVER;

			updateMonitor();		// update the monitor
		}


		/**
		  * Gets the value that is indicates the indicates the time between validation
		  * checks. The check is carried out by a background thread that checks all pool
		  * resources at roughly the same time.
		  *
		  * @return The number in milliseconds between validation checks.
		  *
		  */
		public long getValidationFrequency()
		{
				return validationFrequency;
		}


		/**
		  * Sets the value that is used to indicate the indicates the time between validation
		  * checks. The check is carried out by a background thread that checks all pool
		  * resources at roughly the same time.
		  * <br><br>
		  * If a positive integer is passed to this method a background thread will be
		  * created that checks the resources. If a non positive integer is passed
		  * to this method <code>AbstractPool.NEVER</code> is assumed.
		  *
		  */
		public void setValidationFrequency( long validationFrequency )
		{
			if ( validationFrequency > 0 )
				this.validationFrequency = validationFrequency;
			else
				this.validationFrequency = AbstractPool.NEVER;

			updateMonitor();		// update the monitor
		}


		/**
		  * Sets the value for the size of the bucket according to the %load of
		  * resources in the pool. Values outside 0.0 to 1.0 are ignored.
		  *
		  * @param loadFactor the float value between 0.0 and 1.0.
		  *
		  */
		public void setLoadFactor( float loadFactor )
		{
			// loadFactor is both the growth threshold in shouldIncreasePool and the HashMap load
			// factor used in init.
			if ( ( loadFactor >= 0.0 ) && ( loadFactor <= 1.0 ) )
				this.loadFactor = loadFactor;
		}


		/**
		  * Gets the value for the size of the bucket according to a maximum
		  * proportion of the load.
		  *
		  * @return The float value which is between 0.0 and 1.0.
		  */
		public float getLoadFactor()
		{
			return loadFactor;
		}


		/**
		  * Set the incrementation Factor for the pool as a factor of current size.
		  * Used only when the shouldIncreasePool condition holds true.
		  *
		  */
		public void setIncrementFactor( float incrementFactor )
		{
			// An increment factor of 0 means the size manager adds nothing when woken.
			if (( incrementFactor >= 0.0 ) && ( incrementFactor <= 1.0 ))
				this.incrementFactor = incrementFactor;
		}


		/**
		  * Get the incrementation Factor for the pool as a factor of current size.
		  * Used only when the shouldIncreasePool condition holds true.
		  *
		  */
		public float getIncrementFactor()
		{
			return incrementFactor;
		}


		/**
		  * Gets the time in milliseconds that the internal pool monitor thread
		  * sleeps between runs.
		  *
		  * @return a positive long integer denoting the sleep time (in milliseconds)
		  * where <code>AbstractPool.NEVER</code> signifies that there is no sleep.
		  *
		  */
		public long getSleepTime()
		{
			long sleepTime = AbstractPool.NEVER;

			// validationFrequency takes precedence. Example: validationFrequency 5000 with
			// maxIdleTime 60000 gives 5000, maxIdleTime alone gives 60000, and neither gives
			// NEVER, which stops the monitor.
			if ( validationFrequency != AbstractPool.NEVER )
				sleepTime = validationFrequency;
			else
			if ( maxIdleTime != AbstractPool.NEVER )
				sleepTime = maxIdleTime;
			else
				sleepTime = AbstractPool.NEVER;

			return sleepTime;
		}


		/**
		  * Gets the current capacity of the pool. This value is the sum of
		  * number of resources the pool contains that have not yet been issued as well
		  * as the number of resources that have been issued.
		  *
		  * @return The number of idle and issued resources.
		  */
		public int getCurrentCapacity()
		{
			int output = 0;

			synchronized ( lockPool )
			{
				// Idle and issued counts are read together under lockPool so the sum is
				// consistent.
				output = pool.size() + resourceBucket.size();
			}

			return output;
		}


		/**
		  * Gets the number of resources that have been created.
		  *
		  * @return Integer
		  */
		public int getNbrCreated()
		{
			return nbrCreated;
		}


		/**
		  * Gets the number of resources that have been terminated.
		  *
		  * @return Integer
		  */
		public int getNbrTerminated()
		{
			return nbrTerminated;
		}


		/**
		  * Gets the number of resources that have been recycled.
		  *
		  * @return Integer
		  */
		public int getNbrRecycled()
		{
			return nbrRecycled;
		}


		/**
		  * Gets the number of resources that have been issued.
		  *
		  * @return Integer
		  */
		public int getNbrIssued()
		{
			return nbrIssued;
		}


		/**
		  * Gets the number of resources that are available.
		  *
		  * @return Integer
		  */
		public int getNbrIdle()
		{
			return pool.size();
		}


		/**
		  * Gets the number of resources that are in use.
		  *
		  * @return Integer
		  */
		public int getNbrBusy()
		{
			return resourceBucket.size();
		}


		/**
		  * Gets the pool object state.
		  *
		  * @return boolean true if Terminated is called
		  */
		public boolean isTerminated()
		{
			return isTerminated;
		}


		/**
		  * Terminates all Poolable resources that are currently held in the pool. The
		  * <code>terminate()</code> method of each resource that is currently in the pool
		  * will be called. However, this method does NOT
		  * call the <code>terminate()</code> method on a resource that is currently
		  * being used. Such resources are terminated when they are returned to the
		  * pool via the <code>release</code> method.
		  * <br><br>
		  * Termination is not reversible; a new pool must be created to reuse resources.
		  *
		  */
		public void closeAll()
		{
			if ( isTerminated )
			{
				// already terminated
			}
			else
			{
				Resource resource = null;

				synchronized ( lockPool )
				{
					// Set under lockPool before draining, so waiters woken by the notifyAll below
					// see it.
					isTerminated = true;

					// Issued resources are not in the stack and are left alone here; release
					// terminates them when they come back.
					ListIterator i = pool.listIterator();
					while ( i.hasNext() )
					{
							resource = ( Resource ) i.next();
							i.remove();
							try
							{
								destroyResource( resource );
								resource = null;
							}
							catch( PoolException e )
							{
								 // ignore failures while shutting down
							}
					}

					lockPool.notifyAll();

					stopMonitor();  //Functionality internally smart enough to be short-cutted if already stopped

					stopSizeManager();
				}
			}
		}


		/**
		  * Gets the number of idle Poolable objects currently contained in the pool.
		  */
		final public int size()
		{
				return pool.size();
		}


		/**
		  * Calculates the initial capacity of the resource bucket
		  * according to the default load factor and maximum capacity.
		  */
		private int getBucketInitCapacity()
		{
			int maxCapacity = 0;

			maxCapacity = this.getMaxCapacity();

			if ( maxCapacity == AbstractPool.NO_LIMIT )
			{
				maxCapacity = AbstractPool.DEFAULT_MAX_BUCKET_SIZE;
			}

			// Uses DEFAULT_LOAD_FACTOR rather than the configured one. Example: maxCapacity 10
			// gives (int)(10 / 0.75) + 1 = 14, and NO_LIMIT uses 100 and gives 134.
			int lf = (int)(maxCapacity / DEFAULT_LOAD_FACTOR ) + 1;

			return lf;
		}


		private Resource pop()
		{
			Resource resource = null;

			try
			{
				resource = ( Resource ) pool.pop();
			}
			catch( EmptyStackException ese )
			{
				// Returns null on an empty stack; callers check for empty first.
				return null;  //Move along, road's closed.
			}

			return resource;
		}

		/**
		 * Stamps initTime so that idle time counts from entry into the stack.
		 */
		private void push( Resource resource )
		{
			// callers must hold lockPool

			resource.initTime = System.currentTimeMillis();
			pool.push( resource );
		}


		/**
		  * Checks to see if the idle time of the resource has expired. In other words,
		  * checks to see if the resources idle time (current time minus init time)
		  * is greater than the idle-time that the user has specified. If this condition
		  * holds <code>true</code> then this method must return <code>true</code>.
		  *
		  */
		private boolean hasResourceExpired( Resource resource )
		{
			long maxIdleTime = this.getMaxIdleTime();

			if ( maxIdleTime == AbstractPool.NEVER )
				return false;
			else
			{
				long currentTime = System.currentTimeMillis();
				// The test is strictly greater: with maxIdleTime 1000, a resource stamped at t=0
				// is still live at t=1000 and expired at t=1001.
				if ( ( currentTime - resource.initTime ) > maxIdleTime )
					return true;
				else
					return false;
			}
		}


		/**
		  * Calls the <code>terminate()</code> method in the object reference (poolable resource)
		  */
		private void destroyResource( Resource resource ) throws PoolException
		{
			// The count is taken before terminate is called, so terminations that throw are
			// counted too.
			nbrTerminated++;
			resource.poolableRef.terminate();
		}


		/**
		  * Calls the <code>createPooleable()</code> method to create and return a new resource object
		  */
		private Resource makeResource() throws PoolException
		{
			Poolable poolable = null;

			try
			{
				poolable = createPoolable();
			}
			catch( PoolException poolex )
			{
				poolex.setCode( "10001" );
				throw poolex;
			}

			Resource res = new Resource( poolable );

			nbrCreated++;
			return res;
		}


		/**
		  * Waits until a resource has been returned to the resource pool.
		  */
		private Resource waitForResource( long timeout ) throws PoolException
		{
			// The deadline is fixed once, so wakeups that find nothing free do not extend the
			// wait. Example: a timeout of 500 with a wakeup after 200 ms waits at most 300 ms
			// more.
			long endOfTimeout = System.currentTimeMillis() + timeout;
			Resource resource = null;

			// The condition is rechecked after every wait because notifyAll wakes all waiters, and
			// another waiter may already have taken the freed resource or slot.
			while ( pool.empty() && !canMakeResource() )
			{
				try
				{
					if ( timeout > 0 )
					{
						long remainingTime = endOfTimeout - System.currentTimeMillis();
						if ( remainingTime > 0 )
						{
							lockPool.wait( remainingTime );  //BLOCKING...
						}
						else
						{
							throw new PoolException( "Error: can not retrieve resource because it has exceeded the wait time" );
						}
					}
					else
					if ( timeout == AbstractPool.WAIT_FOREVER )
					{
						lockPool.wait();  //BLOCKING...
					}
					else
					{
						throw new PoolException( "Error: The Resource can not be retreived due to an error in waiting for resource." );
					}

					// closeAll sets isTerminated and then calls notifyAll, so waiting callers wake
					// here and fail instead of waiting again.
					if ( isTerminated )
						throw new PoolException( "Cannot get resource because pool has been terminated." );
				}
				catch( InterruptedException ine )
				{
					// An interrupt on a live pool makes get return null rather than throw.
					if ( isTerminated )  //if terminate is called by another thread
						throw new PoolException( "Cannot get resource because pool has been terminated." );
					else
						return null;
				}
				catch( IllegalArgumentException iaex )
				{
					throw new PoolException( "Error in waiting for resource", iaex );
				}
			}

			// Only a resource taken after waiting is checked with isValid. An invalid one is
			// terminated and a new one created in its place; a creation failure propagates with
			// code 10001.
			if ( !pool.empty() )
			{
				resource = pop();

				// the idle resource may have become invalid while waiting in the pool
				if ( !isValidResource( resource ) )
				{
					try
					{
						destroyResource( resource );
					}
					catch ( Exception e)
					{

					}

					resource = makeResource();
				}
			}
			else
			if ( canMakeResource() )
			{
				resource = makeResource();
			}

			return resource;
		}


		/**
		  * Checks whether a resource is allowed to be created according to the currentCapacity and
		  * maximum capacity for the pool.
		  */
		private boolean canMakeResource()
		{
			// The limit counts issued resources too, so maxCapacity bounds the total, not only the
			// idle stack.
			return( ( maxCapacity == AbstractPool.NO_LIMIT ) ||
									( maxCapacity > getCurrentCapacity() ) );
		}


		/**
		  * Model whether or not pool should be increased in size
		  * based on the maximum capacity, the sizing factor, and the current size.
		  */
		private boolean shouldIncreasePool()
		{
			final int currentCapacity = getCurrentCapacity();
			final int maxCapacity = getMaxCapacity();

			if (( maxCapacity != AbstractPool.NO_LIMIT ) &&
			    ( maxCapacity <= currentCapacity ))
			{
				return false;
			}

			float currSizeFactor = -1.0f;

			if ( currentCapacity != 0 )
			{
				// The pool grows when the issued share of all resources exceeds loadFactor.
				// Example with 0.75: 3 issued of 4 gives 0.75 and does not grow, while 4 of 5
				// gives 0.8 and does. An empty pool never triggers growth; get creates resources
				// on demand instead.
				currSizeFactor = (float) resourceBucket.size() / currentCapacity;

				return ( currSizeFactor > loadFactor );
			}
			else
				return false;
		}


		private boolean isValidResource( Resource res )
		{
			boolean isValid = false;

			try
			{
				// Any exception from isValid counts as invalid.
				isValid = res.poolableRef.isValid();
			}
			catch( Exception ex )
			{
				isValid = false;
			}

			return isValid;
		}


		private Poolable issue( Resource res )
		{
			if ( res != null )
			{
				nbrIssued++;
				// Every issue resets state and restamps initTime; recycling in release resets
				// state again.
				res.poolableRef.resetState();
				res.initTime = System.currentTimeMillis();
				resourceBucket.put( res.poolableRef, res );
				return res.poolableRef;
			}
			else
			{
				return null;
			}
		}


		/**
		  * Updates the monitor status based on configuration
		  */
		private void updateMonitor()
		{
				if ( shouldRunMonitor() )
				{
						startMonitor();  // will not add another monitor if already running
				}
				else
				{
						stopMonitor();
				}
		}


		/**
		  * starts monitoring service if not already started
		  */
		private synchronized void startMonitor()
		{
				// startMonitor, stopMonitor and stopSizeManager lock the pool object itself, not
				// lockPool. closeAll calls them while holding lockPool, so lockPool is taken first
				// there.
				if ( monitor == null )
				{
						monitor = new AbstractPoolMonitor();
						monitor.start();
				}
		}


		/**
		  * stops monitoring service
		  */
		private synchronized void stopMonitor()
		{
				if ( monitor != null )
				{
						monitor.terminate();
						monitor = null;
				}
		}


		/**
		  * stops the pool size manager
		  */
		private synchronized void stopSizeManager()
		{
			if ( sizeManager != null )
			{
					sizeManager.terminate();
					sizeManager = null;
			}
		}


		/**
		  * Model whether or not the pool monitor should be active
		  */
		private boolean shouldRunMonitor()
		{
				boolean returnValue = false;

				if ( getSleepTime() > 0 )
						returnValue = true;

				// TODO: should we be checking bucket status before terminating poolable - what if in use?  Should we be evicting?

				return returnValue;
		}


		/**
		  * is Monitor running for this pool
		  */
		public boolean isMonitorRunning()
		{
				if ( monitor == null )
						return false;
				else
						return true;
		}


	/***************************************************************************
	 * Inner classes
	 **************************************************************************/

		private class Resource
		{
			/**
			 * Pairs a Poolable with initTime, the moment it entered the stack or was issued; -1
			 * until then.
			 */
			public Poolable poolableRef;
			public long initTime = -1;

			public Resource()
			{
			}

			public Resource( Poolable p )
			{
				poolableRef = p;
			}
		}


		private class PoolSizeManager extends Thread
		{
			public PoolSizeManager()
			{
				// Daemon, so a pool that is never closed does not keep the JVM running.
				setDaemon( true );
			}

			@Override
			public void run()
			{
				while ( !( AbstractPool.this.isTerminated() ) )
				{
					synchronized ( this )
					{
						try
						{
							// isTerminated is rechecked inside the monitor so the thread does not
							// start waiting after closeAll. A notify sent while this thread is
							// outside wait() is not remembered, so only requests made while it
							// waits take effect.
							if ( AbstractPool.this.isTerminated() == false )
								wait();
						}
						catch( InterruptedException ine )
						{
								// terminate interrupts this thread, which ends it here, or at the
								// next loop check or wait if the interrupt came during growth.
								return;
						}
					}

					synchronized( lockPool )
					{
							int currentCapacity = getCurrentCapacity();
							int maxCapacity = getMaxCapacity();
							// Growth adds currentCapacity * incrementFactor resources, truncated.
							// Example: 4 with factor 1.0 adds 4, or only 2 with maxCapacity 6; 4
							// with factor 0.2 adds 0. The maxCapacity > 0 test treats NO_LIMIT as
							// having no cap.
							int sizeInt = (int)( currentCapacity * incrementFactor );

							if ( (maxCapacity > 0) &&
								 (( sizeInt + currentCapacity) > maxCapacity ) )
							{
								sizeInt = maxCapacity - currentCapacity;
							}

							for( int i=0; i<sizeInt; i++ )
							{
								Resource resource = null;
								try
								{
									resource = makeResource();
									push( resource );
								}
								catch( PoolException pex )
								{
									// skip resources that cannot be created
								}
							}
					}
				}
			}


			public void updateSize()
			{
				if ( shouldIncreasePool() )
				{
					synchronized ( this )
					{
						this.notify();
					}
				}
			}


			public synchronized void terminate()
			{
				this.interrupt();
			}
		}


		private class PoolableMethodExecutor extends Thread
		{
			public boolean terminateValidationWorker;
			public boolean isFrozen;
			public Resource resourceToValidate;
			private boolean isResourceValid;
			private boolean isInitialized = false;

			public PoolableMethodExecutor()
			{
			}


			public void init()
			{
				if ( !isInitialized )
				{
					terminateValidationWorker = false;
					isFrozen = true;
					resourceToValidate = null;
					isResourceValid = false;

					setDaemon( true );
					start();
				}
			}


			@Override
			public void run()
			{
				while( !terminateValidationWorker )
				{
					synchronized( this )
					{
						try
						{
							wait();
						}
						catch( Exception ex )
						{
							terminateValidationWorker = true;
							resourceToValidate = null;
							isResourceValid = false;
						}
					}

					if ( resourceToValidate != null )
					{
						isFrozen = true;
						try
						{
							isResourceValid = resourceToValidate.poolableRef.isValid();
						}
						catch( Exception ex )
						{
							isResourceValid = false;
						}
						isFrozen = false;

						synchronized( this )
						{
							try
							{
								notify();
							}
							catch( Exception ex )
							{
								terminateValidationWorker = true;
								resourceToValidate = null;
								isResourceValid = false;
							}
						}
					}
				}
			}


			public synchronized boolean executeIsValid( Resource resource )
			{
				if ( !isInitialized || terminateValidationWorker )
				{
					return false;
				}
				else
				{
					// Hands the resource to the worker and waits at most
					// timeToExecutePoolableMethod ms. If the worker still reports isFrozen
					// afterwards it is told to stop, so a hanging isValid cannot hold the caller
					// longer than that.
					isResourceValid = false;
					resourceToValidate = null;
					resourceToValidate = resource;
					try
					{
						notify();
						wait( timeToExecutePoolableMethod );
					}
					catch( Throwable thr )
					{
						terminate();
						isResourceValid = false;
					}

					if ( this.isFrozen )
					{
						this.terminateValidationWorker = true;
					}

					resourceToValidate = null;
				}

				return isResourceValid;
			}


			public synchronized void executeTerminate( Resource resource )
			{
				if ( !isInitialized || terminateValidationWorker )
				{
				}
				else
				{
					// TODO: implement
				}
			}


			public synchronized void executeCreatePoolable( Resource resource )
			{
				if ( !isInitialized || terminateValidationWorker )
				{
				}
				else
				{
					// TODO: implement
				}
			}


			public synchronized void executeResetState( Resource resource )
			{
				if ( !isInitialized || terminateValidationWorker )
				{
				}
				else
				{
					// TODO: implement
				}
			}


			public void terminate()
			{
				terminateValidationWorker = true;
				resourceToValidate = null;

				this.interrupt();
			}
		}


		/**
		 * Not marked daemon, so it inherits the daemon status of the thread that calls
		 * startMonitor.
		 */
		private class AbstractPoolMonitor extends Thread
		{
			private boolean isTerminated = false;

			private List m_resourcesToTerminate = new LinkedList();
			private List m_resourcesToReplace = new LinkedList();
			private List m_resourcesToAdd = new LinkedList();


			public AbstractPoolMonitor()
			{
			}


			/**
			  * Periodically checks the idle resources in the pool for expired or invalid ones.
			  */
			@Override
			public void run()
			{
				while( !isTerminated )
				{
					try
					{
						long sleepTime = 1;

						sleepTime = getSleepTime();

						if ( sleepTime > 0 )
						{
						        // The sleep time is reread each cycle, so setter changes apply
						        // from the next cycle.
						        sleep( sleepTime * 1 );  //BLOCKING
						}
						else
						{
								terminate();  //Technically, this should never occur, but.
						}
					}
					catch ( Throwable thr )
					{
						// terminate interrupts the sleep, which lands here; cleanup still runs
						// once more before the loop ends.
						terminate();
					}

					cleanup();
				}
			}


			public void terminate()
			{
				if ( methodExecutor != null )
				{
					methodExecutor.terminate();
				}

				isTerminated = true;

				this.interrupt();
			}


			private void cleanup()
			{
				synchronized ( lockPool )
				{
						if ( pool != null )
						{
								Resource resource = null;
								ListIterator iter = pool.listIterator();
								// currentCapacity counts idle and issued resources. It is lowered
								// as expired ones are queued for termination, so this pass never
								// takes the pool below minCapacity. Example: with minCapacity 2, 1
								// issued and 3 idle all expired, the first two idle ones are
								// terminated (4 to 3 to 2) and the third is replaced.
								int currentCapacity = getCurrentCapacity();
								while ( iter.hasNext() )
								{
										resource = ( Resource ) iter.next();
                                        // Setters store NEVER for non-positive values, so this
                                        // holds whenever either check is configured.
                                        if (maxIdleTime > 0 || validationFrequency > 0) {

                                        	// Expired resources are not also validated; the
                                        	// isValid check below runs only for resources still
                                        	// within maxIdleTime.
                                        	if ( hasResourceExpired( resource ) )
                                        	{
                                        		//Don't move the following branches around;
                                        		//they're order sensitive.
                                        		if ( currentCapacity > minCapacity )
                                        		{
                                        				iter.remove();
                                        				m_resourcesToTerminate.add( resource );
                                        				currentCapacity --;
                                        		}
                                        		else
                                        		if ( currentCapacity == minCapacity )
                                        		{
                                        				iter.remove();
                                        				m_resourcesToReplace.add( resource );
                                        		}
                                        		else
                                        		if ( currentCapacity < minCapacity )
                                        		{
                                        				try
                                        				{
                                        						// The same resource is added repeatedly only as a
                                        						// count. The add loop below creates one new resource
                                        						// per entry and never pushes the entry itself.
                                        						// Example: minCapacity 5 with capacity 3 queues 2
                                        						// entries, after which later expired resources take
                                        						// the equal branch.
                                        						while ( currentCapacity < minCapacity  )  //This is to deal with the fact that sometimes minCapacity may be greater than initCapacity.
                                        						{
                                        								m_resourcesToAdd.add( resource );
                                        								currentCapacity ++;
                                        						}
                                        				}
                                        				catch( Throwable thr )
                                        				{
                                        				}
                                        		}
                                        		else
                                        		{
                                        				resource.initTime = System.currentTimeMillis();
                                        		}
                                        	}
                                        	else
                                        		if ( validationFrequency > 0 )
                                        		{
                                        			if ( isValidResource( resource ) == false )
                                        			{
                                        				iter.remove();
                                        				m_resourcesToReplace.add( resource );
                                        			}
                                        		}
                                        	}

								}

								// Terminations run before adds and replacements, all while holding
								// lockPool, so get and release block while terminate and
								// createPoolable run here.
								iter = m_resourcesToTerminate.listIterator();
								while( iter.hasNext() )
								{
									resource = ( Resource ) iter.next();
									iter.remove();

									if( resource != null )
									{
										try
										{
											destroyResource( resource );
											resource = null;
										}
										catch( Throwable thr )
										{
										}
									}
								}

								iter = m_resourcesToAdd.listIterator();
								while ( iter.hasNext() )
								{
									resource = ( Resource ) iter.next();

									iter.remove();

									if ( resource != null )
									{
										try
										{
											push( makeResource() );
										}
										catch( Throwable thr )
										{
										}
									}
								}

								iter = m_resourcesToReplace.listIterator();
								while( iter.hasNext() )
								{
									resource = ( Resource ) iter.next();

									iter.remove();

									if( resource != null )
									{
										try
										{
											destroyResource( resource );
										}
										catch( Throwable thr )
										{
										}

										// The old resource is terminated before its replacement is
										// created; if makeResource fails the pool ends one
										// resource smaller.
										try
										{
											push( makeResource() );
										}
										catch( Throwable thr )
										{
										}
									}
								}
						}
				}
			}
		}
}
