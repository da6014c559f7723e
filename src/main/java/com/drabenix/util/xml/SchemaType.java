package com.drabenix.util.xml;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharString;

/**
 * A built-in data type: its {@link DataTypes} constant, its name (e.g. <code>xs:string</code>)
 * and its qualified name.
 */
public class SchemaType
{
	private static final String XS_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
	private static final String XDT_NAMESPACE = "http://www.w3.org/2005/xpath-datatypes";

	private final int m_intValue;
	private final CharArrayReference m_name;
	private final QName m_qname;

	private SchemaType(int intValue, CharArrayReference name, QName qname)
	{
		m_intValue = intValue;
		m_name = name;
		m_qname = qname;
	}

	public int getIntValue()
	{
		return m_intValue;
	}

	public QName getQName()
	{
		return m_qname;
	}

	public String toString()
	{
		return m_name.toString();
	}

	/**
	 * Creates the built-in types of {@link DataTypes#NAMES} and registers each with the factory;
	 * the factory's static initializer calls this once.
	 */
	public static void initializeSchemaTypeConstants()
	{
		final SchemaTypeFactory factory = SchemaTypeFactory.getInstance();

		for (int i = 0; i < DataTypes.NAMES.length; i++)
		{
			final CharString name = DataTypes.NAMES[i];
			// Null slots are skipped, but i still counts them, so each type's int value stays its
			// index in DataTypes.NAMES.
			if (name == null)
				continue;

			final String text = name.toString();
			final int colon = text.indexOf(':');
			// Example: "xs:string" gives prefix "xs" and local name "string". With no colon, colon
			// is -1 and substring(colon + 1) keeps the whole text.
			final String prefix = colon < 0 ? "" : text.substring(0, colon);
			// Any prefix other than xs or xdt gets the empty namespace.
			final String namespace = "xs".equals(prefix) ? XS_NAMESPACE
				: "xdt".equals(prefix) ? XDT_NAMESPACE : "";
			final QName qname = new QName(new CharString(namespace), new CharString(text.substring(colon + 1)));

			// The factory receives the type with its int value, its prefixed name and its
			// qualified name.
			factory.registerSchemaTypeWithFactory(new SchemaType(i, name, qname));
		}
	}
}
