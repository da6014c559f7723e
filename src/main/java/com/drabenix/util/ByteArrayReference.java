/*
 * Describes a read-only window over a span of a backing byte array, given by array, offset and
 * length, with per-byte access, copies, sub-ranges, release and decoding to text; NULL_REFERENCE
 * is a shared empty instance of it.
 */
package com.drabenix.util;

import java.io.UnsupportedEncodingException;

public interface ByteArrayReference extends ArrayReference
{
	byte[] getArray();

	int getOffset();

	int getLength();

	byte byteAt(int index);

	ByteArrayReference copy(boolean abbreviate);

	byte[] copyBytes();

	ByteArrayReference getSubSequence(int start, int end);

	void release();

	String toString(String encoding) throws UnsupportedEncodingException;

	/**
	 * Shared empty reference: its array has zero length, copy returns this same object, byteAt
	 * always throws, and getSubSequence accepts only (0, 0).
	 */
	public static final ByteArrayReference NULL_REFERENCE = new ByteArrayReference()
	{
		private final byte[] NULL = new byte[0];

		public final Class<?> getElementClass()
		{
			return byte.class;
		}

		public final byte[] getArray()
		{
			return NULL;
		}

		public final int getOffset()
		{
			return 0;
		}

		public final int getLength()
		{
			return 0;
		}

		public final ByteArrayReference copy(boolean compact)
		{
			return this;
		}

		public final byte[] copyBytes()
		{
			return NULL;
		}

		public final byte byteAt(int idx)
		{
			throw new IndexOutOfBoundsException();
		}

		public final ByteArrayReference getSubSequence(int idx, int length)
		{
			if (idx == 0 && length == 0)
				return this;

			throw new IndexOutOfBoundsException();
		}

		@Override
		public final String toString()
		{
			return "";
		}

		public final String toString(String encoding)
		{
			return "";
		}

		public final void release()
		{
		}

		@Override
		public final boolean equals(Object o)
		{
			return o instanceof ByteArrayReference && ((ByteArrayReference) o).getLength() == 0;
		}

		@Override
		public final int hashCode()
		{
			return 0;
		}

		// An empty reference compares as 0 and any other as -1, so this sorts before every
		// non-empty reference; an argument that is not a ByteArrayReference throws
		// ClassCastException.
		public final int compareTo(Object o)
		{
			return ((ByteArrayReference) o).getLength() == 0 ? 0 : -1;
		}
	};
}
