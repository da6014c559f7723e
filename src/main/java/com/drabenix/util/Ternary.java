package com.drabenix.util;

import java.io.Serializable;

/**
 * The Ternary is an alternative to using a boolean, Boolean, 
 * or integer boolean where we can have three states instead
 * of two, e.g. SET_TRUE, NOT_SET and SET_FALSE.  Where boolean,
 * Boolean or a boolean represented by an integer falls short is 
 * that the default state is false, whereas the default state
 * for this class is nullstate (NOT_SET).
 */
public class Ternary
implements Serializable
{
    /**
     * Default state.  
     */
    public static final int NOT_SET = 0;
    
    /**
     * Value set "true".
     */
    public static final int SET_TRUE = 1;
    
    /**
     * Value set "false".
     */
    public static final int SET_FALSE = 2;
    
    /**
     * Our "fake" boolean.
     *
     * The NOT_SET state is the default state.
     */
    private short m_ternaryValue = 0;


    /****************************************************************
     * Public Methods
     ****************************************************************/


	/**
	 * Constructor.  Sets the initial state to NOT_SET.
	 */
	public Ternary()
	{
	}

    /**
     * Constructor.  Sets the initial state to the passed in
     * ternary value.
     *
     * @param ternary_value the state in which to set this
     * object.
     */
    public Ternary(int ternary_value)
    {
        setTernary(ternary_value);
    }
    
    /**
     * Constructor.  If <code>set_flag</code> is true, the
     * state will be set to <code>SET_TRUE</code>, or 
     * <code>SET_FALSE</code> if <code>set_flag</code> is 
     * false.
     *
     * @param set_flag
     *      true for SET_TRUE, false for SET_FALSE fake boolean.
     */
    public Ternary(boolean set_flag)
    {
        setTernary(set_flag);
    }

    /**
	 * Constructor.  Derives the state from the passed in String.
	 * @param arg A string representation of an integer.
	 */
	
	public Ternary(String arg) {
		
		// The text must be a decimal integer from 0 to 2. Text that is not a number and numbers
		// out of range both throw NumberFormatException.
		setTernary(Integer.parseInt(arg));
	}

	/**
     * Sets the state of this "fake" boolean.
     * @param arg
     *      boolean to set the "fake" boolean to.
     */
    public void setTernary(boolean arg)
    {
        if (arg)
            m_ternaryValue = SET_TRUE;
        else
            m_ternaryValue = SET_FALSE;
    }
    
    /**
     * Sets the state of this "fake" boolean.
     * @param arg
     *    State to set this "fake" boolean to.
     */
    public void setTernary(int arg)
    {
        // Only 0, 1 and 2 are accepted. Anything else throws NumberFormatException, the same
        // exception the String constructor gives for text that is not a number.
        if (arg < NOT_SET || arg > SET_FALSE)
            throw new NumberFormatException("Invalid Ternary value specified.");
        
        m_ternaryValue = (short)arg;
    }
    
    /**
     * Checks to see if the tristate is not equal to NOT_SET.
     * 
     * @return
     *      true is the value of this tristate is SET_TRUE or
     *      SET_FALSE, and false otherwise
     */
    public boolean isSet()
    {
        return (m_ternaryValue!=NOT_SET);
    }

    /**
     * Checks to see if the tristate is equal to NOT_SET.
     * 
     * @return
     *    true if the value of this tristate is  NOT_SET
     */
    public boolean isNotSet()
    {
        return (m_ternaryValue==NOT_SET);
    }

    /**
     * Checks to see if the fake boolean has been set to
     * SET_TRUE.
     * 
     * @return
     *      true is the value of this tristate is SET_TRUE, and
     *      false otherwise
     */
    public boolean isSetTrue()
    {
        return (m_ternaryValue==SET_TRUE);
    }

    /**
     * Checks to see if the fake boolean has been set to
     * SET_FALSE.
     * 
     * @return
     *      true is the value of this tristate is SET_FALSE, and
     *      false otherwise
     */
    public boolean isSetFalse()
    {
        return (m_ternaryValue==SET_FALSE);
    }
    
    
    /**
     * Returns the integer representation of the fake boolean.
     * @return the value of this fake boolean
     */
    public int ternaryValue()
    {
        return m_ternaryValue;
    }
    
    /**
     * Compares this Ternary to the passed in object to see
     * if the passed in object contains the same value.  If
     * the Object is a java.lang.Boolean, the value will be
     * converted to an integer.  If the value is true, then
     * Ternary.SET_TRUE is used, and if the value is false,
     * then Ternary.SET_FALSE is used.
     *
     * @param that_object
     *   the object the compare with.
     * @return
     *   true if the two objects contain the same data, and
     *   false otherwise.
     */
    public boolean equals(Object that_object)
    {
        if (this == that_object)
            return true;
            
        // unbox and compare if boolean
        if (isSet() && that_object instanceof java.lang.Boolean)
            return equals(((java.lang.Boolean)that_object).booleanValue());
        
        try
        {
            // Any object that is not a Ternary, including null, causes a cast failure that is
            // caught, and the result is false.
            return ((Ternary)that_object).ternaryValue() == ternaryValue();
        }
        catch (Exception e)
        {
            // squelch class cast exception
        }
        
        return false;
    }
    
    /**
     * Compares a boolean value to this Ternary object.  If
     * this Ternary has not been set, this method obviously
     * won't compare since it cannot know which to use.
     *
     * @param compare_value
     *      the value to compare.
     *
     * @return
     *      true if this Ternary is not equal to NOT_SET
     *      and the comparison to this Ternary using the
     *      if (that_value == isSetTrue()) passes.
     */
    public boolean equals(boolean compare_value)
    {
        if (isSet())
            return (compare_value == isSetTrue());
        // NOT_SET never equals either boolean value.
        return false;
    }
    
    /**
     * Compares the state of this object to a passed in integer
     * value. The values of Ternary.NOT_SET, Ternary.SET_TRUE and
     * Ternary.SET_FALSE can be used in this method.
     *
     * @param compare_value
     *      the value to compare.
     *
     * @return
     *      true the supplied value is exactly equal to this objects
     *      boolean state.
     */
    public boolean equals(int compare_value)
    {
        // Just do the comparison.
        return m_ternaryValue==(short)compare_value;
    }
    
    /**
     * Returns the value of this object as a String.  May be
     * "0" (Ternary.NOT_SET), "1" (Ternary.SET_TRUE), or "2"
     * (Ternary.SET_FALSE).
     *
     * @return the value as a string.
     */
    public String toString()
    {
        return m_ternaryValue+"";
    }
}
