package com.drabenix.util.xml;

import com.drabenix.util.CharString;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public class Language
{
	/**
	 * Base name of the resource bundle whose keys are main tags and whose values are
	 * comma-separated subtags.
	 */
	private final static String LANGUAGE_FILE = "language";
	
	private final static Map LANGUAGE_MAP;
	
	static
	{
		LANGUAGE_MAP = new HashMap();
		final ResourceBundle bundle = ResourceBundle.getBundle(LANGUAGE_FILE);
		final Enumeration keys = bundle.getKeys();
		
		while (keys.hasMoreElements())
		{
			final String key = (String) keys.nextElement();
			final String subtags = bundle.getString(key).trim();
			final int subtagsLength = subtags.length();
			final CharString mainTag = new CharString(key);
			
			// A main tag with no subtags maps to null, so any tag with a subtag is then rejected
			// for it.
			if (subtagsLength == 0)
				LANGUAGE_MAP.put(mainTag, null);
			else
			{
				// Assuming that the maximum number of subtags for a given main tag
				// is a third of the total length of its subtag subsequence.
				final Set subtagsSet = new HashSet((subtagsLength + 1) / 3);
				LANGUAGE_MAP.put(mainTag, subtagsSet);
				
				// The loop increment skips the comma at nextComma; subtags are not trimmed, so "a,
				// b" stores " b".
				for (int lastComma = 0; lastComma < subtagsLength; lastComma++)
				{
					int nextComma = subtags.indexOf(',', lastComma);
					if (nextComma == -1)
						nextComma = subtagsLength;
					
					String subtag = subtags.substring(lastComma, nextComma);
					subtagsSet.add(new CharString(subtag));
					lastComma = nextComma;
				}
			}
		}
	}
	
	
	/*
	 * Checks whether the character subsequence is a known language tag,
	 * optionally followed by a known sub-tag.
	 */
	public static boolean isALanguage(final char[] chars, final int start, final int length)
	{
		int index = start;
		final int end = start + length;
		
		/* The language string will be the subsequence up to the next hyphen or underscore,
		 * or the end of the character sequence.
		 */
		while (index < end 
			&& chars[index] != '-' 
			&& chars[index] != '_')
			index++;
		
		// Tags ignore case: the main tag is looked up in lower case and the subtag in upper case,
		// as the bundle stores them.
		final CharString mainTag =
			new CharString(new String(chars, start, index - start).toLowerCase(Locale.ROOT));
		
		if (!LANGUAGE_MAP.containsKey(mainTag))
			return (false);
		else
		{
			if (index < end 
				&& (chars[index] == '-' || chars[index] == '_'))
			{
				final Set subTags = (Set) LANGUAGE_MAP.get(mainTag);
				
				if (subTags == null)
					return (false);
				
				/* The next element after a hyphen or underscore must be a member of the sub-tag set.
				 */
				index++;
				
				// A trailing separator with nothing after it, such as "en-", falls through and
				// returns false.
				if (index < end)
					return (subTags.contains(
						new CharString(new String(chars, index, end - index).toUpperCase(Locale.ROOT))));
			}
			else // The language tag is the whole subsequence.
				return (true);
		}
		
		return (false);
	}
}
