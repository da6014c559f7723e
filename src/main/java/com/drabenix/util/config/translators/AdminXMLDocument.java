/*
 * Holds the editable engine configuration in memory and converts it in both directions. A SAX pass
 * with AdminXMLHandler fills the fields through the public setters. toXML renders the fields back
 * as one XML string, stamped with the config file's modification time. A pass with
 * SystemXMLHandler also keeps the parsed text as configDocument, which updateConfiguration needs:
 * it feeds that text and the current fields to a Translator and streams the translator's output
 * through SystemFileWriter into configFile. Calling updateConfiguration before any successful
 * SystemXMLHandler pass throws InvalidConfigurationDocException.
 */
package com.drabenix.util.config.translators;

import com.drabenix.error.system.InvalidConfigurationDocException;
import com.drabenix.util.ISODateParser;
import com.drabenix.util.xml.XMLConstants;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class AdminXMLDocument {
    private String logPath = "";
    private boolean traceLogEnabled = false;
    private boolean auditLogEnabled = false;
    private String defaultLogLevel = "Fatal";
    private String resourcePath = "";
    private boolean preload = false;
    /**
     * Category names in insertion order, trimmed and without duplicates; setCategory and
     * removeCategory keep that rule, and locales below follows the same one.
     */
    private List categories = new ArrayList();
    private List locales = new ArrayList();
    /**
     * Property name to value, both trimmed; AdminXMLHandler fills adminConnector and userConnector
     * from Connector elements whose ConnectorType is Admin or User.
     */
    private HashMap adminConnector = new HashMap();
    private HashMap userConnector = new HashMap();
    /**
     * Two levels: connection name (the UniqueId) to a map of attribute name to value, all trimmed.
     */
    private HashMap sqlConnection = new HashMap();
    private String tlxDatabaseName = "";
    private boolean tlxDefault = false;
    private String tlxIpAddress = "localhost";
    /**
     * Each entry is an Object[3] of {"true" or "false", trimmed IP address, trimmed database name}
     * in insertion order; updateConfiguration and toXML read the slots by position.
     */
    private ArrayList tlxOptions = new ArrayList();

    private DefaultHandler handler = null;
    /**
     * Null until applyXmlHandler with a SystemXMLHandler returns without throwing;
     * updateConfiguration refuses to run while it is null or empty.
     */
    private String configDocument = null;
    private File configFile = null;

    /**
     * configFile is both the write target of updateConfiguration and the source of toXML's
     * LastUpdate value.
     */
    public AdminXMLDocument(File configFile)
    {
        this.configFile = configFile;
    }

    /**
     * The handler writes into this object through its setters during the parse; the document text
     * itself is not kept.
     */
    public void applyXmlHandler(AdminXMLHandler handler, String document) throws Exception {
	this.parse(handler,document);
    }

    public void applyXmlHandler(SystemXMLHandler handler, String configDocument) throws Exception {
	this.parse(handler,configDocument);
	// Stored only after the parse returns, so a document that fails to parse leaves the previous
	// value in place.
	this.configDocument = configDocument;
    }

    public void updateConfiguration() throws InvalidConfigurationDocException, Exception
    {
        if(configDocument == null || configDocument.length() == 0)
        {
            throw new InvalidConfigurationDocException();
        }
        // The translator starts from the last system document and is then overwritten piece by
        // piece with this object's state.
        Translator t = new Translator(configDocument);
        t.enableAuditLog(auditLogEnabled);
        t.enableTraceLog( traceLogEnabled);
        t.setTraceLevel( defaultLogLevel);
        t.setLogPath(logPath);
        t.enablePreload(preload);
        t.setResourcePath(resourcePath);
        // Each remove call comes right before the loop that sets that kind of entry from this
        // object's state; the connector properties further down are set with no remove call first.
        t.removeCategories();
        Iterator itr = categories.iterator();
        while (itr.hasNext()) t.setCategory((String)itr.next());
        t.removeLanguages();
        itr = locales.iterator();
        while (itr.hasNext()) t.setLocale((String)itr.next());
        t.removeSqlConnections();
        // Every stored attribute is passed on its own, in HashMap order: {"db1" -> {"Database" ->
        // "x", "BatchSize" -> "10"}} gives two setSQLConnectionAttribute calls for db1.
        itr = sqlConnection.keySet().iterator();
        while (itr.hasNext()) {
            String name = (String)itr.next();

            HashMap h = (HashMap)sqlConnection.get(name);
            Iterator names = h.keySet().iterator();
            while (names.hasNext()) {
                String tagName = (String)names.next();
                t.setSQLConnectionAttribute(name, tagName, (String)h.get(tagName));
            }
        }

        itr = adminConnector.keySet().iterator();
        while (itr.hasNext()) {
            String name = (String)itr.next();
            // The first argument is true for admin properties here and false for user properties
            // in the next loop.
            t.setConnectionProperty(true, name, (String)adminConnector.get(name));
        }
        itr = userConnector.keySet().iterator();

        while (itr.hasNext()) {
            String name = (String)itr.next();
            t.setConnectionProperty(false, name, (String)userConnector.get(name));
        }
        t.removeTlx();
        itr = tlxOptions.iterator();
        while(itr.hasNext()) {
            // i stays 0, so the slots read are option[0], option[1] and option[2]: an entry
            // {"true", "hostA", "db1"} becomes setTLX(true, "hostA", "db1").
            int i = 0;
            Object option[] = (Object[])itr.next();
            boolean isDefault = ((String)option[i]).equals("true");
            t.setTLX(isDefault, (String)option[i + 1], (String)option[i + 2]);
        }

        // Constructing the writer creates or truncates configFile before the parse; the
        // translator's XML is then echoed into it element by element, and close releases the file.
        SystemFileWriter fw = new SystemFileWriter(this.configFile);
        this.parse(fw, t.getString());
	fw.close();
	
    }


    public void setLogPath(String path) {
        // Trimmed before storing; a null path throws NullPointerException, as it does in the other
        // trimming setters.
        this.logPath = path.trim();
    }

    public void enableTraceLog (boolean isEnabled) {
        this.traceLogEnabled = isEnabled;
    }

    public void enableAuditLog(boolean isEnabled) {
        this.auditLogEnabled = isEnabled;
    }

    public void setDefaultLogLevel(String defaultLevel) {
        // Looks up the trimmed name in TranslatorHelper.traceSALevelMap and stores the mapped
        // value; a name with no entry falls back to "Fatal", the same as the initial value.
        String s = (String)TranslatorHelper.traceSALevelMap.get(defaultLevel.trim());
        if(s == null) s = "Fatal";
        this.defaultLogLevel = s;
    }

    public void setCategory(String categoryName) {
        categoryName = categoryName.trim();
        // Comparison is exact after trimming, so " A" and "A" count as one entry, while "a" and
        // "A" count as two.
        if (categories.contains(categoryName)) return;
        categories.add(categoryName);
    }

    public void removeCategory(String categoryName) {
        categoryName = categoryName.trim();
        // List.remove(Object) drops the first equal element, and the no-duplicate rule makes that
        // the only one.
        if (categories.contains(categoryName)) categories.remove(categoryName);
    }

    public void setLocale(String locale) {
        locale = locale.trim();
        if (locales.contains(locale)) return;
        locales.add(locale);
    }

    public void removeLocale(String locale) {
        locale = locale.trim();
        if (locales.contains(locale)) locales.remove(locale);
    }

    public void setResourcePath(String resourcePath) {
        resourcePath = resourcePath.trim();
        this.resourcePath = resourcePath;
    }

    public void enablePreload(boolean preload) {
        this.preload = preload;
    }

    public void setAdminConnector(String propName, String propValue) {
        // A repeated property name overwrites the earlier value.
        adminConnector.put(propName.trim(), propValue.trim());
    }

    public void setUserConnector(String propName, String propValue) {
        userConnector.put(propName.trim(), propValue.trim());
    }

    public void setSQLConnection(String connectionName, String propName, String propValue) {
        connectionName = connectionName.trim();
        propName = propName.trim();
        propValue = propValue.trim();
        // The inner map is created on the first use of a connection name; later calls add or
        // overwrite single attributes, so ("db1","Database","x") then ("db1","Database","y")
        // leaves Database=y.
        HashMap h = (HashMap)sqlConnection.get(connectionName);
        if (h == null) h = new HashMap();
        h.put(propName, propValue);
        sqlConnection.put(connectionName, h);
    }


    public void setTlxDatabaseName(String databaseName) {
        this.tlxDatabaseName = databaseName.trim();
    }

    public void enableTlxDefault(boolean isDefault) {
        this.tlxDefault = isDefault;
    }

    public void setTlxIPAddress(String ipAddress) {
        this.tlxIpAddress = ipAddress.trim();
    }

    /**
     * Entries are unique by trimmed dbName; a second entry with an existing database name replaces
     * the first, and is moved to the end. Null arguments become empty strings.
     */
    public void setTlxEntry(boolean isDefault, String ipAddress, String dbName) {
        if(ipAddress == null)
            ipAddress = "";
        if(dbName == null)
            dbName = "";
        String s;
        if(isDefault)
            s = "true";
        else
            s = "false";
        // Iterator.remove lets the list change during the walk: with entries for db1 then db2,
        // setTlxEntry(true, "hostA", " db1 ") removes db1 here and appends {"true","hostA","db1"},
        // leaving db2, db1.
        Iterator itr = tlxOptions.iterator();
        while (itr != null && itr.hasNext()) {
            Object option[] = (Object[])itr.next();
            if (option[2].equals(dbName.trim())) {
                itr.remove();
            }
        }
        Object obj[] = {
            s, ipAddress.trim(), dbName.trim()
        };
        tlxOptions.add(obj);

    }

    /**
     * Values and text are written XML-escaped, and a missing connector property prints as
     * "", which AdminXMLHandler skips when the view is sent back. HashMap order decides the order
     * of SQL attributes and connections.
     */
    public String toXML() {
        StringBuffer strBuf = new StringBuffer();

	// File.lastModified returns 0 when the file does not exist, which gives the epoch as
	// LastUpdate.
	long modTime = configFile.lastModified();
	Date modDate = new Date(modTime);
	ISODateParser dateParse = ISODateParser.getInstance();
	Calendar cal = new GregorianCalendar();
	cal.setTime(modDate);
	String lastUpdate = dateParse.parse(cal);
	
        // The appends below fix the slot order: 0 LastUpdate, 1 Version, 2 log path, 3 audit, 4
        // trace, 5 level, 6 to 10 user Min, Initial, Max, Port and MaxIdleTime, 11 to 15 the same
        // for admin, 16 resource path, 17 preload.
        Object obj[] = {
            lastUpdate, "1", logPath, translateBoolean(auditLogEnabled, true), translateBoolean(traceLogEnabled, true), defaultLogLevel,
            userConnector.getOrDefault("MinConnections", ""), userConnector.getOrDefault("InitialConnections", ""),
            userConnector.getOrDefault("MaxConnections", ""), userConnector.getOrDefault("Port", ""),
            userConnector.getOrDefault("MaxIdleTime", ""), adminConnector.getOrDefault("MinConnections", ""),
            adminConnector.getOrDefault("InitialConnections", ""), adminConnector.getOrDefault("MaxConnections", ""),
            adminConnector.getOrDefault("Port", ""), adminConnector.getOrDefault("MaxIdleTime", ""),  resourcePath,
            translateBoolean(preload, true)
        };
        // Every slot is escaped once here, so the appends below use the slots as they are;
        // escaping them again would double the entities.
        for (int i = 0; i < obj.length; i++)
            obj[i] = XMLConstants.encodeXMLValue(String.valueOf(obj[i]));
        strBuf.append("<Configuration LastUpdate=\"" + obj[0] + "\" Version=\"" + obj[1] + "\">");

        strBuf.append("   <Engine>");
        strBuf.append("       <Logging Path=\"" + obj[2] + "\">");
	strBuf.append("\t\t    <SystemLog/>");
	strBuf.append("\t\t    <AuditLog isEnabled=\"" + obj[3] + "\"/>");
        strBuf.append("            <TraceLog isEnabled=\"" + obj[4] + "\" Level=\"" + obj[5] + "\"/>");
	strBuf.append("\t    </Logging>");

        strBuf.append("        <Connectors>");
        strBuf.append(" \t\t    <Connector ConnectorType=\"User\" MinConnections=\"" + obj[6] + "\" InitialConnections=\"" + obj[7] + "\" MaxConnections=\"" + obj[8] + "\" Port=\"" + obj[9] + "\" MaxIdleTime=\"" + obj[10] + "\"/>");
        strBuf.append("            <Connector ConnectorType=\"Admin\" MinConnections=\"" + obj[11] + "\" InitialConnections=\"" + obj[12] + "\" MaxConnections=\"" + obj[13] + "\" Port=\"" + obj[14] + "\" MaxIdleTime=\"" + obj[15] + "\"/>");
        strBuf.append("        </Connectors>");

        strBuf.append("\t\t<Resource ClassPath=\"" + obj[16] + "\" Preload=\"" + obj[17] + "\">");
        Iterator itrString = categories.iterator();
        while (itrString.hasNext()) {
            strBuf.append("            <Category>" + XMLConstants.encodeXMLValue((String)itrString.next()) + "</Category>");				//Items as String
        }
        itrString = locales.iterator();
        while (itrString.hasNext()) {
            strBuf.append("            <Language>" + XMLConstants.encodeXMLValue((String)itrString.next()) + "</Language>");				//Items as String
        }
        strBuf.append("\t    </Resource>");
        strBuf.append("   </Engine>");

        strBuf.append("   <TLX>");
        Iterator itrObject = tlxOptions.iterator();

        while (itrObject.hasNext()) {
            Object option[] = (Object[])itrObject.next();
            // option[0] only ever holds "true" or "false" from setTlxEntry, so only the address
            // and database name are escaped.
            strBuf.append("\t\t<TLXEntry Default=\"" + option[0] + "\" IPAddress=\"" + XMLConstants.encodeXMLValue((String)option[1]) + "\">" + XMLConstants.encodeXMLValue((String)option[2]) + "</TLXEntry>");
        }
        strBuf.append("   </TLX>");
        // The SQL element is left out entirely when there are no connections, while the TLX
        // element is always written, even when it has no entries.
        if (!sqlConnection.isEmpty()) {
            strBuf.append("   <SQL>");
            Iterator itrHashMap = sqlConnection.keySet().iterator();
            while (itrHashMap.hasNext()) {
                strBuf.append("      <SQLConnection ");
                String name = (String)itrHashMap.next();
                HashMap h = (HashMap)sqlConnection.get(name);
                Iterator names = h.keySet().iterator();
                while (names.hasNext()) {
                    String tagName = (String)names.next();
                    String tagValue = (String)h.get(tagName);
                    // Each stored attribute becomes an attribute of SQLConnection, and only its
                    // value is escaped.
                    strBuf.append(" " + tagName + "=\"" + XMLConstants.encodeXMLValue(tagValue) + "\" ");
                }
                strBuf.append("/>");
            }
            strBuf.append("   </SQL>");
        }
        strBuf.append("</Configuration>");
        return strBuf.toString();
    }

    /**
     * A new Xerces SAX2 reader is built for each call, and XMLReaderFactory throws SAXException if
     * that class cannot be loaded. Only a content handler is set, so recoverable errors are
     * ignored and fatal ones end the parse with an exception.
     */
    private void parse(DefaultHandler handler, String xml) throws Exception {
        StringReader sr             = new StringReader(xml);
        InputSource is        = new InputSource(sr);
        XMLReader r           = XMLReaderFactory.createXMLReader(
                        "org.apache.xerces.parsers.SAXParser");
        // do not resolve external entities
        r.setFeature("http://xml.org/sax/features/external-general-entities", false);
        r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        r.setContentHandler(handler);
        r.parse(is);
    }

    /**
     * isString true gives "true"/"false", false gives "on"/"off";
     * AdminXMLHandler.convertEnableString accepts both forms.
     */
    private String translateBoolean(boolean val, boolean isString) {
        if (isString) {
            if (val) return "true";
            return "false";
        }
        else {
            if (val) return "on";
            else return "off";
        }
    }

    /**
     * Clears the six collections; the string and boolean fields keep their values.
     */
    private void resetDocument() {
        categories.clear();
        locales.clear();
        adminConnector.clear();
        userConnector.clear();
        sqlConnection.clear();
        tlxOptions.clear();
    }

}
