package com.drabenix.util.uuid;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Concrete implementation for Variant 5 UUIDs data based generator using
 * {@link MessageDigest} SHA-1 digest. Variant 5 UUIDs are namespace based.
 * 
 */
final class SHA1NameGenerator extends AbstractHashedNameGenerator
{
	/**
	 * The version number associated with this UUID variant.
	 */
	public static final int VERSION = 5;

	/**
	 * {@inheritDoc}
	 */
	public final int getVersion()
	{
		// Must agree with getVersionMask: 5 gives 0x50.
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
			return MessageDigest.getInstance("SHA-1");
		}
		catch (final NoSuchAlgorithmException e)
		{
			// With assertions disabled this returns null, and the first digest call then fails.
			assert false : "SHA-1 MUST BE SUPPORTED BY THE JRE!";
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final int getVersionMask()
	{
		return 0x50;
	}
}
