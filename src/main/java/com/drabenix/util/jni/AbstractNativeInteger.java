package com.drabenix.util.jni;

/**
 * This class represents a Native 32 bits integer. This means that a number 
 * which represents true number from -2<sup>31</sup> to 2<sup>31</sup>-1.
 */

public abstract class AbstractNativeInteger extends NativeType
{
	public static final int	LENGTH_IN_BYTES					= 4;

	public static final int	UNSIGNED_MIN_VALUE				= 0;
	/**
	 * 0xFFFFFFFF is -1 as a Java int; unsigned 32 bit values share the signed int's bits.
	 */
	public static final int	UNSIGNED_MAX_VALUE				= 0xFFFFFFFF;

	private Integer			m_internalInteger;
	protected int			m_internalI;

	public AbstractNativeInteger()
	{
		m_internalI = 0;
		m_internalInteger = null;
	}

	public AbstractNativeInteger(String str)
	{
		m_internalI = Integer.parseInt(str);
		m_internalInteger = null;
	}

	public AbstractNativeInteger(int value)
	{
		m_internalInteger = null;
		m_internalI = value;
	}

	/**
	 * Converts 4 bytes in an integer true value.<br>
	 * This could be needed when we want to do bitwise operation on byte
	 * types which are only signed in Java.
	 * 
	 * @param byteA
	 *            the big integer bytes
	 * @return the converted int
	 */

	public static int byteToInt(byte[] byteA)
	{
		return AbstractNativeInteger.byteToInt(byteA, 0);
	}

	/**
	 * Converts 4 bytes in an integer true value.<br>
	 * This could be needed when we want to do bitwise operation on byte
	 * types which are only signed in Java.
	 * 
	 * @param byteA
	 *            the big integer bytes
	 * @param offset
	 *            an arbitrary offset in the byteA array
	 * @return the converted int
	 */

	public static int byteToInt(byte[] byteA, int offset)
	{
		int value = 0;
		// Too short an array, a null array or an offset that leaves fewer than 4 bytes yields 0
		// instead of throwing, so 0 is also the result on bad input.
		if ((byteA != null) && (byteA.length >= (offset + AbstractNativeInteger.LENGTH_IN_BYTES)))
		{
			if (AbstractNativeInteger.IS_LITTLE_ENDIAN)
			{

				// Each byte is masked with 0xFF before shifting so sign extension of a negative
				// byte does not smear ones over the higher bits; little endian bytes
				// {0x01,0x00,0x00,0x00} give 1.
				value = ((byteA[3 + offset] & 0xFF) << 24 | (byteA[2 + offset] & 0xFF) << 16 | (byteA[1 + offset] & 0xFF) << 8 | ((byteA[0 + offset] & 0xFF)));
			}
			else
			{
				value = ((byteA[0 + offset] & 0xFF) << 24 | (byteA[1 + offset] & 0xFF) << 16 | (byteA[2 + offset] & 0xFF) << 8 | (byteA[3 + offset] & 0xFF));
			}
		}
		return value;
	}

	/**
	 * Converts an integer in 4 bytes<br>
	 * 
	 * @param value
	 *            the int value
	 * @return the corresponding number of bytes
	 */

	public static byte[] intToByte(int value)
	{
		return intToByte(value, new byte[AbstractNativeInteger.LENGTH_IN_BYTES], 0);
	}

	/**
	 * Converts an int in 4 bytes at a certain offset<br>
	 * 
	 * @param value
	 *            the int
	 * @param byteA
	 *            the byte array
	 * @param offset
	 *            an arbitrary offset
	 * @return the converted byte[]
	 */

	public static byte[] intToByte(int value, byte[] byteA, int offset)
	{
		// A null array or one without 4 bytes past offset is returned untouched, with no
		// exception.
		if ((byteA != null) && (byteA.length >= (offset + AbstractNativeInteger.LENGTH_IN_BYTES)))
		{
			if (AbstractNativeInteger.IS_LITTLE_ENDIAN)
			{
				int ofs = offset;
				byteA[ofs++] = ((byte) (value & 0xFF));
				byteA[ofs++] = ((byte) ((value >> 8) & 0xFF));
				byteA[ofs++] = ((byte) ((value >> 16) & 0xFF));
				byteA[ofs++] = ((byte) ((value >> 24) & 0xFF));
			}
			else
			{
				// Big endian writes from the last of the 4 bytes backwards, so the least
				// significant byte lands at offset + 3.
				int ofs = offset + AbstractNativeInteger.LENGTH_IN_BYTES - 1;
				byteA[ofs--] = ((byte) (value & 0xFF));
				byteA[ofs--] = ((byte) ((value >> 8) & 0xFF));
				byteA[ofs--] = ((byte) ((value >> 16) & 0xFF));
				byteA[ofs--] = ((byte) ((value >> 24) & 0xFF));
			}
		}
		return byteA;
	}

	/**
	 * 
	 * @return the corresponding byte[]
	 */

	public byte[] getCanonicalForm()
	{
		return getCanonicalForm(getCanonicalByte());
	}

	protected abstract byte[] getCanonicalForm(byte[] byteA);

	/**
	 * There might be some situation when an Intenger needs to be used such as
	 * in Binary representation, count, etc.<br>
	 * In this case, it can be using this method.
	 * 
	 * @return the internal int value of this native type.
	 */

	public int getIntValue()
	{
		return m_internalI;
	}

	/**
	 * There might be some situation when an Intenger needs to be used such as
	 * in Binary representation, count, etc.<br>
	 * In this case, it can be using this method.
	 * 
	 * @return the internal Integer value of this native type.
	 */

	public Integer getIntObject()
	{
		// The boxed Integer is built lazily and cached until a setter clears or replaces it.
		if (m_internalInteger == null)
		{
			this.m_internalInteger = new Integer(this.m_internalI);
		}
		return m_internalInteger;
	}

	/**
	 * This method effectively parses and builds the value of an int from a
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

	public static int parseInt(char[] strC, int offset, int maximum)
	{
		int result = 0;
		int radix = 10; // We only support a decimal based number here.
		boolean negative = false;
		int i = 0, len = maximum;
		int limit;
		int multmax;
		int digit;

		// A zero or negative length is rejected before strC[offset] is read.
		if (len <= 0) throw new NumberFormatException("Illegal maximum");

		if (strC[offset] == '-')
		{
			negative = true;
			limit = Integer.MIN_VALUE;
			i++;
		}
		else
		{
			// Make the limit positive so that it is simpler to compare
			// the limit afterward.
			limit = -Integer.MAX_VALUE;
		}
		multmax = limit / radix;
		if (i < len)
		{
			if ((digit = strC[offset + i++] - '0') < 0 || digit > 9) throw new NumberFormatException("Digit less than ZERO");

			result = -digit;
		}
		while (i < len)
		{
			digit = strC[offset + i++] - '0';
			if (digit < 0 || digit > 9) throw new NumberFormatException("Digit less than ZERO");

			// Checked before multiplying so result * 10 cannot wrap past limit.
			if (result < multmax) throw new NumberFormatException("Digit less than minimum");
			int result2 = result * radix;
			// Checked before subtracting so result2 - digit cannot go below limit, the most
			// negative allowed value.
			if (result2 < limit + digit) throw new NumberFormatException("Digit less than minimum");
			result = result2 - digit;
		}

		if (negative)
		{
			// A lone "-" leaves i at 1 and is rejected; "-0" passes.
			if (i <= 1) throw new NumberFormatException("The number only consisted of a ZERO");
		}
		else
		{
			result = 0 - result;
		}

		return result;
	}

	/**
	 * Set the internal int value
	 * 
	 * @param value
	 */

	public void setValue(int value)
	{
		m_internalI = value;
		m_internalInteger = null;
	}

	/**
	 * Set the internal int value
	 * 
	 * @param value
	 */

	public void setValue(Integer value)
	{
		// The given object becomes the cached Integer, so getIntObject returns that same instance.
		m_internalI = value.intValue();
		m_internalInteger = value;
	}

	/**
	 * Creates a new buffer large enough to contain the canonical
	 * representation of this type.
	 * 
	 * @return a byte buffer
	 */

	protected byte[] getCanonicalByte()
	{
		return new byte[LENGTH_IN_BYTES];
	}
}
