package com.drabenix.util.config;

import com.drabenix.util.xml.XMLConstants;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <code>ConfigurationProperties</code> extends Properties to include Node-like
 * functionality. The object is initialized from an XML <code>instance</code>
 * Node. The ConfigurationProperties object is a deep copy of the specified Node.
 * The FrameWork ID of the object is <code>rootID.configurableID.instanceID</code>.
 * 
 */
public final class ConfigurationProperties extends Properties
{
	//internal static variables
	/**
     * Represents the TAG associated with a 'root' Node.
     */
    protected static final String ROOT = "root";

    /**
     * TAG associated with a 'instance' Node.
     */
    protected static final String INSTANCE = "instance";

    /**
     * TAG associated with a 'property' Node.
     */
    private static final String PROPERTY = "property";

    /**
     * TAG associated with a 'configurable' Node.
     */
    protected static final String CONFIGURABLE = "configurable";

    /**
     * An ID Attribute
     */
    protected static final String ID = "id";

    /**
     * A NAME Attribute
     */
    private static final String NAME = "name";

    /**
     * A Value Attribute
     */
    private static final String VALUE = "value";
    private static final String PROPERTY_NAME = "<property name=\"";
    private static final String VALUE_ATTRIBUTE = "\" value=\"";
    private static final String END_PROPERTY = "\"/>";

    /**
     * Used to seperate the ID sections of the Identification for an instance object.
     */
    private static final String COMPOSITE_ID_SEPERATOR = ".";

    /**
     * This is the ID of the instance that generated this class, each instance of a
     * component with the same property file will get its own configuration. This is
     * how it appears in DOM format.
     */
    private String m_instanceId;

    /**
     * Represents the rootID associated with this Configuration.
     */
    private final String m_rootId;

    /**
     * The configurableID associated with this Configuration
     */
    private final String m_configurableId;

    /**
     * Base Constructor - reads the instance id and the properties from the
     * given <code>instance</code> node.
     * 
     * @param rNode
     *            the <code>instance</code> node to read.
     * @param rID
     *            The Framework ID.
     * @param cID
     *            The configurable ID of this instance.
     */
    public ConfigurationProperties(Node rNode, String rID, String cID)
    {
        // The ids are set before parsing so that they are already in place if parsing throws.
        m_rootId = rID;
        m_configurableId = cID;
        m_instanceId = "";
        // The tag check runs only when assertions are enabled; otherwise any node is parsed.
        assert rNode.getNodeName().equals(INSTANCE) : "must pass in a instance node";

        parseInstanceNode(rNode);
    }

    /**
     * Constructs an instance, using pre-load property objects.
     * 
     * @param rID
     *            the Name of the Framework.
     * @param cID
     *            the configuration ID.
     * @param iID
     *            the instance id.
     * @param props
     *            the Properties to utilize.
     */
    public ConfigurationProperties(String rID, String cID, String iID, Properties props)
    {
        m_rootId = rID;
        m_configurableId = cID;
        m_instanceId = iID;

        // The properties are copied in with putAll, so defaults held by props are not carried
        // over.
        putAll(props);
    }

    /**
     * Construct a blank instance.
     * 
     * @param r
     *            the ID of the framework.
     * @param c
     *            the ID of the configurable.
     * @param i
     *            the ID of the instance.
     */
    public ConfigurationProperties(String r, String c, String i)
    {
        m_rootId = r;
        m_configurableId = c;
        m_instanceId = i;
    }

    public Object clone()
    {
        ConfigurationProperties cp;
        // The clone holds its own copy of the entries but shares the same three id strings.
        cp = new ConfigurationProperties(m_rootId, m_configurableId, m_instanceId, this);

        return cp;
    }

    /**
     * The output is written as property elements, not in the key=value format that Properties
     * normally uses. Values are XML-escaped; names are written as they are.
     */
    public void store(OutputStream os, String header) throws IOException
    {
        // The writer uses the platform default charset. It is flushed, not closed, so the caller's
        // stream stays open.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
        writer.write("<!--");
        writer.write(header);
        writer.write("-->");
        writer.newLine();
        // propertyNames also lists keys taken from defaults, while toNode walks only keys().
        Enumeration e = propertyNames();
        while (e.hasMoreElements())
        {
            String nextElement = (String) e.nextElement();
            String s = getProperty(nextElement);
            writer.write(PROPERTY_NAME);
            writer.write(nextElement);
            writer.write(VALUE_ATTRIBUTE);
            writer.write(XMLConstants.encodeXMLValue(s));
            writer.write(END_PROPERTY);
            writer.newLine();
        }
        writer.flush();

    }

    public String getRootId()
    {
        return m_rootId;
    }

    public String getConfigurableId()
    {
        return m_configurableId;
    }

    public String getInstanceId()
    {
        return m_instanceId;
    }

    public String getCompositeId()
    {
        // Null ids come out as "null", for example "null.c.i".
        StringBuffer cid = new StringBuffer(m_rootId);
        cid.append(COMPOSITE_ID_SEPERATOR);
        cid.append(m_configurableId);
        cid.append(COMPOSITE_ID_SEPERATOR);
        cid.append(m_instanceId);
        return cid.toString();
    }

    public static String getIdAttribute(Node nd)
    {
        String id = null;
        if (nd.hasAttributes())
        {
            NamedNodeMap attrs = nd.getAttributes();
            // If the node has attributes but none named id, getNamedItem returns null and this
            // line throws NullPointerException.
            id = attrs.getNamedItem(ID).getNodeValue();
        }

        if (id == null || id.equals(""))
        {
            throw new IllegalArgumentException("must have an id attribute");
        }

        return id;
    }

    /**
     * Construct an <code>Instance</code> node for writing out to a file
     * in XML format
     * 
     * @return Node
     */
    public Node toNode()
    {
        Element instance = null;
        Document doc = null;
        try
        {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            doc = builder.newDocument();

            // first create the root node
            instance = doc.createElement(INSTANCE);
            // The element is built in a new document of its own; callers must import it before
            // adding it to another document.
            instance.setAttribute(ID, m_instanceId);

            // next write out all the properties
            Enumeration e = keys();
            while (e.hasMoreElements())
            {
                // write out singular property element
                String key = (String) e.nextElement();
                String s = getProperty(key);
                Element property = doc.createElement(PROPERTY);
                property.setAttribute(NAME, key);
                property.setAttribute(VALUE, s);
                instance.appendChild(property);
            }

            doc.appendChild(instance);

        }
        catch (ParserConfigurationException e)
        {
            //won't happen
            assert (false) : "ParserConfigurationException should never be thrown";
        }
        // Returns null only if the parser configuration fails.
        return instance;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getName() + " [");
        sb.append(" ID=" + getCompositeId() + " ");
        sb.append(super.toString());
        sb.append(" ]");

        return sb.toString();
    }

    //----- Private Methods

    private void parseInstanceNode(Node nd)
    {
        m_instanceId = getIdAttribute(nd);
        NodeList children = nd.getChildNodes();

        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);

            // Only children named property are read; text, comments and other elements are
            // skipped.
            if (child.getNodeName().equals(PROPERTY))
            {
                parsePropertyNode(child);
            }
        }
    }

    private void parsePropertyNode(Node nd)
    {
        String name = "";
        String value = "";
        if (nd.hasAttributes())
        {
            NamedNodeMap attrs = nd.getAttributes();
            Node temp = attrs.getNamedItem(NAME);
            name = temp.getNodeValue();
            temp = attrs.getNamedItem(VALUE);
            value = temp.getNodeValue();
        }
        // An empty name is rejected, and so is a property element with no attributes at
        // all.
        if (name.equals(""))
        {
            throw new IllegalArgumentException("name or values is not valid " + name + ", "
                    + value);
        }
        // A duplicate name overwrites the earlier value, so the last one wins.
        setProperty(name, value);
    }

}
