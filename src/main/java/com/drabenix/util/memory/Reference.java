package com.drabenix.util.memory;

/**
 * The {@code Reference} class provides the common functionality
 * needed by pooled objects.
 */
public interface Reference<E extends Reference> extends ReferenceCounted {
	/**
	 * Assigns the current "owning" {@code Allocator} of this
	 * object.
	 *
	 * @param	owner			The {@code Allocator} that is
	 *								to be the new owner.
	 */
	public void assignOwner(Allocator<E> owner);

	/**
	 * Releases this {@code Reference}.  If its reference count
	 * drops to zero, it is automatically released back into its
	 * owner's pool.
	 */
	public void release();
}
