package com.drabenix.util.buffer;

import com.drabenix.util.ArrayReference;

/**
 * This interface defines an ArrayReference that implements
 * reference counting.
 * 
 */
public interface ReferenceCountedBuffer extends ArrayReference
{
	/**
	 * Resets the number of reference users.
	 *
	 */
	public void resetReferenceCount();
	
	/**
	 * Increments the number of reference users.
	 *
	 */
	public void incrementReferenceCount();
	
	/**
	 * Decrements the number of reference users.
	 *
	 */
	public void decrementReferenceCount();
	
	/**
	 * Some implementations might find it useful to 
	 * know where to send the object back to.
	 *  
	 * @param owner
	 */
	public void assignOwner(Allocator owner);
	
} // end interface ReferenceCountedBuffer
