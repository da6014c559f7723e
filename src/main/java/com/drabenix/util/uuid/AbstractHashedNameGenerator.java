/*
 * Builds name-based UUIDs by hashing a name with the digest a subclass supplies, then setting the
 * version and variant bits in the result. update encodes each char of the name as two bytes in a
 * reused buffer, digests them, and packs digest bytes 0 to 15 into the UUID's m_high and m_low. A
 * name equal to the previous one leaves the UUID unchanged and returns false.
 */
package com.drabenix.util.uuid;

import com.drabenix.util.UnsyncByteBuffer;

import java.security.MessageDigest;

/**
 * Abstract implementation for hashed name variant version generators.
 * <p>
 * <b>NOTE:</b> it is not thread safe.
 */
public abstract class AbstractHashedNameGenerator
		implements UUIDGenerator
{
	private final MessageDigest m_messageDigest = getDigest();

	private CharSequence m_name;

	private final UnsyncByteBuffer m_byteBuffer = new UnsyncByteBuffer();

	protected AbstractHashedNameGenerator()
	{
	}

	protected abstract int getVersionMask();

	protected abstract MessageDigest getDigest();

	/**
	 * {@inheritDoc}
	 */
	public final boolean update(final UUID uuid,
			final Object data)
	{
		assert uuid != null;
		assert data instanceof CharSequence;

		boolean updated = false;
		if (m_name == null || !data.equals(m_name))
		{
			updated = true;
			m_name = (CharSequence) data;
			final int nameLen = m_name.length();

			m_byteBuffer.clear();
			for (int i = 0; i < nameLen; i++)
			{
				final char c = m_name.charAt(i);
				// Each char becomes two bytes, high byte first, so 'A' (0x0041) yields 0x00 then
				// 0x41.
				m_byteBuffer.append((byte) (c >> 8));
				m_byteBuffer.append((byte) (c & 0xFF));
			}

			m_messageDigest.update(m_byteBuffer.getArray(), m_byteBuffer
					.getOffset(), m_byteBuffer.getLength());
			// digest() also resets the MessageDigest, so the next name is hashed from a fresh
			// state.
			final byte[] digest = m_messageDigest.digest();

			// Set the version and variant bits
			digest[6] &= 0x0F;
			// Byte 6 keeps its low nibble, and the subclass mask (0x30 or 0x50) puts the version
			// in its top nibble.
			digest[6] |= getVersionMask();
			// Byte 8's top two bits become 10, the RFC 4122 variant.
			digest[8] &= 0x3F;
			digest[8] |= 0x80;

			// The first byte of each half replaces the old value, the others are ORed in.
			uuid.m_high = ((long) digest[0] & 0xFF) << 56;
			uuid.m_high |= ((long) digest[1] & 0xFF) << 48;
			uuid.m_high |= ((long) digest[2] & 0xFF) << 40;
			uuid.m_high |= ((long) digest[3] & 0xFF) << 32;
			uuid.m_high |= ((long) digest[4] & 0xFF) << 24;
			uuid.m_high |= ((long) digest[5] & 0xFF) << 16;
			uuid.m_high |= ((long) digest[6] & 0xFF) << 8;
			uuid.m_high |= (long) digest[7] & 0xFF;

			uuid.m_low = ((long) digest[8] & 0xFF) << 56;
			uuid.m_low |= ((long) digest[9] & 0xFF) << 48;
			uuid.m_low |= ((long) digest[10] & 0xFF) << 40;
			uuid.m_low |= ((long) digest[11] & 0xFF) << 32;
			uuid.m_low |= ((long) digest[12] & 0xFF) << 24;
			uuid.m_low |= ((long) digest[13] & 0xFF) << 16;
			uuid.m_low |= ((long) digest[14] & 0xFF) << 8;
			uuid.m_low |= (long) digest[15] & 0xFF;
		}
		return updated;
	}

}
