package com.drabenix.util.memory;

/**
 * The {@code GlobalAllocator} interface describes the services that must be
 * provided by an object capable of allocating {@code Reference} objects.
 */
public interface GlobalAllocator<E extends Reference> extends Allocator<E> {
	/**
	 * Acquires some new reference from this my manager, passing along the
	 * {@link Allocator} that "requested" this reference.
	 * 
	 * @param owner
	 *            The {@link Allocator} requesting this acquire on behalf of
	 *            someone.
	 * @return The reference.
	 */
	public E acquire(LocalAllocator<E> owner);
}
