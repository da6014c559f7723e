package com.drabenix.util.uuid;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Concrete implementation for Variant 3 UUIDs data based generator using
 * {@link MessageDigest} MD5 digest. Variant 3 UUIDs are namespace based.
 * 
 */
class MD5NameGenerator extends AbstractHashedNameGenerator
{
	/**
	 * The version number associated with this UUID variant.
	 */
	public static final int VERSION = 3;

	/**
	 * {@inheritDoc}
	 */
	public final int getVersion()
	{
		// Must agree with getVersionMask, which returns this value shifted into the upper nibble:
		// 3 gives 0x30.
		return VERSION;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final MessageDigest getDigest()
	{
		try
		{
			return MessageDigest.getInstance("MD5");
		}
		catch (final NoSuchAlgorithmException e)
		{
			// With assertions disabled this returns null, and the first digest call then fails.
			assert false : "MD5 MUST BE SUPPORTED BY THE JRE!";
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final int getVersionMask()
	{
		return 0x30;
	}
}
