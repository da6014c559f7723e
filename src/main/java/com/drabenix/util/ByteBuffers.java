/*
 * Static helpers that copy bytes into a ByteBuffer, moving as many as both sides allow and
 * returning that count.
 */
package com.drabenix.util;

import java.nio.ByteBuffer;

public abstract class ByteBuffers
{

	public static final int DEFAULT_INITIAL_SIZE = 256;


	private ByteBuffers()
	{
	}	


	/**
	 * Reads sbb from its index 0 without consuming it; only the position of bb advances.
	 */
	public static int fill(ByteBufferReference sbb, ByteBuffer bb)
	{
		assert sbb != null;
		assert bb != null;

		int tobetransferred = Math.min(sbb.length(), bb.remaining());

		for (int i = 0; i < tobetransferred; i++)
			bb.put(sbb.byteAt(i));

		return tobetransferred;
	}


	/**
	 * Both positions advance; e.g. 10 bytes left in src and room for 4 in tgt moves 4.
	 */
	public static int fill(ByteBuffer src, ByteBuffer tgt)
	{
		assert src != null;
		assert tgt != null;

		int tobetransferred = Math.min(src.remaining(), tgt.remaining());

		for (int i = 0; i < tobetransferred; i++)
			tgt.put(src.get());

		return tobetransferred;
	}
}
