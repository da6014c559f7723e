package com.drabenix.util.buffer;

import com.drabenix.util.CharArrayReference;

/**
 * A char array reference that can also report its usage.
 */
public interface Buffer extends CharArrayReference, ManagedArrayReference
{
	/**
	 * Copies the buffer data to another buffer
	 * that can be manipulated as an array reference.
	 *
	 */
	public Buffer copyBuffer();
	
} // end interface Buffer
