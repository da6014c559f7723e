/*
 * Declares a growable byte buffer on top of ByteArrayReference: chained append overloads accept
 * single bytes, arrays, NIO buffers and other references, and further methods manage length and
 * capacity, export to a ByteBuffer and report users.
 */
package com.drabenix.util;

import java.nio.ByteBuffer;

public interface ByteBufferReference extends ByteArrayReference
{
	ByteBufferReference append(byte b);

	ByteBufferReference append(byte[] s);

	ByteBufferReference append(byte[] s, int offset, int length);

	ByteBufferReference append(ByteBuffer bb);

	ByteBufferReference append(ByteBuffer bb, int offset, int length);

	ByteBufferReference append(ByteArrayReference b);

	ByteBufferReference append(ByteArrayReference b, int offset, int length);

	void clear();
	
	byte[] copyBytes();

	ByteBuffer asByteBuffer();

	ByteBuffer asByteBuffer(ByteBuffer bb);

	int length();

	int getCapacity();

	int capacity();

	int available();

	void ensureCapacity(int minimumCapacity);

	void setLength(int newLength);

	void increaseLength(int amount);
	
	boolean isInUse();

	int getNumberOfUsers();
}
