package com.drabenix.util.uuid;

import java.security.SecureRandom;

/**
 * Strategy for variant 4 UUID generation (Randomly generated UUIDs).
 * 
 */
class RandomGenerator
		implements UUIDGenerator
{
	/**
	 * The version number associated with this UUID variant.
	 */
	public static final int VERSION = 4;

	private static final SecureRandom SECURE_RANDOM = new SecureRandom();

	/**
	 * {@inheritDoc}
	 */
	public final int getVersion()
	{
		return VERSION;
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean update(final UUID uuid,
			final Object data)
	{
		assert uuid != null;
		assert data == null;

		// SecureRandom is synched, consider thread local instances
		synchronized (SECURE_RANDOM)
		{
			uuid.m_high = SECURE_RANDOM.nextLong();
			uuid.m_low = SECURE_RANDOM.nextLong();
		}

		// Clears bits 12 to 15 of m_high and sets them to version 4.
		uuid.m_high &= ~0x0000F000L;
		uuid.m_high |= 0x00004000L;
		// Clears the top two bits and sets them to 10, the RFC 4122 variant.
		uuid.m_low &= 0x3FFFFFFFFFFFFFFFL;
		uuid.m_low |= 0x8000000000000000L;

		return true;
	}
}
