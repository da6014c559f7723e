package com.drabenix.util.uuid;

/**
 * A 128 bit universally unique identifier, written by the package's generators: random
 * (version 4), time based (version 1) and name based (version 3 with MD5, 5 with SHA-1).
 */
public final class UUID
{
	/** The most significant 64 bits. */
	long m_high;

	/** The least significant 64 bits. */
	long m_low;

	/**
	 * One random generator is shared by every call to randomUUID.
	 */
	private static final UUIDGenerator RANDOM = new RandomGenerator();

	private UUID()
	{
	}

	/**
	 * Returns a new random (version 4) UUID.
	 */
	public static UUID randomUUID()
	{
		return generate(RANDOM, null);
	}

	/**
	 * Returns a new time based (version 1) UUID.
	 */
	public static UUID timeBasedUUID()
	{
		return generate(TimeBasedGenerator.getInstance(), null);
	}

	/**
	 * Returns the name based UUID of the given name, hashed with MD5 (version 3).
	 */
	public static UUID nameUUIDFromMD5(final CharSequence name)
	{
		return generate(new MD5NameGenerator(), name);
	}

	/**
	 * Returns the name based UUID of the given name, hashed with SHA-1 (version 5).
	 */
	public static UUID nameUUIDFromSHA1(final CharSequence name)
	{
		return generate(new SHA1NameGenerator(), name);
	}

	private static UUID generate(final UUIDGenerator generator, final Object data)
	{
		final UUID uuid = new UUID();
		// The boolean that update returns is ignored here.
		generator.update(uuid, data);
		return uuid;
	}

	/**
	 * Returns the UUID as 32 hex digits in groups of 8-4-4-4-12.
	 */
	@Override
	public String toString()
	{
		// High bits split 32/16/16 and low bits split 16/48. Example: m_high 0x0123456789ABCDEF
		// gives "01234567-89ab-cdef".
		return hex(m_high >>> 32, 8) + '-' + hex(m_high >>> 16, 4) + '-' + hex(m_high, 4) + '-'
				+ hex(m_low >>> 48, 4) + '-' + hex(m_low, 12);
	}

	private static String hex(final long value, final int digits)
	{
		// The extra leading 1 bit forces zero padding. Example: digits 4, value 0xA gives "1000a",
		// and substring(1) leaves "000a".
		final long bit = 1L << (digits * 4);
		return Long.toHexString(bit | (value & (bit - 1))).substring(1);
	}

	@Override
	public boolean equals(final Object obj)
	{
		return obj instanceof UUID && ((UUID) obj).m_high == m_high && ((UUID) obj).m_low == m_low;
	}

	@Override
	public int hashCode()
	{
		final long hilo = m_high ^ m_low;
		// Folds all 128 bits into 32; equal UUIDs give equal hashes.
		return (int) (hilo >> 32) ^ (int) hilo;
	}
}
