package com.drabenix.util.CommandLine;

import com.drabenix.util.BitVector;

import java.util.ArrayList;
import java.util.List;

/**
 * The <code>OptionParser</code> is used to parse an array of
 * arguments (like those passed to <code>main</code>) based on
 * a list of option flags like "xyz" where x, y, and z are
 * the actual single character flags that follow a dash in
 * the command line arguments.
 */
public class OptionParser
{
    /** A container usd to store information about the option flags. */
    private class Entry
    {
	/** The option flag. */
	private int         m_option;
	/** The value following the option flag. */
	private String      m_value;	
    }

    /** The bitvector where (m_validOptions[option] determines wether or not 
      * a given option flag is valid.
      */
    private BitVector   m_validOptions = new BitVector ();

    /** A vector of entries that contain the results found by parsing the
     *  command line arguments.
     */
    private List      m_options = new ArrayList ();

    /** The next entry to be returned by <code>getOption()</code> and
     *  <code>getArgument()</code>.
     */
    private int       m_current = -1;

    /** 
      * Constructor.
      *
      *	@param	optionList The valid option flags, for example
      *		"abc" means -a, -b, and -c are valid command line
      *	  	options. 
      */
    public OptionParser (String optionList)
    {
	if (optionList != null)
	{
	    char[] optionArray	= optionList.toCharArray ();

	    for (int i = 0; i < optionArray.length; i++)
	    {
		// '-' is never marked valid, so "-a-b" allows only a and b.
		if (optionArray[i] != '-')
		    m_validOptions.set (optionArray[i]);		    
	    }
	}
    }

    /** 
      * Parses <code>String</code> arrays based on the 
      * format used by Java's main(String[]).
      *
      *	@param	arguments
      *	             The command line agruments as passed
      *              to <code>main(String[])</code>.
      */ 
    public void parse (String[] arguments)
    {
	char[]      argument;
	Entry       entry = null;

        if (arguments == null)
            return;

	for (int i = 0; i < arguments.length; i++)
	{
	    argument = arguments[i].toCharArray ();

	    // Only an argument of exactly two characters starting with '-' opens an option, e.g. "-x".
	    // Longer dashed arguments such as "-xy" match neither branch and are skipped.
	    if ((argument.length == 2) && (argument[0] == '-'))
	    {
		// A pending option that got no value is stored first, with a null value, so "-a -b" gives
		// two entries.
		if (entry != null) {m_options.add (entry); entry = null;}

		entry           = new Entry ();
		entry.m_option  = argument[1];
	    }

	    else if ((argument.length == 0) || (argument[0] != '-'))
	    {
	 	// A plain or empty argument becomes the value of the pending option. With no pending
	 	// option, e.g. "file" before any flag, it is dropped.
	 	if (entry != null)
		{
		    entry.m_value = arguments[i];
 		    m_options.add (entry);
		    entry = null;
		}
	    }
	}

	// A trailing option with no value still has to be recorded.
	if (entry != null)
	    m_options.add (entry);
    }

    /** 
      * Returns the <code>char</code> value of the next
      * option or <code>-1</code> if all options have been returned
      * via a call to <code>getOption()</code>. If an
      * unknown option is found, then <code>?</code> is
      * returned.
      *
      *	@return	The <code>char</code> value of the next
      *		option that has not been retrieved.
      */
    public int getOption ()
    {
	// m_current starts at -1, so the first call reads entry 0. Each call advances by one even
	// after the end.
	int return_value = -1;

 	if (++m_current < m_options.size ())
	{
	    Entry entry = (Entry) m_options.get (m_current);
            return_value = entry.m_option;

            // Flags not listed in the constructor come back as '?', not as themselves.
            if (!m_validOptions.test (return_value))
                return_value = '?';
	}

	return return_value;
    }

    /** 
      * Returns the argument of the current option.
      *
      *	@return	The argument of the current option, <code>null</code>
      *		if no argument exists.
      */
    public String getArgument ()
    {
	String arg = null;

	// This reads the entry chosen by the last getOption(), so call getOption() first.
	if (m_current < m_options.size ())
	{
	    Entry entry = (Entry) m_options.get (m_current);
	    arg = entry.m_value;
	}

	return arg;
    }

}
