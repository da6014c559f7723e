/*
 * Declares the single release call shared by byte and char allocators.
 */
package com.drabenix.util.buffer;

import com.drabenix.util.ArrayReference;

public interface Allocator
{
	public void release(ArrayReference buffer);
		
} // end interface Allocator
