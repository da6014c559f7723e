package com.drabenix.util.jni;

public abstract class AbstractNativeLong extends NativeType
{
	/**
	 * Unlike the int class these fields are not final, so reassigning LENGTH_IN_BYTES changes
	 * every conversion that reads it.
	 */
	public static int	LENGTH_IN_BYTES		= 8;

	public static int	UNSIGNED_MIN_VALUE	= 0;
	/**
	 * 0xFFFFFFFF is an int here, so this holds -1, not the unsigned 64 bit maximum.
	 */
	public static int	UNSIGNED_MAX_VALUE	= 0xFFFFFFFF;

	private Long		m_internalLong;
	protected long		m_internalL;

	public AbstractNativeLong()
	{
		m_internalLong = null;
		m_internalL = 0;
	}

	public AbstractNativeLong(String str)
	{
		m_internalLong = null;
		m_internalL = Long.parseLong(str);
	}

	public AbstractNativeLong(long value)
	{
		m_internalLong = null;
		m_internalL = value;
	}

	public AbstractNativeLong(Long value)
	{
		m_internalLong = value;
		m_internalL = value.longValue();
	}

	/**
	 * Converts 8 bytes in a long true value. This could be needed when we want
	 * to do bitwise operation on byte types which are only signed in Java.
	 * 
	 * @param byteA
	 *            the big integer bytes
	 * @return the converted long
	 */

	public static long byteToLong(byte[] byteA)
	{
		return byteToLong(byteA, 0);
	}

	/**
	 * Converts 8 bytes in a long true value. This could be needed when we want
	 * to do bitwise operation on byte types which are only signed in Java.
	 * 
	 * @param byteA
	 *            the big integer bytes
	 * @param offset
	 *            an arbitrary offset in the byteA array
	 * @return the converted long
	 */

	public static long byteToLong(byte[] byteA, int offset)
	{
		long value = 0L;
		// A null array or fewer than 8 bytes past offset yields 0 rather than an exception.
		if ((byteA != null) && (byteA.length >= (offset + AbstractNativeLong.LENGTH_IN_BYTES)))
		{
			if (AbstractNativeLong.IS_LITTLE_ENDIAN)
			{
				// Each byte is masked and widened to long before shifting; shifting an int by 32
				// or more would wrap the shift distance and lose the high bytes.
				value = ((((long) (byteA[7 + offset] & 0xff)) << 56) | (((long) (byteA[6 + offset] & 0xff)) << 48) | (((long) (byteA[5 + offset] & 0xff)) << 40) | (((long) (byteA[4 + offset] & 0xff)) << 32) | (((long) (byteA[3 + offset] & 0xff)) << 24) | (((long) (byteA[2 + offset] & 0xff)) << 16) | (((long) (byteA[1 + offset] & 0xff)) << 8) | (byteA[0 + offset] & 0xff));
			}
			else
			{
				value = ((((long) (byteA[0 + offset] & 0xff)) << 56) | (((long) (byteA[1 + offset] & 0xff)) << 48) | (((long) (byteA[2 + offset] & 0xff)) << 40) | (((long) (byteA[3 + offset] & 0xff)) << 32) | (((long) (byteA[4 + offset] & 0xff)) << 24) | (((long) (byteA[5 + offset] & 0xff)) << 16) | (((long) (byteA[6 + offset] & 0xff)) << 8) | (byteA[7 + offset] & 0xff));
			}
		}
		return value;
	}

	/**
	 * Initialize the byte buffer before copying the canonical form
	 * 
	 * @return the buffer
	 */

	protected byte[] getCanonicalByte()
	{
		return new byte[AbstractNativeLong.LENGTH_IN_BYTES];
	}

	public byte[] getCanonicalForm()
	{
		return getCanonicalForm(getCanonicalByte());
	}

	abstract byte[] getCanonicalForm(byte[] byteA);

	public long getLongValue()
	{
		return m_internalL;
	}

	public Long getLongObject()
	{
		// The boxed Long is built lazily and cached until a setter clears or replaces it.
		if (m_internalLong == null)
		{
			m_internalLong = new Long(m_internalL);
		}
		return m_internalLong;
	}

	/**
	 * Converts a long in 8 bytes<br>
	 * 
	 * @param value
	 *            the long
	 * @return the corresponding number of bytes
	 */

	public static byte[] longToByte(long value)
	{
		return longToByte(value, new byte[AbstractNativeLong.LENGTH_IN_BYTES], 0);
	}

	/**
	 * Converts a long in 8 bytes at a certain offset<br>
	 * 
	 * @param value
	 *            the long
	 * @param byteA
	 *            the byte array
	 * @param offset
	 *            an arbitrary offset
	 * @return the converted byte[]
	 */

	public static byte[] longToByte(long value, byte[] byteA, int offset)
	{
		// No bounds or null check here: a short array throws ArrayIndexOutOfBoundsException and a
		// null array throws NullPointerException.
		if (AbstractNativeLong.IS_LITTLE_ENDIAN)
		{
			int ofs = offset;
			byteA[ofs++] = (byte) (value & 0xFF);
			byteA[ofs++] = (byte) ((value >> 8) & 0xFF);
			byteA[ofs++] = (byte) ((value >> 16) & 0xFF);
			byteA[ofs++] = (byte) ((value >> 24) & 0xFF);
			byteA[ofs++] = (byte) ((value >> 32) & 0xFF);
			byteA[ofs++] = (byte) ((value >> 40) & 0xFF);
			byteA[ofs++] = (byte) ((value >> 48) & 0xFF);
			byteA[ofs++] = (byte) ((value >> 56) & 0xFF);
		}
		else
		{
			// Big endian writes from the last of the 8 bytes backwards, so the least significant
			// byte lands at offset + 7.
			int ofs = offset + AbstractNativeLong.LENGTH_IN_BYTES - 1;
			byteA[ofs--] = (byte) (value & 0xFF);
			byteA[ofs--] = (byte) ((value >> 8) & 0xFF);
			byteA[ofs--] = (byte) ((value >> 16) & 0xFF);
			byteA[ofs--] = (byte) ((value >> 24) & 0xFF);
			byteA[ofs--] = (byte) ((value >> 32) & 0xFF);
			byteA[ofs--] = (byte) ((value >> 40) & 0xFF);
			byteA[ofs--] = (byte) ((value >> 48) & 0xFF);
			byteA[ofs--] = (byte) ((value >> 56) & 0xFF);
		}
		return byteA;
	}

	/**
	 * This method effectively parses and builds the value of a Long from a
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

	public static long parseLong(char[] strC, int offset, int maximum)
	{
		long result = 0L;
		int radix = 10; // We only support a decimal based number here.
		boolean negative = false;
		int i = 0;
		int len = maximum;
		long limit;
		long multmax;
		int digit;

		// A zero or negative length falls through to the final throw, whose message build can
		// itself fail on the negative count.
		if (len > 0)
		{

			if (strC[offset] == '-')
			{
				negative = true;
				limit = Long.MIN_VALUE;
				i++;
			}
			else
			{
				// Make the limit positive so that it is simpler to compare
				// the limit afterward.
				limit = -Long.MAX_VALUE;
			}
			multmax = limit / radix;
			if (i < len)
			{
				if ((digit = strC[offset + i++] - '0') < 0 || digit > 9) throw new NumberFormatException("Non well formed long " + new String(strC, offset, maximum));

				result = -digit;
			}
			while (i < len)
			{
				digit = strC[offset + i++] - '0';
				if (digit < 0 || digit > 9) throw new NumberFormatException("Non well formed long " + new String(strC, offset, maximum));

				// Checked before multiplying so result * 10 cannot wrap past limit.
				if (result < multmax) throw new NumberFormatException("Non well formed long " + new String(strC, offset, maximum));
				long result2 = result * radix;
				if (result2 < limit + digit) throw new NumberFormatException("Non well formed long " + new String(strC, offset, maximum));
				result = result2 - digit;
			}

			if (negative)
			{
				// A lone "-" is rejected; "-0" is accepted.
				if (i <= 1) throw new NumberFormatException("Non well formed long " + new String(strC, offset, maximum));

			}
			else
			{
				return -result;
			}

			return result;
		}
		throw new NumberFormatException("Non well formed long " + new String(strC, offset, maximum));
	}

	public void setValue(long value)
	{
		m_internalLong = null;
		m_internalL = value;
	}

	public void setValue(Long value)
	{
		m_internalLong = value;
		m_internalL = value.longValue();
	}
}
