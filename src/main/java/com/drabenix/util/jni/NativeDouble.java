package com.drabenix.util.jni;

/**
 * This class encapsulates the representation of an 8 bytes
 * double native type. 
 * NOTE: This class has been designed to avoid useless object instantiation.<br>
 * Therefore, if we need a <code>Double</code>representative of the internal
 * double then we might instantiate it.<br>
 * <p>
 * The most optimal way to use it is by creating an instance of the
 * <code>NativeDouble</code> class and then use the set/get method to 
 * access only the double value.
 *  
 */

public class NativeDouble
{
	private double						m_valueD				= 0.0;
	private Double						m_objectValueDouble		= null;

	/**
	 * The field initializer reads LENGTH_IN_BYTES, which is a compile time constant, so the buffer
	 * has 8 bytes despite the declaration order.
	 */
	private final byte					m_ieee754ByteA[]		= new byte[LENGTH_IN_BYTES];

	public static final int				LENGTH_IN_BYTES			= 8;

	public NativeDouble()
	{
	}

	public NativeDouble(double valueD)
	{
		this();
		m_valueD = valueD;
	}
	
	public NativeDouble(Double valueD)
	{
		this();
		m_valueD = valueD.doubleValue();
		m_objectValueDouble = valueD;
	}

	public NativeDouble( String valueStringD )
	{
		this( Double.parseDouble( valueStringD ));
	}
	
	/**
	 * 
	 * @return
	 *     the internal buffer which contains the IEEE 754 representation 
	 *     of this double
	 */
	public byte[] getCanonicalForm()
	{
		// The shared internal buffer is overwritten and returned on each call, so callers keeping
		// it see later values.
		return getCanonicalForm( m_ieee754ByteA );
	}
	
	/**
	 * 
	 * @param valueByteA
	 *     the buffer that will receive the IEEE 754 representation 
	 *     of this double
	 * @return
	 *     the given buffer which contains the IEEE 754 representation 
	 *     of this double
	 */
	public byte[] getCanonicalForm( byte[] valueByteA )
	{
		// The raw IEEE 754 bits are written in the platform byte order chosen by the long
		// conversion.
		NativeLong.longToByte( Double.doubleToLongBits(m_valueD), valueByteA, 0 );
		return valueByteA;
	}
	
	public double getDoubleValue()
	{
		return m_valueD;
	}
	
	public Double getDoubleObject()
	{
		// The boxed Double is built lazily and cached until setValue(double) clears it.
		if ( m_objectValueDouble == null )
		{
			m_objectValueDouble = new Double( m_valueD );
		}
		return m_objectValueDouble;
	}
	public void setValue( double doubleValue )
	{
		m_valueD = doubleValue;
		m_objectValueDouble = null;
	}

	/**
	 * 
	 * @param doubleObject
	 */
	public void setValue( Double doubleObject )
	{
		m_objectValueDouble = doubleObject;
		m_valueD = doubleObject.doubleValue();
	}

}
