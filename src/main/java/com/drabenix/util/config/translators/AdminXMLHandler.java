/*
 * Translates SAX events from a configuration document into setter calls on an AdminXMLDocument.
 * startElement clears the text buffer, records which known element is open in
 * currentElementSection and reads that element's attributes. characters accumulates text.
 * endElement passes on the collected text of TLXEntry, Category and Language elements, then resets
 * the section to NONE. Element and attribute names are matched exactly against the static name
 * tables, and names not listed there are ignored. The fields hold per-parse state, so one instance
 * serves one parse at a time.
 */
package com.drabenix.util.config.translators;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdminXMLHandler
    extends DefaultHandler
        implements ContentHandler, TranslatorConstants
{
    /**
     * Target of every setter call, supplied by the constructor.
     */
    AdminXMLDocument doc = null;
    //-------------------------------------------------------------------------
    // used in handle methods
    private static final int CONFIGURATION         = 0;
    private static final int ENGINE                = 1;
    private static final int TLXENTRY              = 2;
    private static final int TLX                   = 3;
    private static final int SQL                   = 4;
    private static final int LOGGING               = 5;
    private static final int SYSTEMLOG             = 6;  // nested here
    private static final int AUDITLOG              = 7;  // nested here
    private static final int TRACELOG              = 8;  // nested here
    private static final int CONNECTOR             = 9;
    private static final int SQLCONNECTION         = 10;
    private static final int RESOURCE              = 11;
    private static final int CATEGORY              = 12; // nested here
    private static final int LANGUAGE              = 13; // nested here
    /**
     * Set after each end tag; it lies outside the 0 to 13 range, so text read after a closing tag
     * is never applied as a Category or Language.
     */
    private static final int NONE=99;
    // these need to be in the same sequence as the indexed constants above
    // to make the lookups work
    private static String elements[] =
        { "Configuration", "Engine", "TLXEntry", "TLX", "SQL",
          "Logging", "SystemLog", "AuditLog", "TraceLog", "Connector",
          "SQLConnection", "Resource", "Category", "Language"};


    // found nested inside the LOGGING element
    private static final int LOG_ATTRIBUTE_ISENABLE = 0;
    private static final int LOG_ATTRIBUTE_PATH    = 1;
    private static final int LOG_ATTRIBUTE_LEVEL   = 2;

    private static String logAttributes[] =
        { "isEnabled", "Path", "Level" };

    // found nested inside the CONNECTOR element
    private static final int ATTRIBUTE_CONNECTOR_TYPE  = 0;
    private static final int ATTRIBUTE_CONNECTOR_MIN   = 1;
    private static final int ATTRIBUTE_CONNECTOR_INIT  = 2;
    private static final int ATTRIBUTE_CONNECTOR_MAX   = 3;
    private static final int ATTRIBUTE_CONNECTOR_PORT  = 4;
    private static final int ATTRIBUTE_CONNECTOR_IDLE  = 5;

    private static final String ATTRIBUTE_CONNECTORTYPE_NAME = "ConnectorType";

    private static final String[] connectorAttributes =
        { "ConnectorType", "MinConnections", "InitialConnections",
          "MaxConnections", "Port", "MaxIdleTime" };

    // found nested inside the RESOURCE element
    private static final int RESOURCE_ATTRIBUTE_CLASSPATH  = 0;
    private static final int RESOURCE_ATTRIBUTE_PRELOAD        = 1;
    private static final String[] resourceAttributes =
        { "ClassPath", "Preload" };

    // found nested inside the SQLCONNECTION element
    private static final String CONNECTION_ATTRIBUTE_ID_NAME  = "UniqueId";

    private static final String[] connectionAttributes =
        { "InitializeFirstUse", "UniqueId", "MinConnections", "InitialConnections",
          "MaxConnections", "ValidationFrequency", "LoadFactor", "Database",
          "BatchSize", "IsolationLevel", "IncrementFactor"};

    // found nested inside the TLX element
    private static final int ATTRIBUTE_TLX_DEFAULT  = 0;
    private static final int ATTRIBUTE_TLX_IPADDRESS  = 1;

    private static final String[] tlxAttributes =
        { "Default", "IPAddress" };

    //-------------------------------------------------------------------------
    // some temp variable used in processing
    private String cdata = "";
    /**
     * Hold the Default and IPAddress of the open TLXEntry between its start and end tags.
     */
    private String ipAddress = "localhost";
    private boolean isDefault = false;
    /**
     * Index of the element most recently started, or NONE after an end tag; the attribute handlers
     * check it so each attribute is applied only on its own element.
     */
    private int currentElementSection = -1;

    public AdminXMLHandler(AdminXMLDocument doc)
    {
        this.doc = doc;
    }

    public void startElement(String uri,
                             String localName,
                             String qName,
                             Attributes attributes)
        throws SAXException
    {
        // Because of this clear, the text seen at an end tag is only what follows the last start
        // tag: for <Category>Reports</Category>, cdata is "Reports" at the end tag.
        clearData();
        currentElementSection = getElementIndex(localName);
        // Configuration, Engine, SQL, Category and Language have no case here, so their attributes
        // are never read.
        switch(currentElementSection)
        {
            case TLXENTRY:
              resetTlxData();
              handleTlxEntry(true, attributes);
            break;

            case TLX:
              resetTlxData();
              handleTlx(localName, attributes);
            break;

            // SystemLog, AuditLog, TraceLog and Logging share one attribute handler, which uses
            // currentElementSection to decide which attributes count.
            case SYSTEMLOG:
              handleLogging(localName, attributes);
            break;

            case AUDITLOG:
              handleLogging(localName, attributes);
            break;

            case TRACELOG:
              handleLogging(localName, attributes);
            break;

            case LOGGING:
              handleLogging(localName, attributes);
            break;

            case CONNECTOR:
              handleConnector(localName, attributes);
            break;

            case SQLCONNECTION:
              handleSQLConnections(localName, attributes);
            break;

            case RESOURCE:
              handleResource(localName, attributes);
            break;
        }
    }

    public void endElement(String uri,
                           String localName,
                           String qName)
        throws SAXException
    {
        // The name is looked up again because, after a child's end tag, currentElementSection is
        // already NONE.
        int index = getElementIndex(localName);
        switch(index)
        {
          case TLXENTRY:
            handleTlxEntry(false, null);
            break;

          case CATEGORY:
            // handleResource(String) still sees currentElementSection as CATEGORY or LANGUAGE,
            // because the reset to NONE comes after this switch; moving that reset up would drop
            // every category and language.
            handleResource(cdata);
            break;

          case LANGUAGE:
            handleResource(cdata);
            break;

          default:
            break;
       }
       currentElementSection = NONE;
    }

    public void characters(char[] ch,
                           int start,
                           int length)
    {
        // SAX may split one text run into several calls, so chunks are appended rather than
        // stored.
        appendData(new String(ch, start, length));
    }

    private void handleLogging(String localName, Attributes attributes)
    {
        // isEnabled applies on AuditLog or TraceLog, Path on Logging and Level on TraceLog, and a
        // SystemLog attribute matches no case. For <TraceLog isEnabled="on" Level="Debug"/>, this
        // calls enableTraceLog(true) and setDefaultLogLevel("Debug").
        for(int i = 0; i < attributes.getLength(); ++i)
        {
            String name = attributes.getLocalName(i);
            String value =  attributes.getValue(i);
            switch(getAttributeIndex(name, logAttributes))
            {
                case LOG_ATTRIBUTE_ISENABLE:
                {
                    if(currentElementSection == AUDITLOG)
                        doc.enableAuditLog(convertEnableString(value));
                    if(currentElementSection == TRACELOG)
                        doc.enableTraceLog(convertEnableString(value));
                }
                break;

                case LOG_ATTRIBUTE_PATH:
                {
                    if(currentElementSection == LOGGING)
                        handleLogging(value);
                }
                break;

                case LOG_ATTRIBUTE_LEVEL:
                {
                    if(currentElementSection == TRACELOG)
                        doc.setDefaultLogLevel(value);
                }
                break;
            }
        }
    }


    private void handleLogging(String path)
    {
        doc.setLogPath(path);
    }

    private void handleResource(String localName, Attributes attributes)
    {
        // Only a Resource start tag calls this, so ClassPath sets the resource path and Preload
        // the preload flag.
        for(int i = 0; i < attributes.getLength(); ++i)
        {
            String name = attributes.getLocalName(i);
            String value =  attributes.getValue(i);
            switch(getAttributeIndex(name, resourceAttributes))
            {
                case RESOURCE_ATTRIBUTE_CLASSPATH:
                {
                    if(currentElementSection == RESOURCE)
                        doc.setResourcePath(value);
                }
                break;

                case RESOURCE_ATTRIBUTE_PRELOAD:
                {
                    if(currentElementSection == RESOURCE)
                        doc.enablePreload(convertEnableString(value));
                }
                break;
            }
        }
    }

    /**
     * Receives the text of a Category or Language element at its end tag; setCategory and
     * setLocale trim it and skip duplicates.
     */
    public void handleResource(String value) {
        switch(currentElementSection)
        {
          case CATEGORY:
            doc.setCategory(value);
            break;


          case LANGUAGE:
            doc.setLocale(value);
            break;

          default:
            break;
       }
    }

    public void handleConnector(String localName, Attributes attributes)
    {
        // getIndex gives -1 for a missing ConnectorType and getValue(-1) returns null, so such a
        // Connector stores nothing. The type is compared ignoring case: <Connector
        // ConnectorType="Admin" Port="9000" MaxIdleTime=""/> stores ConnectorType and Port in the
        // admin map and skips MaxIdleTime.
        String connectorType = attributes.getValue(attributes.getIndex(ATTRIBUTE_CONNECTORTYPE_NAME));
        for(int i = 0; i < attributes.getLength(); ++i)
        {
            String name = attributes.getLocalName(i);
            String value =  attributes.getValue(i);
            // Only known connector attributes with a value are stored, ConnectorType included.
            if(getAttributeIndex(name, connectorAttributes) == -1 || value.length() == 0) continue;
            if("user".equalsIgnoreCase(connectorType))
                doc.setUserConnector(name, value);
            else if("admin".equalsIgnoreCase(connectorType))
                doc.setAdminConnector(name, value);
        }
    }

    public void handleSQLConnections(String localName, Attributes attributes)
    {
        String uniqueName = attributes.getValue(attributes.getIndex(CONNECTION_ATTRIBUTE_ID_NAME));
        for(int i = 0; i < attributes.getLength(); ++i)
        {
            String name = attributes.getLocalName(i);
            String value =  attributes.getValue(i);
            // Unlike Connector, empty values are stored too, and UniqueId is itself one of the
            // stored attributes.
            if(getAttributeIndex(name, connectionAttributes) > -1)
                doc.setSQLConnection(uniqueName, name, value);
        }
    }

    public void handleTlx(String localName, Attributes attributes)
    {
        // Sets the document-level TLX flag and address from the TLX element's own attributes,
        // separate from the per-entry values of TLXEntry.
        for(int i = 0; i < attributes.getLength(); ++i)
        {
            String name = attributes.getLocalName(i);
            String value =  attributes.getValue(i);
                  switch(getAttributeIndex(name, tlxAttributes))
                  {
                      case ATTRIBUTE_TLX_DEFAULT:
                      {
                        doc.enableTlxDefault(convertEnableString(value));
                      }
                      break;
                      case ATTRIBUTE_TLX_IPADDRESS:
                      {
                        doc.setTlxIPAddress(value);
                      }
                      break;
                  }
        }
    }

    private void handleTlxEntry(boolean isStartTag, Attributes attributes)
    {
        // Default and IPAddress stay in fields until the end tag, where the collected text becomes
        // the database name. <TLXEntry Default="true" IPAddress="hostA">db1</TLXEntry> gives
        // setTlxEntry(true, "hostA", "db1"). A missing IPAddress reads as null, which setTlxEntry
        // turns into an empty string.
        if(isStartTag)
        {
            ipAddress = attributes.getValue(attributes.getIndex(tlxAttributes[ATTRIBUTE_TLX_IPADDRESS]));
            isDefault = convertEnableString(attributes.getValue(attributes.getIndex(tlxAttributes[ATTRIBUTE_TLX_DEFAULT])));
        }
        else
          doc.setTlxEntry(isDefault, ipAddress, cdata);
    }

    private void handleTlx(String databaseName)
    {
        doc.setTlxDatabaseName(databaseName);
    }

    /**
     * Linear, case-sensitive search over indices CONFIGURATION to LANGUAGE; an unknown name gives
     * -1, which matches no case in either switch.
     */
    private int getElementIndex(String element)
    {
        int startIndex = CONFIGURATION;
        int endIndex = LANGUAGE;
        for(int i = startIndex; i <= endIndex; i++)
          if(elements[i].equals(element))
              return i;
        return -1;
    }

    /**
     * Exact, case-sensitive match; returns the position in the given table or -1.
     */
    private int getAttributeIndex(String Attribute, String attributes[])
    {
        int startIndex = 0;
        int endIndex = attributes.length - 1;
        for(int i = startIndex; i <= endIndex; i++)
            if(attributes[i].equals(Attribute))
                return i;

        return -1;
    }

    private boolean convertEnableString(String value)
    {
        // True only for "on" or "true" in any case; null and every other text, such as "yes", give
        // false.
        if(!("on".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value)))
            return false;
        else
            return true;
    }

    private void clearData()
    {
        cdata = "";
    }

    private void appendData(String data)
    {
        if(data == null) return;
        cdata += data;
    }

    private void resetTlxData()
    {
        isDefault = false;
        ipAddress = "localhost";
    }
}
