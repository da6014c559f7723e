package com.drabenix.util.jni;

/**
 * This class represents a Native float.
 * In addition, only one buffer is use and not directly accessible. 
 * Two methods are available:
 * <ul>
 * 	<li>getFloatObject()</li>
 * 	<li>getFloatValue()</li>
 * </ul>
 * This class uses underneath a NativeInteger class to convert a float in IEEE 754<br>
 * representative. It does not make any check for Infinite Positive and Negative !
 *  
 */

public class NativeFloat
{

	public static int LENGTH_IN_BYTES = 4;

	private Float m_internalFloat;
	private float m_internalF;
	private final byte[] m_floatCanonicalByteA;
	
	public NativeFloat()
	{
		m_internalF = 0F;
		m_internalFloat = null;
		// Every constructor goes through this() so the final buffer is always allocated before the
		// value is set.
		m_floatCanonicalByteA = new byte[ LENGTH_IN_BYTES ];
	}

	/**
	 * @param floatS
	 */
	public NativeFloat( String floatS )
	{
		this();	
		m_internalFloat = null;
		m_internalF = Float.parseFloat( floatS );
	}
	
	/**
	 * @param floatI
	 */
	public NativeFloat( float floatI )
	{
		this();		
		m_internalFloat = null;
		m_internalF = floatI;
	}
	
	/**
	 * 
	 * @param floatF
	 */
	public NativeFloat( Float floatF )
	{
		this();
		m_internalFloat = floatF;
		m_internalF = floatF.floatValue();
	}

	public byte[] getCanonicalForm(byte[] byteA)
	{
		// The raw IEEE 754 bits are written in the platform byte order chosen by the int
		// conversion; byteA needs at least 4 bytes or it is left untouched.
		NativeInteger.intToByte(Float.floatToIntBits( m_internalF ), byteA, 0);
		return byteA;
	}
	
	/**
	 * 
	 * @return
	 * 		a byte buffer with the IEEE 754 representation of this object 
	 */
	public byte[] getCanonicalForm()
	{
		// The shared internal buffer is overwritten and returned on each call.
		return getCanonicalForm( m_floatCanonicalByteA );
	}

	/**
	 * Returns a Float representation of the internal float
	 * @return
	 * 		a Float 
	 */
	public Float getFloatObject()
	{
		if ( m_internalFloat == null )
		{
			m_internalFloat = new Float( m_internalF );
		}
		return m_internalFloat;
	}
	
	/**
	 * return the float internal value
	 * @return
	 * 		a float 
	 */
	public float getFloatValue()
	{
		return m_internalF;
	}

	/**
	 * 
	 * @param valueF
	 */
	public void setValue(float valueF)
	{
		m_internalFloat = null;
		m_internalF = valueF;
	}
	
	public void setValue( Float valueF )
	{
		m_internalFloat = valueF;
		m_internalF = valueF.floatValue();
	}
}
