package com.drabenix.util.memory;

/**
 * The {@code Allocator} interface describes the services that must be
 * provided by an object capable of acquiring, managing, and releasing
 * {@code ReferenceCounted} objects.
 */
public interface Allocator<E extends Reference> {
	/**
	 * Acquires some new reference from this my manager.
	 * 
	 * @return The reference.
	 */
	public E acquire();

	/**
	 * Releases the specified reference into my management.
	 * 
	 * @param reference
	 *            The reference.
	 */
	public void release(E reference);

	/**
	 * Releases all references.
	 */
	public void shutdown();
}
