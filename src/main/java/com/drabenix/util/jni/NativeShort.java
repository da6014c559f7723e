package com.drabenix.util.jni;

/**
 * This class represents a Native signed 16 bits integer. This means that a number 
 * which represents true number from -2<sup>15</sup> to 2<sup>15</sup>-1.<br>
 * In addition, only one buffer is use and not directly accessible. 
 * Two methods are available:
 * <ul>
 * 	<li>getShortObject()</li>
 * 	<li>getShortValue()</li>
 * </ul>
 * This class uses underneath a NativeInteger class to convert a short in a 4 bytes<br>
 * representative. It does not make any check on range !
 *  
 */

public class NativeShort extends NativeType
{

	/**
	 * Not final, so reassigning it changes the size used by every conversion and buffer built
	 * afterwards.
	 */
	public static int		LENGTH_IN_BYTES			= 2;

	public static int		UNSIGNED_MIN_VALUE		= 0;
	public static int		UNSIGNED_MAX_VALUE		= 0xFFFF;

	private Short			m_internalShort;
	private short			m_internalS				= 0;

	private final byte[]	m_intCanonicalByteA;
	private final byte[]	m_shortCanonicalByteA;
	
	public NativeShort()
	{
		m_internalS = 0;
		m_internalShort = null;
		// A 4 byte scratch buffer is kept so that building the 2 byte form allocates nothing per
		// call.
		m_intCanonicalByteA = new byte[ NativeInteger.LENGTH_IN_BYTES ];
		m_shortCanonicalByteA = new byte[ NativeShort.LENGTH_IN_BYTES ];
	}

	/**
	 * @param shortS
	 */

	public NativeShort(String shortS)
	{
		this();
		m_internalShort = null;
		m_internalS = Short.parseShort( shortS );
	}

	/**
	 * @param intI
	 */

	public NativeShort(short intI)
	{
		this();
		m_internalShort = null;
		m_internalS = intI;
	}

	/**
	 * @param intI
	 */

	public NativeShort(Short intI)
	{
		this();
		m_internalShort = intI;
		m_internalS = intI.shortValue();
	}
	
	/**
	 * Converts 2 bytes in a short true value.<br>
	 * This could be needed when we want to do bitwise operation on byte
	 * types which are only signed in Java.
	 * 
	 * @param byteA
	 *            the big integer bytes
	 * @return the converted short
	 */

	public static short byteToShort( byte[] byteA )
	{
		return NativeShort.byteToShort( byteA, 0 );
	}

	/**
	 * Converts 2 bytes in a short true value.<br>
	 * This could be needed when we want to do bitwise operation on byte
	 * types which are only signed in Java.
	 * 
	 * @param byteA
	 *            the big integer bytes
	 * @param offset
	 *            an arbitrary offset in the byteA array
	 * @return the converted short
	 */

	public static short byteToShort( byte[] byteA, int offset )
	{
		// The unsigned 0..65535 value is narrowed, so 0xFFFF becomes -1.
		return (short) NativeShort.byteToUnsignedShort( byteA, offset ); 
	}

	/**
	 * Converts 2 bytes in an unsigned short true value.<br>
	 * This could be needed when we want to do bitwise operation on byte
	 * types which are only signed in Java.
	 * 
	 * @param byteA
	 *            the big integer bytes
	 * @param offset
	 *            an arbitrary offset
	 * @return
	 * 		an unsigned short value
	 */

	public static int byteToUnsignedShort(byte[] byteA, int offset)
	{
		int value = 0;
		// A null array or fewer than 2 bytes past offset yields 0 rather than an exception.
		if ((byteA != null) && (byteA.length >= (offset + NativeShort.LENGTH_IN_BYTES)))
		{
			if (NativeShort.IS_LITTLE_ENDIAN)
				value = ((byteA[1 + offset] & 0xFF) << 8 | ((byteA[0 + offset] & 0xFF)));
			else
				value = ((byteA[0 + offset] & 0xFF) << 8 | ((byteA[1 + offset] & 0xFF)));
		}
		return value;
	}

	/**
	 * 
	 * @param valueByte
	 * @return the buffer that contains the 2 byte representation of this short value
	 */

	public byte[] getCanonicalForm(byte[] valueByte)
	{
		// The short is sign extended to an int and written as 4 bytes, then its 2 low order bytes
		// are copied out.
		NativeInteger.intToByte(m_internalS, m_intCanonicalByteA, 0);
		// Little endian puts the low bytes first, at index 0 and 1; big endian puts them last, at
		// index 2 and 3.
		if (NativeInteger.isLittleEndian() == true)
		{
			// valueByte needs at least 2 bytes, otherwise System.arraycopy throws.
			System.arraycopy(m_intCanonicalByteA, 0, valueByte, 0, 2);
		}
		else
		{
			System.arraycopy(m_intCanonicalByteA, 2, valueByte, 0, 2);
		}
		
		return valueByte;
	}

	public byte[] getCanonicalForm()
	{
		// The shared internal buffer is overwritten and returned on each call.
		return getCanonicalForm(m_shortCanonicalByteA);
	}

	/**
	 * Returns a Short representation of the internal short
	 * @return
	 * 		a Short 
	 */
	
	public Short getShortObject()
	{
		if (m_internalShort == null)
		{
			m_internalShort = new Short( m_internalS );
		}
		return m_internalShort;
	}

	/**
	 * return the short internal value
	 * @return
	 * 		a short 
	 */
	
	public short getShortValue()
	{
		return m_internalS;
	}

	/**
	 * This method effectively parses and builds the value of a Short from a
	 * string representation whose length is specified.
	 * 
	 * @param strC
	 *            the buffer that contains the characters of the string
	 * @param offset
	 *            the offset
	 * @param maximum
	 *            the length
	 * @return the actual value of the parsed string
	 */
	public static short parseShort( char[] strC, int offset, int maximum )
	{
		short result = 0;
		int radix = 10; // We only support a decimal based number here.
		boolean negative = false;
		int i = 0, len = maximum;
		int limit;
		int multmax;
		int digit;

		if ( len <= 0 )
			throw new NumberFormatException( "Illegal maximum" );

		if ( strC[offset] == '-' )
		{
			negative = true;
			limit = Short.MIN_VALUE;
			i++;
		}
		else
		{
			// Make the limit positive so that it is simpler to compare
			// the limit afterward.
			limit = -Short.MAX_VALUE;
		}
		multmax = limit / radix;
		if ( i < len )
		{
			if (( digit = strC[offset + i++] - '0' ) < 0 || digit > 9 )
				throw new NumberFormatException( "Digit less than ZERO" );

			result = (short)-digit;
		}
		while ( i < len )
		{
			digit = strC[offset + i++] - '0';
			if ( digit < 0 || digit > 9 )
				throw new NumberFormatException( "Digit less than ZERO" );

			// Checked before multiplying so result * 10 stays within the short range.
			if ( result < multmax )
				throw new NumberFormatException( "Digit less than minimum" );
			// The cast is safe only because the previous check keeps result * 10 at or above
			// limit.
			short result2 = (short)(result * radix);
			if ( result2 < limit + digit )
				throw new NumberFormatException( "Digit less than minimum" );
			result = (short)(result2 - digit);
		}

		if ( negative )
		{
			// A lone "-" is rejected; "-0" is accepted.
			if ( i <= 1 )
				throw new NumberFormatException( "The number only consisted of a ZERO" );
		}
		else
		{
			result = (short)(0 - result);
		}

		return result;
	}
	
	/**
	 * 
	 * @param valueShort
	 */
	public void setValue(short valueShort)
	{
		m_internalShort = null;
		m_internalS = valueShort;
	}

	/**
	 * 
	 * @param shortValue
	 */
	public void setValue(Short shortValue)
	{
		m_internalShort = shortValue;
		m_internalS = shortValue.shortValue();
	}

	/**
	 * Converts a short in 2 bytes<br>
	 * 
	 * @param value
	 *            the short value
	 * @return the corresponding number of bytes
	 */
	
	public static byte[] shortToByte(int value)
	{
		// Only the low 16 bits of value are written, so 0x12345 gives the bytes for 0x2345.
		return shortToByte(value, new byte[LENGTH_IN_BYTES], 0);
	}

	/**
	 * Converts a short in a 2 bytes array
	 * 
	 * @param value
	 *            the short
	 * @param byteA
	 *            the byte array
	 * @param offset
	 *            an arbitrary offset
	 * @return the converted byte[]
	 */
	
	public static byte[] shortToByte(int value, byte[] byteA, int offset)
	{
		// No bounds or null check; a buffer with fewer than 2 bytes past offset throws.
		if (NativeShort.IS_LITTLE_ENDIAN)
		{
			int ofs = offset;
			byteA[ofs++] = (byte) (value & 0xFF);
			byteA[ofs++] = (byte) ((value >> 8) & 0xFF);
		}
		else
		{
			int ofs = offset + LENGTH_IN_BYTES - 1;
			byteA[ofs--] = (byte) (value & 0xFF);
			byteA[ofs--] = (byte) ((value >> 8) & 0xFF);
		}
		return byteA;
	}
}
