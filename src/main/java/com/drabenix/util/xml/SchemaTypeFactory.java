/*
 * Keeps one shared registry of schema types, indexed both by integer value and by QName.
 * Registration fills both indexes, and the lookups read from one or the other. Types get
 * registered while the class is being initialized.
 */
package com.drabenix.util.xml;

import com.drabenix.util.SkipList;

import java.util.HashMap;
import java.util.Map;

public class SchemaTypeFactory
{
	
	private SkipList m_intToSchemaTypeList;
	private Map m_qnameToSchemaTypeMap;
	
	// singleton pattern
	protected static SchemaTypeFactory m_instance = new SchemaTypeFactory();
	
	protected SchemaTypeFactory()
	{
	    m_intToSchemaTypeList = new SkipList();
	    m_qnameToSchemaTypeMap = new HashMap();
	}
	
	public static SchemaTypeFactory getInstance()
	{
		return m_instance;
	}
	
	public String getStringRepresentation(int intValue)
	{
		return m_intToSchemaTypeList.get(intValue).toString();
	}
	
	public SchemaType getSchemaType(int intValue)
	{
		return (SchemaType)m_intToSchemaTypeList.get(intValue);
	}
	
	public synchronized SchemaType getSchemaTypeFromQName(QName name)
	{
		return (SchemaType)m_qnameToSchemaTypeMap.get(name);
	}
	
	/**
	 * Both indexes are updated together. Registering a second type with an equal QName replaces
	 * the earlier entry in the map.
	 */
	public synchronized void registerSchemaTypeWithFactory(SchemaType typ)
	{
		m_intToSchemaTypeList.add(typ.getIntValue(), typ);
		m_qnameToSchemaTypeMap.put(typ.getQName(), typ);
	}
	
	
    static {
        // Static initializers run in textual order, so this runs after m_instance is assigned. Any
        // registration made during this call therefore reaches a non-null instance.
        SchemaType.initializeSchemaTypeConstants();
    }
    
}
