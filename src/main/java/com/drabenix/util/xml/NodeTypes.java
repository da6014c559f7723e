package com.drabenix.util.xml;

import java.util.HashMap;

/**
 * This class contains constants for the types of nodes which can be represented in an XML model.
 * 
 */
public final class NodeTypes {

    /**
     * Values are indexes into NAMES, so new constants must be added to both in the same order.
     */
    public static final int XML_DECLARATION = 0;
    public static final int ELEMENT = 1;
    public static final int ATTRIBUTE = 2;
    public static final int TEXT = 3;
    public static final int CDATA = 4;
    public static final int ENTITY_REFERENCE = 5;
    public static final int ENTITY = 6;
    public static final int PROCESSING_INSTRUCTION = 7;
    public static final int COMMENT = 8;
    public static final int DOCUMENT = 9;
    public static final int DOCUMENT_TYPE = 10;
    public static final int DOCUMENT_FRAGMENT = 11;
    public static final int NOTATION = 12;

    public static final int NAMESPACE_ATTRIBUTE = 13;
    
	public static final int ELEMENT_TEXT = 14;

    /** An item is a node or an atomic value */
    public static final int ITEM = 15;
    
    /** An atomic value is a final, simple, unstructured value. Examples include int's and strings. */
    public static final int ATOMIC_VALUE = 16;
    
    /** Denotes any XML node type. */
    public static final int NODE = 17;
    
    /** Denotes binary data. */
    public static final int BINARY = 18;
    
    /** Nodes with NodeTypes.WHITESPACE are text nodes that contain only whitespace (spaces, tabs, returns). */
    public static final int WHITESPACE = 19;
    
    /*
     * Concrete expression nodes.
     */
    public static final int CONCRETE_EXPRESSION = 20;
    
    
    /**
     * The 'NAMES' array can be mapped directly to the constants above.
     */
    public static final String[] NAMES =
	{
		"XML DECLARATION",
		"ELEMENT",
		"ATTRIBUTE",
		"TEXT",
		"CDATA",
		"ENTITY_REFERENCE",
		"ENTITY",
		"PROCESSING_INSTRUCTION",
		"COMMENT",
		"DOCUMENT",
		"DOCUMENT_TYPE",
		"DOCUMENT_FRAGMENT",
		"NOTATION",
		"NAMESPACE_ATTRIBUTE",
		"ELEMENT_TEXT",
		"ITEM",
		"ATOMIC VALUE",
		"NODE",
		"BINARY",
		"WHITESPACE",
		"CONCRETE"
	};
	
	/**
	 * Both maps are built from NAMES, so names with spaces, such as "XML DECLARATION", must be
	 * looked up exactly as written.
	 */
	private static final HashMap MAP_NAMES_TO_INT = new HashMap(NAMES.length);
	private static final HashMap MAP_INT_TO_NAMES = new HashMap(NAMES.length);
	
	static
	{
		for (int i = 0; i < NAMES.length; i++)
		{
			MAP_NAMES_TO_INT.put(NAMES[i], new Integer(i));
		}
		
		for (int i = 0; i < NAMES.length; i++)
		{
			MAP_INT_TO_NAMES.put(new Integer(i), NAMES[i]);
		}
	}

	
	/**
	 * Determines if the node represented by the integer id is a document node or an element node.
	 * @param id The node id.
	 * @return True if the node represented by the id is an element or document node, false otherwise.
	 */
	public static boolean isElementOrDocument(final int id)
	{
		return (id == ELEMENT || id == DOCUMENT);
	}
	
	/**
	 * Determines if the node represented by the integer id is an attribute node or a namespace node.
	 * @param id The node id.
	 * @return True if the node represented by the id is an attribute or a namespace node, false otherwise.
	 */
	public static boolean isAttributeType(final int id)
	{
		return (id == ATTRIBUTE || id == NAMESPACE_ATTRIBUTE);
	}
	
	
	public static int getIdByName(final String name)
	{
		final Integer id = (Integer) MAP_NAMES_TO_INT.get(name);
		// Unknown names give -1.
		return ((id != null) ? id.intValue() : -1);
	}
	
	
	public static String getNameById(final int id)
	{
		final String names = (String) MAP_INT_TO_NAMES.get(new Integer(id));
		// Unknown ids give null.
		return ((names != null) ? names : null);
	}
}
