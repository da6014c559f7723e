package com.drabenix.util.jni;

/**
 * This class <code>NativeUnsignedShort</code> represents an unsigned 16 bits
 * value held in Java in a positive integer i.e. an int.
 * 
 *  Thus it is possible to do arithmetic op on this class of native such as NativeShort.
 */

public class NativeUnsignedShort extends NativeInteger
{	
	public static final int LENGTH_IN_BYTES = 2;
	
	/**
	 * Constructor for extension
	 */
	public NativeUnsignedShort()
	{
		super();
	}
	
	public NativeUnsignedShort( int intI )
	{
		super( intI );
	}

	/**
	 * Convert an int to an equivalent byte representation taking into account
	 * the underlying native architecture.<br>
	 * 
	 * <code>valueByteA</code> could be any length. Not further than 2 will be
	 * filled in.
	 */
	@Override
	public byte[] getCanonicalForm( byte[] valueByteA )
	{
		// Writes only the low 16 bits of the int value, 2 bytes at offset 0.
		return unsignedShortToByte( getIntValue(), valueByteA, 0 );
	}
	
	/**
	 * Parse an unsigned true short value
	 * 
	 * @param strC
	 *     the string
	 * @param offset
	 *     the offset in strC
	 * @param maximum
	 *     the maximum of the string to read
	 * @return
	 *     as an int the corresponding value 
	 */
	public static int parseUnsignedShort( char[] strC, int offset, int maximum )
	{
		// Delegates to the 32 bit parser, so values outside 0..65535, including negatives, are
		// accepted.
		return parseInt( strC, offset, maximum );
	}
	
	/**
	 * Convert a byte array containning an unsigned short to the equivalent
	 * int
	 * 
	 * @param byteA
	 *  a byte array
	 * @param offset
	 *  an arbitrary offset in byteA
	 * @return 
	 *     an int 
	 */
	public static int byteToUnsignedShort( byte[] byteA, int offset )
	{
		int value = 0;
		// A null array or fewer than 2 bytes past offset yields 0.
		if ((byteA != null) && (byteA.length >= (offset + NativeShort.LENGTH_IN_BYTES)))
		{
			if (NativeInteger.IS_LITTLE_ENDIAN)
				value = (byteA[1 + offset] & 0xFF) << 8 | (byteA[0 + offset] & 0xFF);
			else
				value = (byteA[0 + offset] & 0xFF) << 8 | (byteA[1 + offset] & 0xFF);
		}
		return value;
	}

		public static byte[] unsignedShortToByte( int value, byte[] valueByteA, int offset )
		{
			if ( IS_LITTLE_ENDIAN )
			{
				int ofs = offset;
				valueByteA[ofs++] = (byte)(value & 0xFF);
				valueByteA[ofs++] = (byte)((value >> 8) & 0xFF);
			}
			else
			{
				// LENGTH_IN_BYTES here is this class's 2, so big endian writes the low byte at
				// offset + 1.
				int ofs = offset + LENGTH_IN_BYTES - 1;
				valueByteA[ofs--] = (byte)(value & 0xFF);
				valueByteA[ofs--] = (byte)((value >> 8) & 0xFF);
			}
			return valueByteA;
		}

	/**
	 * Overrides the 4 byte buffer of the int base so getCanonicalForm() returns exactly 2 bytes.
	 */
	protected byte[] getCanonicalByte()
	{
		return new byte[NativeUnsignedShort.LENGTH_IN_BYTES];
	}
	
}
