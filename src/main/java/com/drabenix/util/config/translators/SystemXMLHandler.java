package com.drabenix.util.config.translators;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the system configuration XML into an AdminXMLDocument.
 */
public class SystemXMLHandler extends DefaultHandler implements ContentHandler, TranslatorConstants 
{

	/**
	 * Identifiers for the appropriate element contexts.
	 */
    private static final int CONFIGURATION =        0;
    private static final int CONFIGURATOR =         1;
    private static final int LOGMANAGER =           2;
    private static final int RESOURCEMANAGER =      3;
    private static final int ADMINENGINECONNECTIONMANAGER = 4;
    private static final int CLIENTENGINECONNECTIONMANAGER = 5;
    private static final int ADMINENGINESOCKETSERVER = 6;
    private static final int CLIENTENGINESOCKETSERVER = 7;
    private static final int PROPERTY =             8;
    private static final int CATEGORY =             9;
    private static final int LOCALE =               10;
    private static final int SQLCONNECTION =        11;
    private static final int SQLPOOLMANAGER =       12;
    private static final int TLX =                  13;
    private static final int TLXENTRY =             14;
    /**
     * The value of each identifier is its index in the elements array, so the two lists must keep
     * the same order.
     */
    private static final int HOME =                 15;
    private static final int IGNORE =               16;
    
    /**
     * String values for the possible element contexts.  They must match their
     * identifier integer values.
     */
    private static final String elements[] =
    {
    	"configuration",
        "com.drabenix.util.config.Configurator",
        "com.drabenix.util.log.LogManager",
        "com.drabenix.util.i18n.ResourceManager",
        "admin.com.rdta.server.server.EngineConnectionManager",
        "client.com.rdta.server.server.EngineConnectionManager",
        "admin.com.rdta.server.server.EngineSocketServer",
        "client.com.rdta.server.server.EngineSocketServer",
        "property",
        "category",
        "locale",
        "SQLConnection",
        "com.drabenix.server.sql.JDBCPoolManager",
        "TLX",
        "TLXEntry",
        "com.drabenix.util.Home",
    };
    
    /**
     * Reset by resetTlxData but never otherwise read or written here.
     */
    private String databaseName = "";
    private String ipAddress = "localhost";
    private boolean isDefault = false;
    /**
     * Text collected since the last start tag; appendData adds to it because SAX may split one
     * text run across several characters calls.
     */
    private String cdata = "";

    /**
     * AdminXMLDocument reference to set values directly in.
     */
    private AdminXMLDocument doc = null;
    
    /**
     * The last section element seen. It starts at -1, which matches no section, so properties
     * before any section are dropped.
     */
    private int currentElementSection = -1;

    /**
     * Create an instance of the SystemXMLHandler using the AdminXMLDocument
     * given by parameter.
     * @param doc AdminXMLDocument to pass values to it.
     */
    public SystemXMLHandler(AdminXMLDocument doc)
    {
    	this.doc = doc;
    }

    /**
     * Callback for character data.
     */
    public void characters(char[] ch, int start, int length)
    {
    	appendData(new String(ch, start, length));
    }

    /**
     * Callback for element open tags.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    	throws SAXException 
    {
    	// The text buffer is emptied at every open tag, so at a close tag cdata holds only the
    	// text that came after the most recent start tag.
    	clearData();
    	
    	// A name not in the elements table maps to -1 and falls to the default case, which sets
    	// the section to IGNORE. Property elements read after that are dropped until a known
    	// section element starts.
    	switch (getElementIndex(localName))
    	{
    		// These container elements leave the current section unchanged, so properties inside
    		// them are read under the last section set.
    		case CONFIGURATION:
    	    case CONFIGURATOR:
    	    case CATEGORY:
    	    case TLX:
    	    	break;
    	    case LOGMANAGER:
    	    	currentElementSection = LOGMANAGER;
    	    	break;
    	    case RESOURCEMANAGER:
    	    	currentElementSection = RESOURCEMANAGER;
    	    	break;
    	    	
    	    case ADMINENGINECONNECTIONMANAGER:
    	    // A socket server element sets the same section as its connection manager, so its
    	    // properties go through the same connection branch below.
    	    case ADMINENGINESOCKETSERVER:
    	    	currentElementSection = ADMINENGINECONNECTIONMANAGER;
    	    	break;
    	    case CLIENTENGINECONNECTIONMANAGER:
    	    case CLIENTENGINESOCKETSERVER:
    	    	currentElementSection = CLIENTENGINECONNECTIONMANAGER;
    	    	break;

    	    case PROPERTY:
    	    	// Properties under the Home element go through the logging handler, which is where
    	    	// the log directory is read.
    	    	if (currentElementSection == HOME) {
					handleLogging(localName, attributes);
				} else if (currentElementSection == LOGMANAGER) {
    	    		handleLogging(localName, attributes);
    	    	} else if (currentElementSection == RESOURCEMANAGER) {
    	    		handleResource(localName, attributes);
    	    	} else if ((currentElementSection == CLIENTENGINECONNECTIONMANAGER) ||
    	    			   (currentElementSection == CLIENTENGINESOCKETSERVER)) {
    	    		handleClientConnection(localName, attributes);
    	    	} else if (currentElementSection == ADMINENGINECONNECTIONMANAGER) {
    	    		handleAdminConnection(localName, attributes);
    	    	}
    	    	break;
    	    	
    	    // A locale is handled wherever it appears, since this call does not check the current
    	    // section.
    	    case LOCALE:
    	    	handleResource(localName, attributes);
    	    	break;
    	    	
    	    case SQLCONNECTION:
    	    	handleSQLConnections(localName, attributes);
    	    	break;
    	    	
    	    case TLXENTRY:
    	    	// The entry state is reset before its attributes are read, so a missing Default
    	    	// attribute reads as false.
    	    	resetTlxData();
    	    	handleTlxEntry(true, attributes);
    	    	break;

			case HOME:
				currentElementSection = HOME;
				break;

    	    default:
    	    	currentElementSection = IGNORE;
    	    	break;
    	}
    }

    /**
     * Callback for element close tags.
     */
    public void endElement(String uri, String localName, String qName) 
    	throws SAXException 
    {
    	switch (getElementIndex(localName))
    	{

    		case CATEGORY:
    			// The text of a category element is stored only while inside the ResourceManager
    			// section; handleResource(String) checks this.
    			handleResource(cdata);
    			break;
    			
    		case TLXENTRY:
    			// The entry is written on its close tag because its text is only complete then.
    			handleTlxEntry(false, null);
    			break;

    		default:
    			break;
    	}
    }

	/**
	 * Pass values found in this parameter passed startElement into the
	 * AdminXMLDocument reference.
	 * @param name Name of section values are still under.
	 * @param attr Attributes passed into startElement.
	 */
    private void handleLogging(String name, Attributes attr)
    {
    	// Both the name and value attributes are needed. A missing name gives index -1, getValue
    	// returns null, and the equals call below throws.
    	int index = attr.getIndex(SYSTEM_ATTRIBUTE_NAME);
		String nameString = attr.getValue(index);
		index = attr.getIndex(SYSTEM_ATTRIBUTE_VALUE);
		String valueString = attr.getValue(index);
		
		if (nameString.equals(SYSTEM_ATTRIBUTE_TRACE)) {
			doc.enableTraceLog(convertEnableString(valueString));
		} else if (nameString.equals(SYSTEM_ATTRIBUTE_AUDIT)) {
			doc.enableAuditLog(convertEnableString(valueString));
		} else if (nameString.equals(SYSTEM_ATTRIBUTE_LOGDIRECTORY)) {
			doc.setLogPath(valueString);
		} else if (nameString.equals(SYSTEM_ATTRIBUTE_TRACELEVEL)) {
			doc.setDefaultLogLevel(valueString);
		}
    }

	/**
	 * Pass values found in this parameter passed startElement into the
	 * AdminXMLDocument reference.
	 * @param name Name of section values are still under
	 * @param attr Attributes passed into startElement
	 */
    private void handleResource(String name, Attributes attr)
    {
    	if (name.equals(SYSTEM_ELEMENT_LOCALE)) {
	    	String language = attr.getValue(attr.getIndex(SYSTEM_ATTRIBUTE_LANGUAGE));
	    	String country = attr.getValue(attr.getIndex(SYSTEM_ATTRIBUTE_COUNTRY));
	    	// Two parts joined with a hyphen, for example "en" and "US" give "en-US", or the language
	    	// alone when there is no country. setLocale in Translator reads this back by position.
	    	String locale = country == null ? language : language + "-" + country;
			doc.setLocale(locale);
    	} else {
        	int index = attr.getIndex(SYSTEM_ATTRIBUTE_NAME);
    		String nameString = attr.getValue(index);
    		index = attr.getIndex(SYSTEM_ATTRIBUTE_VALUE);
    		String valueString = attr.getValue(index);
    		
    		if (nameString.equals(SYSTEM_ATTRIBUTE_PRELOAD)) {
    			doc.enablePreload(convertEnableString(valueString));
    		} else if (nameString.equals(SYSTEM_ATTRIBUTE_RESOURCEPATH)) {
    			doc.setResourcePath(valueString);
    		}
    	}
    }
    
    /**
     * Receives the element text at a category close tag and keeps it only inside ResourceManager.
     */
    private void handleResource(String category) {
    	if (currentElementSection == RESOURCEMANAGER) {
    		doc.setCategory(category);
    	}
    }

	/**
	 * Pass values found in this parameter passed startElement into the
	 * AdminXMLDocument reference.
	 * @param name Name of section values are still under
	 * @param attr Attributes passed into startElement
	 */
    public void handleAdminConnection(String name, Attributes attr)
    {
    	// Get the attribute name/value pair.
		int index = attr.getIndex(SYSTEM_ATTRIBUTE_NAME);
		String nameString = attr.getValue(index);
		index = attr.getIndex(SYSTEM_ATTRIBUTE_VALUE);
		String valueString = attr.getValue(index);
		
		// Set the value in the XMLDocument based on the name.
		if (nameString.equals(SYSTEM_ATTRIBUTE_INITCAPACITY)) {
			doc.setAdminConnector(ADMIN_ATTRIBUTE_INITIALCONNECTIONS, valueString);
		} else if (nameString.equals(SYSTEM_ATTRIBUTE_MINCAPACITY)) {
			doc.setAdminConnector(ADMIN_ATTRIBUTE_MINCONNECTIONS, valueString);
		} else if (nameString.equals(SYSTEM_ATTRIBUTE_MAXCAPACITY)) {
			doc.setAdminConnector(ADMIN_ATTRIBUTE_MAXCONNECTIONS, valueString);
		} else if (nameString.equals(SYSTEM_ATTRIBUTE_MAXIDLETIME)) {
			doc.setAdminConnector(ADMIN_ATTRIBUTE_MAXIDLETIME, valueString);
		} else if (nameString.equals(SYSTEM_ATTRIBUTE_PORT)) {
			doc.setAdminConnector(ADMIN_ATTRIBUTE_PORT, valueString);
		}
		
		// The connector type is written on every property, whatever its name.
		doc.setAdminConnector(ADMIN_ATTRIBUTE_CONNECTORTYPE, VALUE_ADMIN);
    }

	/**
	 * Pass values found in this parameter passed startElement into the
	 * AdminXMLDocument reference.
	 * @param name Name of section values are still under
	 * @param attr Attributes passed into startElement
	 */
    public void handleClientConnection(String name, Attributes attr)
    {
    	// Get attribute name/value pair.
		int index = attr.getIndex(SYSTEM_ATTRIBUTE_NAME);
		String nameString = attr.getValue(index);
		index = attr.getIndex(SYSTEM_ATTRIBUTE_VALUE);
		String valueString = attr.getValue(index);
		
		// Set the value in the AdminXMLDocument according to the name.
		if (nameString.equals(SYSTEM_ATTRIBUTE_INITCAPACITY)) {
			doc.setUserConnector(ADMIN_ATTRIBUTE_INITIALCONNECTIONS, valueString);
		} else if (nameString.equals(SYSTEM_ATTRIBUTE_MINCAPACITY)) {
			doc.setUserConnector(ADMIN_ATTRIBUTE_MINCONNECTIONS, valueString);
		} else if (nameString.equals(SYSTEM_ATTRIBUTE_MAXCAPACITY)) {
			doc.setUserConnector(ADMIN_ATTRIBUTE_MAXCONNECTIONS, valueString);
		} else if (nameString.equals(SYSTEM_ATTRIBUTE_MAXIDLETIME)) {
			doc.setUserConnector(ADMIN_ATTRIBUTE_MAXIDLETIME, valueString);
		} else if (nameString.equals(SYSTEM_ATTRIBUTE_PORT)) {
			doc.setUserConnector(ADMIN_ATTRIBUTE_PORT, valueString);
		}
		
		doc.setUserConnector(ADMIN_ATTRIBUTE_CONNECTORTYPE, VALUE_USER);
    }

	/**
	 * Pass values found in this parameter passed startElement into the
	 * AdminXMLDocument reference.
	 * @param name Name of section values are still under
	 * @param attr Attributes passed into startElement
	 */
    public void handleSQLConnections(String name, Attributes attr)
    {
    	// Every attribute, UniqueId included, is stored under this id. If the attribute is
    	// missing, the key is null.
    	String connectionId = attr.getValue(attr.getIndex(SYSTEM_ATTRIBUTE_ID));
    	
    	for (int i=0; i < attr.getLength(); i++) {
			String name2 = attr.getLocalName(i);
			String value2 = attr.getValue(i);
			
			doc.setSQLConnection(connectionId, name2, value2);
    	}
    }

    /**
     * Called with true at the open tag to read the attributes and with false at the close tag to
     * store the entry with its text as the database name.
     */
    private void handleTlxEntry (boolean isOpen, Attributes attr) {
    	if (isOpen) {
			ipAddress =
			  attr.getValue(attr.getIndex(SYSTEM_ATTRIBUTE_IPADDRESS));
			isDefault = convertEnableString(
			  attr.getValue(attr.getIndex(SYSTEM_ATTRIBUTE_DEFAULT)));
    	} else {
			doc.setTlxEntry(isDefault, ipAddress, cdata);
    	}
    }
    
    private void clearData () {
		cdata = "";
    }
    
    private void appendData (String data) {
    	if (data == null) return;
		cdata += data;
    }

	private int getElementIndex (String element) {
		// Linear search; the index found is compared with the section constants, so its position
		// in the array matters.
		for (int i = 0, size = elements.length; i < size; i++) {
			if (elements[i].equals(element)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Check whether or not to enable the property as on or off.
	 */
    private boolean convertEnableString(String input)
    {
    	boolean enable = false;

		// Only "on" or "true" in any case counts as enabled. Null and any other value give false.
		if (ON.equalsIgnoreCase(input) || TRUE.equalsIgnoreCase(input)) {
			enable = true;
		}
		
		return enable;
    }
    
    private void resetTlxData () {
		databaseName = "";
		isDefault = false;
		ipAddress = "localhost";
    }
    
}
