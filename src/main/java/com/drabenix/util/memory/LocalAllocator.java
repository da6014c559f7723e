package com.drabenix.util.memory;

import java.util.HashSet;
import java.util.Set;

/**
 * The {@code LocalAllocator} class implements a simple {@link Allocator}
 * that remembers all references that have been allocated out to
 * clients, and can release them all when the "session" is over.
 */
public class LocalAllocator<E extends Reference> implements Allocator<E> {
	/**
	 * {@link GlobalAllocator} responsible for generating this objects newly
	 * acquired objects.
	 */
	private final GlobalAllocator<E> m_globalAllocator;

	/**
	 * A {@link Set} of {@link Reference}s that this object "allocated" out
	 * without having "returned" them.
	 */
	private final Set<E> m_outstanding;

	/**
	 * Whether or not this allocator is "shutting-down".
	 */
	private boolean m_inCleanup;

	/**
	 * Constructs a {@code LocalAllocator} object.
	 * 
	 * @param globalAllocator
	 *            {@link GlobalAllocator} responsible for generating this objects newly
	 *            acquired objects.
	 */
	public LocalAllocator(GlobalAllocator<E> globalAllocator) {
		m_globalAllocator = globalAllocator;
		m_outstanding = new HashSet<E>();
	}

	/**
	 * Acquires some new {@link Reference} from this allocator.
	 * 
	 * @return The {@link Reference}.
	 */
	@Override
	public final E acquire() {
		E reference;

		synchronized (m_outstanding) {
			assert !m_inCleanup : "LocalAllocator::acquire(): acquiring while in cleanup-mode.";
			// The global allocator is called while this allocator's set is locked, so the returned
			// reference is recorded before any other thread can release it.
			reference = m_globalAllocator.acquire(this);
			m_outstanding.add(reference);
		}

		return reference;
	}

	/**
	 * Releases the specified reference, unless this allocator is shutting down.
	 */
	@Override
	public final void release(E reference) {
		synchronized (m_outstanding) {
			// During shutdown, references dropping to zero land here; they are skipped so the loop
			// below does not modify the set it is iterating.
			if (m_inCleanup == false) {
				assert reference.getReferenceCount() == 0 : "LocalAllocator::release(): Attempt to release a referenced object.";
				m_globalAllocator.release(reference);
				m_outstanding.remove(reference);
			}
		}
	}

	/**
	 * Shuts down this allocator, releasing all outstanding acquires.
	 */
	@Override
	public final void shutdown() {
		synchronized (m_outstanding) {
			m_inCleanup = true;

			for (E reference : m_outstanding) {
				assert reference.getReferenceCount() > 0 : "LocalAllocator::shutdown(): object has no outstanding references.";

				// Drops every remaining reference, which calls back into release above and is
				// ignored while in cleanup; the reference is then returned to the global allocator
				// exactly once.
				while (reference.getReferenceCount() > 0) {
					reference.release();
				}

				m_globalAllocator.release(reference);
			}

			m_outstanding.clear();

			// Cleared so the allocator can be reused for a new session after shutdown.
			m_inCleanup = false;
		}
	}
}
