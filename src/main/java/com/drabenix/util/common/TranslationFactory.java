package com.drabenix.util.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A Translation HashMap object. This translates String->int,
 * and int->String.
 */
public final class TranslationFactory
	implements Serializable, TranslationFactoryConstants
	{
	private static final int DEFAULT_MAP_SIZE = 60;
	/**
	 * Boxed keys 0 to 59 are shared by all maps, so every map id and code must be below
	 * DEFAULT_MAP_SIZE or add and translate fail.
	 */
	private static final Integer[] translationMap = new Integer[DEFAULT_MAP_SIZE];
	static
		{
	    for (int i = 0; i < DEFAULT_MAP_SIZE; i++)
	    	{
	    	translationMap[i] = new Integer(i);
	    	}
		}
	/**
	 * Static cache of one factory per map id, shared by all callers with no synchronization.
	 */
	private static final Map translationFactories = new HashMap();
	private final HashMap numberLookup = new HashMap();
	private final HashMap nameLookup = new HashMap();

	
	/**
	 * prevent instantiation.
	 */
	private TranslationFactory()
		{
		}
		/**
		 * get the translator for the mapId.
		 * @param mapId	The id for the map desired.
		 * @return translator, or null for an unknown mapId.
		 */
		public static final TranslationFactory getTranslation(int mapId)
			{
			TranslationFactory langMap;
			Integer mapKey;
			try
				{
				// Ids outside 0 to 59, including negatives, return null here instead of throwing.
				mapKey = translationMap[mapId];
				}
			catch (ArrayIndexOutOfBoundsException aioobe)
				{
				return null;
				}
			
			if (translationFactories.containsKey(mapKey))
				{
				langMap = (TranslationFactory) translationFactories.get(mapKey);
				}
			else
				{
				langMap = new TranslationFactory();
		    	    // Each case number selects one table; ids in range with no case fall to
		    	    // default and are not cached, so they return null every time.
		    	    switch (mapId)
		    	    	{
		    	    	case 6 :
		    	    	    langMap.loadGlobalMap();
		    	    	    break;
		    	    	case 1 :
		    	    	    langMap.loadFunctionMap();
		    	    	    break;
		    	    	case 11 :
		    	    	    langMap.loadXAFunctionMap();
		    	    	    break;
		    	    	case 7 :
		    	    	    langMap.loadUserStatusMap();
		    	    	    break;
		    	    	case 8 :
		    	    	    langMap.loadPasswordStatusMap();
		    	    	    break;
		    	    	case 10 :
		    	    	    langMap.loadSqlIsolationStatusMap();
		    	    	    break;
		    	    	case 9 :
		    	    	    langMap.loadAdminDocTypeMap();
		    	    	    break;
		    	    	case 5 :
		    	    	    langMap.loadGroupAccessLevelMap();
		    	    	    break;
		    	    	case 2 :
		    	    	    langMap.loadCollectionAccessLevelMap();
		    	    	    break;
		    	    	case 4 :
		    	    	    langMap.loadShutdownModesMap();
		    	    	    break;
		    	    	case 12 :
		    	    	    langMap.loadTraceLevelMap();
		    	    	    break;
		    	    	case 15 :
		    	    	    langMap.loadRequestOptionsMap();
		    	    	    break;
		    	    	case 16 :
		    	    	    langMap.loadAdminFunctionsMap();
		    	    	    break;
		    	    	default :
		    	    	    langMap = null;
		    	    	}
				if (langMap != null)
					translationFactories.put(mapKey, langMap);
				}
			return langMap;
		    }

	/**
	 * Translate the code given into the String equivalent.
	 * @param code The code to translate.
	 * @return null for no translation. the String equivalent
	 * for the code specified.
	 */
	public final String translate(int code)
		{
		try
			{
		    // Codes outside 0 to 59 throw inside the lookup; the catch prints the exception and
		    // returns null.
		    Integer index = translationMap[code];
		    return (String) numberLookup.get(index);
			}
		catch (Exception e)
			{
			System.out.println("translate:Exception = "+e.getMessage());
			e.printStackTrace();
			return null;
			}
		}
	
	/**
	 * Translate the code given into the String equivalent.
	 * @param code The code to translate.
	 * @return null for no translation. the String equivalent
	 * for the code specified.
	 */
	public final String translate(Integer code)
		{
	    return (String) numberLookup.get(code);
		}
	
	
	/**
	 * Translate the Language string into its int represenation.
	 * @param languageId The String to translate.
	 * @return the int value for the given String.
	 */
	public final int translate(String languageId)
		{
		// Unknown names return 0, which add never stores, so 0 always means no translation.
		Integer index = (Integer) nameLookup.get(languageId);
		if (index == null)
			return 0;
		else
			return index.intValue();
		}
		
	/**
	 * Translate the string with spaces into its int represenation.
	 * Use the StringTokenizer class to parse up the string.
	 * @param languageId The String to translate.
	 * @return int [] an array of the int values in the same order
	 * as the String specified.
	 */
	public final int[] translateList(String languageId)
		{
		Integer index = null;
	    // Splits on whitespace; unknown words become 0 and keep their position in the result.
	    StringTokenizer st = new StringTokenizer(languageId);
	    int[] returnValueArray = new int[st.countTokens()];
	    int i = 0;
	    while (st.hasMoreTokens())
	    	{
	    	index = (Integer) nameLookup.get(st.nextToken());
	    	if (null != index)
	    		returnValueArray[i] = index.intValue();
	    	else 
		    	returnValueArray[i] = 0;
	    	i++;
	    	}
	    return returnValueArray;
		}
	
	/**
	 * Translate each of the given strings into its int represenation.
	 * @param languageId The Strings to translate.
	 * @return int [] an array of the int values in the same order
	 * as the Strings specified.
	 */
	public final int[] translate(String[] languageId)
		{
		Integer index = null;
	    // A null array throws; null or unknown entries give 0 at their index.
	    int[] returnValueArray = new int [languageId.length];
	    int i;
	    for (i = 0; i < languageId.length; i++)
	    	{
	    	index = (Integer) nameLookup.get(languageId[i]);
	    	if (null != index)
	    		returnValueArray[i] = index.intValue();
		    else
		    	returnValueArray[i] = 0;
	    	}
	    return returnValueArray;
		}
		
	/**
	 * Now we can get the size of the map!
	 * @return int the number of entries in the map.
	 */
	public final int size()
		{
		return numberLookup.size();
		}
	    
	public final Iterator entrySet()
		{
		return nameLookup.entrySet().iterator();
		}
	
	/**
	 * unload the cached translations
	 */
	public final void unload()
		{
		translationFactories.clear();
		}
		
	/**
	 * Overridden toString method for object.
	 * @return String the String representatino of the object.
	 */
	public final String toString()
		{
		return nameLookup.toString();
		}
	/**
	 * add the name/index pair to the map.
	 * @param name The String representation of the value.
	 * @param index The int value for the name.
	 */
	private final void add(String name, Integer index)
		{
		// Values below 1 are rejected so 0 stays free as the "not found" result of
		// translate(String).
		if ( index.intValue() < 1)
			throw new NullPointerException("Value must be 1 or greater.");
		numberLookup.put(index, name);
		nameLookup.put(name, index);
		}
	
	private final void add(String name, int index)
	{
		// The index must be below 60 or the array lookup throws.
		add( name, translationMap[index] );
	}

	/**
	 * Load the mapping for the global map.
	 */
	private final void loadGlobalMap()
		{
		add("true", 1);
		add("false", 2);
		}
	
	/**
	 * Load the mapping for the password status map.
	 */
	private final void loadPasswordStatusMap()
		{
		add("CannotExpire", 1);
		add("Nominal", 2);
		add("Expired", 3);
		}
	
	/**
	 * Load the mapping for the admin document type map.
	 */
	private final void loadAdminDocTypeMap()
		{
		// Values here need not be in order or contiguous, but each must be unique or the number
		// lookup loses the earlier name.
		add("database", 11);
		add("collection", 1);
		add("sqlconnection", 2);
		add("group", 3);
		add("documenttype", 4);
		add("path", 5);
		add("user", 6);
		add("transformation", 7);
		add("validation", 8);
		add("wordlist", 9);
		add("configuration", 10);
		add("verification", 12);
		add("backup", 13);
		add("restore", 14);
		}
	
	/**
	 * Load the mapping for the user status map.
	 */
	private final void loadUserStatusMap()
		{
		add("Locked", 1);
		add("Unlocked", 2);
		}
	
	/**
	 * Load the mapping for the collection access level map.
	 */
	private final void loadCollectionAccessLevelMap()
		{
		add("Normal", 1);
		add("ReadOnly", 2);
		add("AdminLock", 3);
		}
	
	/**
	 * Load the mapping for the group access level map.
	 */
	private final void loadGroupAccessLevelMap()
		{
		// Bit values so levels can be combined, e.g. READ|UPDATE gives 9, but translate(int) maps
		// only the single values back to names.
		add("READ", 1);
		add("INSERT", 2);
		add("DELETE", 4);
		add("UPDATE", 8);
		}
	
	/**
	 * Load the mapping for the shutdown modes map.
	 */
	private final void loadShutdownModesMap()
		{
		add("Normal", 1);
		add("Rollback", 2);
		}
	
	/**
	 * Load the mapping for the SQL isolation status map.
	 */
	private final void loadSqlIsolationStatusMap()
		{

		add("READ_UNCOMMITTED", 1);
		add("READ_COMMITTED", 2);
		add("REPEATABLE_READ", 3);
		add("SERIALIZABLE", 4);
		add( "SERVER_DEFAULT", 5 );
		}
	
	/**
	 * Load the mapping for the function map.
	 */
	private final void loadFunctionMap()
		{
		add("logoff", 2);
		add("logon", 4);
		add("begin", 10);
		add("commit", 11);
		add("rollback", 12);
		add("query", 13);
		add("metadata", 20);
		add("xa", 19);
		add("prepared-query", 24);
		add("tx-params", 25);
		add("callable-query", 26);
		}
	
	/**
	 * Load the mapping for the XA function map.
	 */
	private final void loadXAFunctionMap()
		{
		add("start", 50);
		add("xa_commit", 51);
		add("xa_rollback", 52);
		add("end", 53);
		add("recover", 54);
		add("getTimeout", 55);
		add("setTimeout", 56);
		add("forget", 57);
		add("prepare", 58);
		}
	
	/**
	 * Load the mapping for the trace level map.
	 */
	private final void loadTraceLevelMap()
		{
		// Names are single letters; severity order by value runs f=1 up to d=5.
		add("d", 5);
		add("w", 3);
		add("i", 4);
		add("e", 2);
		add("f", 1);
		}
		
	/**
	 * Load the mapping for the request options map.
	 */
	public final void loadRequestOptionsMap()
		{
		add( "id", 1 );
		add( "request-id", 2 );
		add( "session-id", 3 );
		add( "function", 4 );
		add( "data", 5 );
		add( "trace-level", 6 );
		add( "user-name", 7 );
		add( "user-password", 8 );
		// Out of sequence: 24 for "user-dburi" and gaps at 10 to 12 and 15 to 18 mean codes here
		// are not a dense range.
		add( "user-dburi", 24 );
		add( "language", 9 );
		add( "statement", 19 );
		add( "properties", 21 );
		add( "uri", 20 );
		add( "result", 22 );
		add( "lock", 13 );
		add( "unlock", 23 );
		add( "query-options", 14 );
		add( "statement-id", 25 );
		add( "cci", 26 );
		}	
	/**
	 * Load the mapping for the admin functions map.
	 */
	public final void loadAdminFunctionsMap()
		{
		add("compress", 1);
		}	
}
