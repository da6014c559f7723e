package com.drabenix.util.buffer;

import com.drabenix.util.ArrayReference;

// interface for objects that are managed by the caching system
public interface ManagedArrayReference extends ArrayReference
{
	/**
	 * True while some user still holds the array.
	 */
	public boolean isInUse();
	
	public int getNumberOfUsers();
	
} // end interface ManagedArrayReference
