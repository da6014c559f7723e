package com.drabenix.util.pool;

/**
 * An object that AbstractPool hands out and recycles.
 */
public interface Poolable
{
	/** Whether the object may still be handed out. */
	boolean isValid();

	/** Called each time the object is issued or returned, to clear what the last user left. */
	void resetState();

	/** Releases the object for good when the pool drops it. */
	void terminate() throws PoolException;
}
