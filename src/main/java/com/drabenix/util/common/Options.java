package com.drabenix.util.common;

import com.drabenix.util.TokenParser;

import java.io.Serializable;

/** 
 *  * This class represents the Options options.  These options are for Logging
 *  * functions, flags, and other such things.
 **/
public class Options 
implements Serializable
{ 
	static final long serialVersionUID = 6044459550495421883L; 

	public static final long RESULT        = 0x00000001; /* ERESULT     */
	public static final long COMPLETION    = 0x00000002; /* EMAILRESULT */
	public static final long XHEADER       = 0x00000004; /* EXHEADER    */
	public static final long NAMESPACE     = 0x00000008;
	public static final long ON            = 0x00000003; /* Enable Both ERESULT and EMAILRESULT */
	public static final long ALL           = 0x00000007; /* Enable all options without flags */
	/**
	 * OFF has the sign bit of the long set, so enableOption treats it as an AND mask and
	 * isOptionEnabled switches to its negative-mode test.
	 */
	public static final long OFF           = 0xFFFFFFF0; /* Disable all options */
	public static final long DESCRIPTION   = 0x00010000;
	public static final long VALVERSION    = 0x00020000;
	public static final long CREATED       = 0x00040000;
	public static final long CREATEDBY     = 0x00080000;
	public static final long UPDATED       = 0x00100000;
	public static final long UPDATEDBY     = 0x00200000;
	public static final long LLOCKBY       = 0x00400000;
	public static final long TYPE          = 0x00800000;
	public static final long WELLFORMED    = 0x01000000;
	public static final long VALID         = 0x02000000;
	public static final long NONXML        = 0x04000000;
	public static final long LENGTH        = 0x08000000;
	public static final long ENTRYID       = 0x10000000;
	public static final long AUTHOR        = 0x20000000;
	public static final long TLOCKBY       = 0x40000000;
	public static final long XDATA         = 0x80000000L;
	/**
	 * Covers bits 16 to 31, every flag from DESCRIPTION through XDATA; the L suffix keeps it
	 * positive instead of sign-extending to a negative long.
	 */
	public static final long ALL_VIRTUAL   = 0xFFFF0000L;
	/**
	 * Negative mask that clears bits 16 to 31 when applied through enableOption, keeping all other
	 * bits.
	 */
	public static final long NO_VIRTUAL    = 0xFFFFFFFF0000FFFFL;
	
	/**
	 * These are the string representations of the flags, they are used to
	 * lookup a flag as needed, and also come in handy when attempting to validate
	 * an input string for correctness
	 */
	public static final String FLAG_OFF          = "off";
	public static final String FLAG_ON           = "on";
	public static final String FLAG_ALL          = "all";
	public static final String FLAG_RESULT       = "result";
	public static final String FLAG_COMPLETION   = "completion";
	public static final String FLAG_XHEADER      = "xheader";
	public static final String FLAG_ALL_VIRTUAL  = "all_virtual";
	public static final String FLAG_NO_VIRTUAL   = "no_virtual";
	public static final String FLAG_DESCRIPTION  = "description";
	public static final String FLAG_VALVERSION   = "validatingversion";
	public static final String FLAG_CREATED      = "created";
	public static final String FLAG_CREATEDBY    = "createdby";
	public static final String FLAG_UPDATED      = "updated";
	public static final String FLAG_UPDATEDBY    = "updatedby";
	public static final String FLAG_LLOCKBY      = "llockby";
	public static final String FLAG_TYPE         = "type";
	public static final String FLAG_WELLFORMED   = "wellformed";
	public static final String FLAG_VALID        = "valid";
	public static final String FLAG_NONXML       = "nonxml";
	public static final String FLAG_LENGTH       = "length";
	public static final String FLAG_ENTRYID      = "entryid";
	public static final String FLAG_AUTHOR       = "author";
	public static final String FLAG_TLOCKBY      = "tlockby";
	/**
	 * The token for XDATA is "level", not "xdata"; input strings must use that word.
	 */
	public static final String FLAG_XDATA        = "level";
	public static final String FLAG_NAMESPACE    = "namespace";
	
	/**
	 * Here is where the options get stored.
	 */
	private long m_options;

	/**
	 * The string used to construct this object.
	 */
	private String m_string;

	/**
	 * The Token Parser for this class.
	 */
	private static final TokenParser TOKEN_PARSER = 
		new TokenParser( FLAG_DESCRIPTION.length() );
	
	static
	{
		TOKEN_PARSER.register( FLAG_OFF,          OFF );
		TOKEN_PARSER.register( FLAG_ON,           ON );
		TOKEN_PARSER.register( FLAG_ALL,          ALL );
		TOKEN_PARSER.register( FLAG_RESULT,       RESULT );
		TOKEN_PARSER.register( FLAG_COMPLETION,   COMPLETION );
		TOKEN_PARSER.register( FLAG_XHEADER,      XHEADER );
		TOKEN_PARSER.register( FLAG_DESCRIPTION,  DESCRIPTION );
		TOKEN_PARSER.register( FLAG_VALVERSION,   VALVERSION );
		TOKEN_PARSER.register( FLAG_CREATED,      CREATED );
		TOKEN_PARSER.register( FLAG_CREATEDBY,    CREATEDBY );
		TOKEN_PARSER.register( FLAG_UPDATED,      UPDATED );
		TOKEN_PARSER.register( FLAG_UPDATEDBY,    UPDATEDBY );
		TOKEN_PARSER.register( FLAG_LLOCKBY,      LLOCKBY );
		TOKEN_PARSER.register( FLAG_TYPE,         TYPE );
		TOKEN_PARSER.register( FLAG_WELLFORMED,   WELLFORMED );
		TOKEN_PARSER.register( FLAG_VALID,        VALID );
		TOKEN_PARSER.register( FLAG_NONXML,       NONXML );
		TOKEN_PARSER.register( FLAG_LENGTH,       LENGTH );
		TOKEN_PARSER.register( FLAG_ENTRYID,      ENTRYID );
		TOKEN_PARSER.register( FLAG_AUTHOR,       AUTHOR );
		TOKEN_PARSER.register( FLAG_TLOCKBY,      TLOCKBY );
		TOKEN_PARSER.register( FLAG_XDATA,        XDATA );
		TOKEN_PARSER.register( FLAG_ALL_VIRTUAL,  ALL_VIRTUAL );
		TOKEN_PARSER.register( FLAG_NO_VIRTUAL,   NO_VIRTUAL );
		TOKEN_PARSER.register( FLAG_NAMESPACE,    NAMESPACE );
	}

	/**
	 * STATIC CREATOR METHOD
	 * @param p_buff The buffer to parse.
	 * @return An options object created with the specified value.
	 **/
	public static Options createOptions( CharSequence p_buff )
	{
		// Tokens are separated by '|', e.g. "result|xheader" sets bits 0x1 and 0x4 giving 5.
		TokenParser.Iterator iter = 
			TOKEN_PARSER.parse( p_buff, '|' );
		
		Options opts = new Options( 0, p_buff );
		
		while ( iter.hasNext() )
		{
			long flag = iter.getNext();
			// -1 marks an unknown token
			if ( flag != -1L ) opts.enableOption( flag );
		}
		
		return opts;
	}
	
	/** 
	*  This is the basic constructor.  It sets the options to be equal
	*  the paramater passed in.
	*/
	public Options( long par_options )
	{ 
		m_options = par_options; 
		m_string = "";
	}
	
	/**
	 * This constructor is private.  It is used by the constructor methods.
	 * @param p_options Options.
	 * @param p_buff Original string.
	 */
	private Options( long p_options, CharSequence p_buff )
	{
		this( p_options);
		
		if ( p_buff == null ) m_string = "";
		else m_string = p_buff.toString();
	}

	/** 
	 * This method checks against the bit pattern consisting of a 1 in the
	 * Nth position.
	 * @param par_optionFlag The option flag to use.
	 * @return True if the option is enabled.
	 */
	public final boolean isOptionEnabled( long par_optionFlag )
	{
		boolean result;
		// A non-negative value is a plain set of bits: every bit of the flag must be set.
		if ( m_options >= 0 )
		{
			result =  ( ( m_options & par_optionFlag ) == par_optionFlag );
		}
		else
		{
			// A negative value holds a mask such as OFF or NO_VIRTUAL; the test passes only when
			// the mask adds no bits outside the flag.
			result = ( ( m_options | par_optionFlag ) == par_optionFlag );
		}
		return result;
	}

	/** 
	 * This method enables a specific option. 
	 * @param par_optionFlag The option flag to enable.
	 */
	  
	public final void enableOption( long par_optionFlag ) 
	{ 
		// Positive flags are OR-ed in; zero and negative flags are treated as AND masks.
		if ( par_optionFlag > 0 ) /* Add the option */
   		{
			m_options |= par_optionFlag; 
		}
		else if ( m_options == 0 )
		{
			m_options = par_optionFlag;
		}
		else /* Remove the option */
		{
			// AND with a mask clears its zero bits, e.g. NO_VIRTUAL removes all virtual flags.
			m_options &= par_optionFlag;
		}
	}

	/** 
	 * This method removes a specific option. 
	 * @param par_optionFlag The option to be removed.
	 */
	public final void removeOption( long par_optionFlag ) 
	{ 
		/* Since removing a flag is a remove function, prudence dictates
		 * not allowing you to block all other flags from being used.  It
		 * also will not make sence to attempt to flag to disable all
		 * functionality.  Please note that that the algorithm for ANDing
		 * here is different than for ORing above.
		 */
		if ( par_optionFlag > 0 )
		{
			m_options &= ~par_optionFlag; 
		}
	}

	/**
	 * This method checks to see if the proposed option is a valid one.
	 * @param p_option The option to valdiate.
	 * @return <code>true</code> is valid.
	 */
	public static final boolean isOptionValid( CharSequence p_option )
	{
		if ( p_option == null || p_option.length() == 0 ) 
		{
			return false;
		}
		else
		{
			TokenParser.Iterator iter = 
				TOKEN_PARSER.parse( p_option, '|' );
			Options opts = new Options( 0, p_option );
			
			while ( iter.hasNext() ) 
			{
				// Any single unknown token makes the whole string invalid, and parsing stops
				// there.
				if ( iter.getNext() == -1L )
				{
					return false;	
				}
			}
			
			return true;
		}
	}
	
	/**
	 * Return the string used to construct this.
	 * @return The string used to construct this.
	 */
	public String getConstructionString()
	{
		return m_string;
	}

	/**
	 * @return The option bits as a decimal number.
	 */
	public String toString()
	{
		return Long.toString(m_options);
	} 

}  /* Client Options */
