/*
 * Holds the identifier strings passed to a SAX XMLReader's setFeature and setProperty. Some are
 * standard SAX feature and property names, and the rest are Apache Xerces ones for schema
 * validation and DTD loading.
 */
package com.drabenix.util;

/**
 * XML parser feature and property identifiers.
 */
public interface ParserConstants
{
    String NAMESPACES_FEATURE                   = "http://xml.org/sax/features/namespaces";
    String NAMESPACE_PREFIXES                   = "http://xml.org/sax/features/namespace-prefixes";
    String SCHEMAVALIDATION_FEATURE             = "http://apache.org/xml/features/validation/schema";
    String FULLSCHEMA_VALIDATION                = "http://apache.org/xml/features/validation/schema-full-checking";
    String DTDVALIDATION_FEATURE                = "http://xml.org/sax/features/validation";
    /**
     * The value is the non-validating feature that decides whether external DTDs are loaded, so
     * skipping them means setting it false.
     */
    String IGNORE_DTD_FEATURE                   = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
    /**
     * These two properties take string values that name schema locations.
     */
    String NO_NAMESPACE_SCHEMA_LOCATION_PROPERTY= "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";
    String NAMESPACE_SCHEMA_LOCATION_PROPERTY   = "http://apache.org/xml/properties/schema/external-schemaLocation";
    /**
     * These properties take SAX extension handler objects, a LexicalHandler and a DeclHandler,
     * rather than booleans.
     */
    String LEXICAL_HANDLER                      = "http://xml.org/sax/properties/lexical-handler";
    String DECL_HANDLER                         = "http://xml.org/sax/properties/declaration-handler";
}
