package com.drabenix.util.config.translators;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Holds a configuration XML document as a DOM and provides the methods
 * to change its values and write it out as a string.
 */
public class Translator implements TranslatorConstants {

	/**
	 * Static String values for specific nodes.
	 */
	public static final String LOGMANAGER = "com.drabenix.util.log.LogManager";
	public static final String RESOURCEMANAGER =
	  "com.drabenix.util.i18n.ResourceManager";
	public static final String SQLCONNECTION =
	  "com.drabenix.server.sql.JDBCPoolManager";
	public static final String SQLENTRY = "SQLConnection";
	public static final String ADMINENGINEMANAGER =
	  "admin.com.rdta.server.server.EngineConnectionManager";
	public static final String CLIENTENGINEMANAGER =
	  "client.com.rdta.server.server.EngineConnectionManager";
	public static final String ADMINSOCKET =
	  "admin.com.rdta.server.server.EngineSocketServer";
	public static final String CLIENTSOCKET = 
	  "client.com.rdta.server.server.EngineSocketServer";
	public static final String TLX = "TLX";
	public static final String HOME = "com.drabenix.util.Home";
	public static final String CATEGORY = "category";

	/**
	 * Array of string values to check if in nodeNamesLookup.
	 */
	private static final String[] nodeNames = {
        LOGMANAGER,
        RESOURCEMANAGER,
        SQLCONNECTION,
        SQLENTRY,
        ADMINENGINEMANAGER,
        CLIENTENGINEMANAGER,
        ADMINSOCKET,
        CLIENTSOCKET,
        TLX,
        SYSTEM_ELEMENT_TLXENTRY,
        HOME};

	/**
	 * Used as a set: each known name maps to itself so that a lookup returns the exact name or
	 * null.
	 */
	private static final Map nodeNamesLookup = new HashMap();

	/**
	 * Initializes the values to check if in nodeNamesLookup.
	 */
	static {
		for (int i = 0; i < nodeNames.length; i++) {
			nodeNamesLookup.put(nodeNames[i], nodeNames[i]);
		}
	}

	/**
	 * Maps the names of the known top-level nodes to their nodes.
	 */
	private final Map ccNodes;

	/**
	 * Maps SQL connection ids to their SQLConnection elements.
	 */
	private final Map sqlNodes;

	/**
	 * The parsed configuration document.
	 */
	protected Document systemXML =
	  null;

	/**
	 * Parses the given XML document and maps its known nodes.
	 * @param xml The XML document to initialize.
	 */
	public Translator (String xml) {
		ccNodes = new HashMap();
		sqlNodes = new HashMap();

		systemXML = load(xml);
		// The document must be parsed before mapping. If parsing failed, load returns null and the
		// mapping step throws a NullPointerException.
		mapNodes();
	}

	/**
	 * Turns the given XML document into an instance of the document
	 * class.
	 * @param xml The XML document to be translated to the Document class.
	 */
	public Document load (String xml) {
		Document doc = null;

		try {
			StringReader stringReader = new StringReader(xml);
			InputSource inputSource = new InputSource(stringReader);
			DocumentBuilderFactory domFactory =  DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or load external DTDs.
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder domBuilder;
			domBuilder = domFactory.newDocumentBuilder();
			doc = domBuilder.parse(inputSource);
		} catch (Exception e) {
			e.printStackTrace ();
		}

		return doc;
	}

	/**
	 * Adds the known nodes below the root element of the document to the map.
	 */
	private void mapNodes () {
		// Only the direct children of the root element are mapped. Known sections nested deeper
		// are not found and get created again on write.
		Node second = getFirstElementChild(systemXML);
		NodeList node = second.getChildNodes();
		Node entry = null;
		String nodeName = null;

		for (int i = 0, size = node.getLength(); i < size; i++) {
			entry = node.item(i);

			nodeName = isInNodeNames(entry.getNodeName());

			if (nodeName != null) {
				// If a section name appears twice, the later node replaces the earlier one in the
				// map.
				ccNodes.put(nodeName, entry);
			}
		}
	}

	/**
	 * Checks to see if the given String value is in the nodeNames array.
	 */
	private String isInNodeNames (String name) {
		String returnString = null;
		// Whitespace is trimmed so that the lookup matches the names as listed.
		name = name.trim();

		returnString = (String) nodeNamesLookup.get(name);

		return returnString;
	}

	/**
	 * If the property does not yet exist it is added as a new property
	 * of the namespace object.  If the property already exists then
	 * this value replaces the current value of the property.
	 */
	private void setProperty (String node, String property, String value) {

		// A section that does not yet exist is created under the root and registered, so later
		// writes reuse it.
		Node systemNode = (Node)ccNodes.get(node);

		if (systemNode == null) {
			systemNode = systemXML.createElement(node);

			getFirstElementChild(systemXML).appendChild(systemNode);

			ccNodes.put(node, systemNode);
		}

		NodeList nl = systemNode.getChildNodes();
		// The match is on the name attribute only.
		Element entry = (Element)getNodeWithAttributeName(property, nl);

		if (entry == null) {
			entry = systemXML.createElement(SYSTEM_ATTRIBUTE_PROPERTY);
			entry.setAttribute(SYSTEM_ATTRIBUTE_NAME, property);
			systemNode.appendChild(entry);
		}

		// Only the value attribute is replaced, so repeated writes of the same property keep one
		// element.
		entry.setAttribute(SYSTEM_ATTRIBUTE_VALUE, value);
	}

	/**
	 * Appends the given element to the given node, creating the node if it
	 * does not exist yet.
	 */
	private void setElement (String node, Element value) {

		Node systemNode = (Node)ccNodes.get(node);

		if (systemNode == null) {
			systemNode = systemXML.createElement(node);
			
			getFirstElementChild(systemXML).appendChild(systemNode);

			ccNodes.put(node, systemNode);
		}

		systemNode.appendChild(value);
	}

	/**
	 * Appends a new element with the given name, text and attributes to the
	 * given node.  If the node does not already exist then the node is created.
	 */
	private void setElement (String node, String name, String value,
		Map attributes)
	{
		Node systemNode = (Node)ccNodes.get(node);

		if (systemNode == null) {
			systemNode = systemXML.createElement(node);

			getFirstElementChild(systemXML).appendChild(systemNode);
			ccNodes.put(node, systemNode);
		}

		NodeList nl = systemNode.getChildNodes();

		// This lookup's result is not used; a new element is always appended, so each call adds
		// another child.
		Element entry = (Element) getNodeWithName(name, nl);
		Element value2 = systemXML.createElement(name);

		systemNode.appendChild(value2);

		if (value != null) {
			value2.appendChild(systemXML.createTextNode(value));
		}
		
		if (attributes != null) {
			Iterator it = attributes.entrySet().iterator();

			while (it.hasNext()) {
				Map.Entry entry2 = (Map.Entry)it.next();

				value2.setAttribute((String) entry2.getKey(),
				  (String) entry2.getValue());
			}
		}
	}

	/**
	 * Adds the given category to the ResourceManager node within the XML
	 * document.
	 */
	public void setCategory (String category) {
		setElement(RESOURCEMANAGER, CATEGORY, category, null);
	}

	/**
	 * Removes all the categories from the current document under the
	 * ResourceManager node if they exist.
	 */
	public void removeCategories () {
		try {

			// If the section is missing, it is created empty and nothing needs to be removed.
			Node rm = (Node)ccNodes.get(RESOURCEMANAGER);

			if (rm == null) {
				rm = systemXML.createElement(RESOURCEMANAGER);

				getFirstElementChild(systemXML).appendChild(rm);
				ccNodes.put(RESOURCEMANAGER, rm);

				return;
			}

			NodeList nl = rm.getChildNodes();
			Node category = null;

			for (int i = 0; i < nl.getLength(); i++) {
				category = nl.item(i);

				if ((category.getNodeName()).equals(CATEGORY)) {
					rm.removeChild(category);
					// The NodeList is live, so removing a child shifts the later ones down.
					// Stepping i back keeps the next child from being skipped.
					i--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds the given locale to the ResourceManager node within the XML
	 * document.
	 */
	public void setLocale(String locale) {
		try {

			// The language is at 0-2 and the country, if any, at 3-5, for example "en-US" gives
			// "en" and "US", and "de" gives "de" and no country attribute.
			String language = locale.substring(0, 2);

			Map attributes = new HashMap();
			attributes.put(SYSTEM_ATTRIBUTE_LANGUAGE, language);
			if (locale.length() > 2) {
				attributes.put(SYSTEM_ATTRIBUTE_COUNTRY, locale.substring(3, 5));
			}

			setElement(RESOURCEMANAGER, SYSTEM_ELEMENT_LOCALE, null, attributes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes all the locales from the current document under the
	 * ResourceManager node if they exist.
	 */
	public void removeLanguages () {
		try {
			Node rm = (Node)ccNodes.get(RESOURCEMANAGER);

			if (rm == null) {
				rm = systemXML.createElement(RESOURCEMANAGER);

				getFirstElementChild(systemXML).appendChild(rm);
				ccNodes.put(RESOURCEMANAGER, rm);

				return;
			}

			NodeList nl = rm.getChildNodes();
			Node category = null;

			for (int i = 0; i < nl.getLength(); i++) {
				category = nl.item(i);

				if ((category.getNodeName()).equals(SYSTEM_ELEMENT_LOCALE)) {
					rm.removeChild(category);
					// The index is stepped back for the same live-list reason as in
					// removeCategories.
					i--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Enables or disables the tracing log based upon the tracing log
	 * property.
	 */
	public void enableTraceLog (boolean enable) {
		String value = SYSTEM_ATTRIBUTE_TRACE;

		String enableString = enable ? ON : OFF;

		setProperty(LOGMANAGER, value, enableString);
	}

	/**
	 * Sets the trace log level based upon the current XML document's
	 * Administration trace level.
	 */
	 public void setTraceLevel (String level) {
		String systemLevel =
		  (String) TranslatorHelper.traceASLevelMap.get(level);

		// A level missing from the helper map is written as Fatal.
		if (systemLevel == null) {
			systemLevel = SYSTEM_TRACE_FATAL;
		}

		setProperty(LOGMANAGER, SYSTEM_ATTRIBUTE_TRACELEVEL, systemLevel);
	 }

	/**
	 * Enables or disables the audit log based upon the current XML
	 * document's audit log property.
	 */
	public void enableAuditLog (boolean enable) {
		String value = SYSTEM_ATTRIBUTE_AUDIT;

		String enableString = enable ? ON : OFF;

		setProperty(LOGMANAGER, value, enableString);
	}

	/**
	 * Sets the path to the active engine's log directory.
	 */
	public void setLogPath (String path) {
		// The log directory is written under the Home section, not under LogManager.
		setProperty(HOME, SYSTEM_ATTRIBUTE_LOGDIRECTORY, path);
	}

	/**
	 * Enables or disables preloading of the localizations dependent
	 * upon whether or not the Administration application preloads the
	 * values or not.
	 */
	public void enablePreload (boolean preload) {
		if (preload) {
			setProperty(RESOURCEMANAGER,
						SYSTEM_ATTRIBUTE_PRELOAD, ON);
		} else {
			setProperty(RESOURCEMANAGER,
						SYSTEM_ATTRIBUTE_PRELOAD, OFF);
		}
	}

	/**
	 * Sets the path to the location of the current resource data.
	 * @param path String path value.
	 */
	public void setResourcePath (String path) {
		setProperty(RESOURCEMANAGER, SYSTEM_ATTRIBUTE_RESOURCEPATH,
		  		path);
	}

	/**
	 * Changes the given Administration attribute of the connector
	 * from the given value based upon to which value the attribute
	 * may be converted.
	 * @param admin Whether or not the value is for Admin or not.
	 * @param property Admin value to be found.
	 * @param value Value to be set at the found property.
	 */
	public void setConnectionProperty (boolean admin, String property,
	  String value) {

		// get the system value related to the given property
		String systemValue =
		  (String) TranslatorHelper.adminToSystemMap.get(property);

		// Properties that have no system name are ignored without any message.
		if (systemValue == null) {
			return;
		}
		
		String ccNode = "";
		
		if (admin) {
			// The port goes in the socket server section; the other connection properties go in
			// the engine manager section.
			if (systemValue.equals(SYSTEM_ATTRIBUTE_PORT)) {
				ccNode = ADMINSOCKET;
			} else {
				ccNode = ADMINENGINEMANAGER;
			}
		} else {
			if (systemValue.equals(SYSTEM_ATTRIBUTE_PORT)) {
				ccNode = CLIENTSOCKET;
			} else {
				ccNode = CLIENTENGINEMANAGER;
			}
		}
		
		setProperty(ccNode, systemValue, value);
	}

	/**
	 * Adds an attribute to the current SQL SQLConnection node in the
	 * current XML document.
	 * @param ID The id of the current connection.
	 * @param property The property to add.
	 * @param value The value of the property to add.
	 */
	public void setSQLConnectionAttribute (String ID,
	   String property, String value)
	 {
		Element conn = (Element)sqlNodes.get(ID);

		// The first attribute set for a new id creates its SQLConnection element. Later calls with
		// the same id add attributes to that element.
		if (conn == null) {
			conn = systemXML.createElement(SQLENTRY);

			sqlNodes.put(ID, conn);

			setElement(SQLCONNECTION, conn);
		}

		conn.setAttribute(property, value);
	}

	/**
	 * Adds a new tlx entry to the existing TLX.
	 *
	 * @param defaultDatabase true makes this tlx entry the default one.
	 * @param dbName the name of the database to connect to the ip address.
	 * @param ipAddress the ipaddress to associate with this tlx entry.
	 */
	public void setTLX(boolean defaultDatabase, String ipAddress,
			String dbName) {
		boolean d = defaultDatabase;

		//here we convert to the string value given
		String defaultBoolean = FALSE;

		if (d) {
			defaultBoolean = TRUE;
		}

		Map attributes = new HashMap();
		attributes.put(SYSTEM_ATTRIBUTE_DEFAULT, defaultBoolean);
		attributes.put(SYSTEM_ATTRIBUTE_IPADDRESS, ipAddress);

		// Every call appends a new entry, so callers clear the table with removeTlx before
		// rewriting it.
		setElement(TLX, SYSTEM_ELEMENT_TLXENTRY, dbName, attributes);
	}

	/**
	 * Removes all the connections from the XML document's SQLConnection
	 * node if they exist.
	 */
	public void removeSqlConnections () {
		try {
			sqlNodes.clear();

			Node sqlConnNode = (Node)ccNodes.get(SQLCONNECTION);

			if (sqlConnNode == null) {
					sqlConnNode = systemXML.createElement(SQLCONNECTION);

					getFirstElementChild(systemXML).appendChild(sqlConnNode);
					ccNodes.put(SQLCONNECTION, sqlConnNode);

				return;
			}

			NodeList nl = sqlConnNode.getChildNodes();
			Node conn = null;

			for (int i = 0; i < nl.getLength(); i++) {
				conn = nl.item(i);

				if ((conn.getNodeName()).equals(SQLENTRY)) {
					sqlConnNode.removeChild(conn);
					// The index is stepped back for the same live-list reason as in
					// removeCategories.
					i--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes all the entries in the TLX.
	 */
	public void removeTlx() {
		try {
			Node tlxNode = (Node)ccNodes.get(TLX);

			if (tlxNode == null) {
					tlxNode = systemXML.createElement(TLX);

					getFirstElementChild(systemXML).appendChild(tlxNode);
					ccNodes.put(TLX, tlxNode);

				return;
			}

			NodeList nl = tlxNode.getChildNodes();
			Node conn = null;

			for (int i = 0; i < nl.getLength(); i++) {
				conn = nl.item(i);

				if ((conn.getNodeName()).equals(SYSTEM_ELEMENT_TLXENTRY)) {
					tlxNode.removeChild(conn);
					// The index is stepped back for the same live-list reason as in
					// removeCategories.
					i--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
  	}

	/**
	 * Returns the first node of the NodeList whose name attribute has the
	 * given value.
	 */
	private Node getNodeWithAttributeName (String name, NodeList list) {
		Node node = null;

		for (int i = 0, size = list.getLength(); i < size; i++) {
			node = list.item(i);

			NamedNodeMap nlm = node.getAttributes();

			if (nlm != null) {
				for (int j = 0, size2 = nlm.getLength(); j < size2; j++) {
					// Only the name attribute can match. Text nodes have no attributes and are
					// skipped.
					if (SYSTEM_ATTRIBUTE_NAME.equals(nlm.item(j).getNodeName())
					  && name.equals(nlm.item(j).getNodeValue())) {
						return node;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Given a node name and a node list, returns the node with the given name.
	 */
	private Node getNodeWithName(String name, NodeList list) {
		Node node = null;

		for (int i = 0, size = list.getLength(); i < size; i++) {
			node = list.item(i);

			if (name.equals(node.getNodeName())) {
				return node;
			}
		}

		return null;
	}

	/**
	 * Returns the String representation of the document.
	 */
	public String getString() {
		return (getDomAsString(systemXML));
	}

	/**
	 * Formats the XML document to make it into a string.
	 */
	public static String getDomAsString(Document doc) {
		OutputFormat format = new OutputFormat(doc);
		// The encoding is set explicitly for the serialized bytes, and toString below decodes them
		// with the same encoding.
		format.setEncoding(ENCODING);
		XMLSerializer serial = new XMLSerializer(format);
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		serial.setOutputByteStream(os);

		try	{
			serial.serialize(doc);   
			
		}
		catch (IOException e) {
			e.printStackTrace();
		}  

		// IO errors are printed, and the bytes written so far are still returned.
		return os.toString(Charset.forName(ENCODING));
	}

	/**
	 * Skips comments, text and processing instructions. Returns null when the parent has no
	 * element child.
	 */
	public Node getFirstElementChild(Node parent) {
		Node child = parent.getFirstChild();

		while (child != null) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				break;
			}
			child = child.getNextSibling();
		}

		return child;
	}
}
