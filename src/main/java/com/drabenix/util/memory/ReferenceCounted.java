package com.drabenix.util.memory;

/**
 * Counting contract shared by pooled objects; implementations decide when a count of zero frees
 * the object.
 */
public interface ReferenceCounted {
	/**
	 * Resets the {@code Reference} counter to zero.
	 */
	public void resetReferenceCount();

	/**
	 * Increments the {@code Reference} counter.
	 */
	public void incrementReferenceCount();

	/**
	 * Decrements the {@code Reference} counter.
	 */
	public void decrementReferenceCount();

	/**
	 * Returns the {@code Reference} count of this object.
	 *
	 * @return	The current {@code Reference} count
	 *			for this object.
	 */
	public int getReferenceCount();
}
