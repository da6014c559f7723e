package com.drabenix.util.memory;

import com.drabenix.util.UnsyncStringBuffer;

/**
 * The {@code AbstractReference} class provides {@link Reference}
 * services that can be used as the basis for implementing a reference
 * object.
 */
public class AbstractReference<E extends Reference> implements Reference<E> {
	/**
	 * The {@code Allocator} that created this object (or
	 * {@code null} if this object is owned by no allocator).
	 */
	private Allocator<E> m_allocator;

	/**
	 * The reference count of this object.
	 */
	private int m_referenceCount;

	/**
	 * Constructs an {@code AbstractReference}.
	 * 
	 * @param allocator
	 *            {@link Allocator} that created this node (or {@code null} if
	 *            this node is owned by no allocator).
	 * @param referenceCount
	 *            The initial reference count.
	 */
	public AbstractReference(Allocator<E> allocator, int referenceCount) {
		m_allocator = allocator;
		m_referenceCount = referenceCount;
	}

	/**
	 * Constructs an {@code AbstractReference}.
	 */
	public AbstractReference() {
		// Starts unowned with a count of zero, so decrementing never releases it until an owner is
		// assigned.
		this(null, 0);
	}

	/**
	 * Assigns the {@link Allocator} that is to be the owner of this object.
	 * 
	 * @param allocator
	 *            The owner of this object (may be {@code null}).
	 */
	public void assignOwner(Allocator<E> allocator) {
		m_allocator = allocator;
	}

	/**
	 * Resets the reference-count to zero.
	 */
	@Override
	public synchronized void resetReferenceCount() {
		m_referenceCount = 0;
	}

	/**
	 * Increments the reference-count.
	 */
	@Override
	public synchronized void incrementReferenceCount() {
		m_referenceCount += 1;
	}

	/**
	 * Decrements the reference-count, freeing this node into its owner's
	 * storage (if the reference-count reaches zero and this node is managed by
	 * an allocator).
	 */
	@Override
	public void decrementReferenceCount() {
		// The zero test and the owner check happen under the lock, but the release runs outside
		// it, so the allocator is never called while this object's monitor is held.
		boolean release = false;

		synchronized (this) {
			// A count already at zero stays at zero; extra releases are ignored and never release
			// the object twice.
			if (m_referenceCount > 0) {
				m_referenceCount -= 1;
				release = (m_referenceCount == 0) && (m_allocator != null);
			}
		}

		if (release) {
			doRelease();
		}
	}

	/**
	 * Returns the reference-count.
	 * 
	 * @return The reference-count.
	 */
	@Override
	public final synchronized int getReferenceCount() {
		return m_referenceCount;
	}

	/**
	 * Determines whether or not this object is in-use.
	 * 
	 * @return Whether or not this object is in-use.
	 */
	public final synchronized boolean isInUse() {
		// Only reachable by a negative initial count from the two-argument constructor, since
		// decrement stops at zero.
		assert m_referenceCount >= 0 : "AbstractReference::isInUse(): m_referenceCount is negative.";

		return m_referenceCount > 0;
	}

	/**
	 * Releases one reference to this object.
	 */
	@Override
	public final void release() {
		decrementReferenceCount();
	}

	/**
	 * Actually performs this object's release
	 */
	protected void doRelease() {
		((Allocator) m_allocator).release(this);
	}

	@Override
	public String toString() {
		UnsyncStringBuffer sb = new UnsyncStringBuffer();

		// Reads the count without the lock, so the printed value may be stale under concurrent
		// use.
		sb.append("reference-count = " + m_referenceCount);

		return sb.toString();
	}
}
