/*
 * Counts or stores int values under int keys in a fixed table of 64 buckets, chosen by the key's
 * low bits. Each bucket is a single int array: slot 0 holds the entry count, then keys and values
 * alternate, so entry i sits at 2i+1 and 2i+2. increment and put append new keys and grow a full
 * bucket by eight slots. clear only resets the counts and keeps the arrays for reuse.
 */
package com.drabenix.util;

public class IntMap 
{
	private final static int HASH_SIZE = 64;
	private final static int BUCKET_SIZE = 9;
	
	private int[][] m_buckets;
	private int m_modulo;
	private int m_size;
	
	
	/**
	 * Constructor
	 */
	public IntMap()
	{
		this(HASH_SIZE);
	}
	/**
	 * Constructor
	 */
	private IntMap(int inHashSize)
	{
		// The mask in m_modulo selects a bucket correctly only for a power-of-two size. For
		// example, 64 gives mask 63, so key 130 lands in bucket 130 & 63 = 2.
		assert isPowerOf2(inHashSize) : "IntMap(): hashSize is not a power of 2.";
		m_buckets = new int[inHashSize][];
		m_modulo = inHashSize - 1;
	}
	
	/**
	 * increments an integer and returns the incrimented integer
	 */
	public final int increment(int inKey)
	{
		int theBuckedIndex = inKey & m_modulo;
		int[] theBucked = m_buckets[theBuckedIndex];
		int theResult;
				
		if (theBucked != null)
		{	
			int theCount = theBucked[0];
			int theKeyIndex = 1;
			for(int i = 0; i < theCount; i++)
			{
				if (theBucked[theKeyIndex] == inKey)
				{
					// An existing key has its value raised by one and returned; a missing key
					// falls through and is appended with value 1.
					return ++theBucked[theKeyIndex + 1];					
				}
				theKeyIndex += 2;
			}						
		}		
		else
		{
			theBucked = new int[BUCKET_SIZE];
			m_buckets[theBuckedIndex] = theBucked;			
		}		
				
		// With n entries the next free key slot is 2n+1, which equals the array length exactly
		// when the bucket is full. For example, 4 entries give 9 in a 9-slot bucket.
		int theKeyIndex = (theBucked[0] << 1) +1;
		if (theKeyIndex == theBucked.length)
		{
			// Grow Bucket
			int[] theNewBucket = new int[theBucked.length + BUCKET_SIZE - 1];			
			System.arraycopy(theBucked, 0, theNewBucket, 0, theBucked.length);
			theBucked = theNewBucket;				
			m_buckets[theBuckedIndex] = theBucked;						
		}
		theBucked[0] += 1;
		theBucked[theKeyIndex++] = inKey;			
		theBucked[theKeyIndex++] = 1;
		m_size++;
		theResult = 1;
		
		return theResult;
	}	
	/**
	 * Returns the integer size
	 */
	public final int getSize()
	{
		return m_size;
	}
	/**
	 * gets the value associated with the specified key
	 */
	public final int get(int inKey, int onFailReturn)
	{
		int theBuckedIndex = inKey & m_modulo;
		int[] theBucked = m_buckets[theBuckedIndex];
		
		if (theBucked != null)
		{
			int theCount = theBucked[0];
			int theKeyIndex = 1;			
			for(int i = 0; i < theCount; i++)
			{
				if (theBucked[theKeyIndex] == inKey)
				{
					return theBucked[theKeyIndex + 1];					
				}
				theKeyIndex += 2;
			}						
		}		
		
		return onFailReturn;		
	}	
	/**
	 * puts a key value in the map
	 */
	public final void put(int inKey, int value)
	{
		int theBuckedIndex = inKey & m_modulo;
		int[] theBucked = m_buckets[theBuckedIndex];
		int theCount;
				
		if (theBucked == null)
		{
			theBucked = new int[BUCKET_SIZE];
			m_buckets[theBuckedIndex] = theBucked;
			theCount = 0;
		}
		else
		{
			theCount = theBucked[0];
			for(int i = 0; i < theCount; i++)
			{
				int theKeyIndex = (i << 1) + 1;
				// A key that is already present only has its value replaced, so m_size stays
				// unchanged.
				if (theBucked[theKeyIndex] == inKey)
				{
					theBucked[theKeyIndex +1] = value;
					return;
				}			
			}						
		}		
				
		int theKeyIndex = (theCount << 1) + 1;
		if (theKeyIndex >= theBucked.length)
		{
			// Grow Bucket
			int[] theNewBucket = new int[theBucked.length + BUCKET_SIZE - 1];			
			System.arraycopy(theBucked, 0, theNewBucket, 0, theBucked.length);
			theBucked = theNewBucket;				
			m_buckets[theBuckedIndex] = theBucked;						
		}
		theBucked[0] += 1;
		theBucked[theKeyIndex++] = inKey;			
		theBucked[theKeyIndex++] = value;
		m_size++;				
	}
	/**
	 * empties the map
	 */
	public void clear()
	{
		for(int i = 0; i < m_buckets.length; i++)
		{
			int[] theBucket = m_buckets[i];
			if (theBucket != null)
			{
				// Old keys beyond the zeroed count stay in the array but are never read, because
				// every lookup scans only count entries.
				theBucket[0] = 0; 
			}
		}
		m_size = 0;
	}	
	
	private static boolean isPowerOf2(int theHashSize)	
	{
		boolean result = true;
		boolean setOneHit = false;
		int t = 1;
		// Scans all 32 bits and fails on a second set bit; zero passes because no bit is set.
		for(int i = 0; i < 32; i++)
		{
			if ((theHashSize & t) != 0)
			{
				if (setOneHit)
				{
					result = false;
					break;
				}
				setOneHit = true;
			}
			t = t << 1;
		}
		return result;
	}
}
