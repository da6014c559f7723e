/*
 * Keeps a document's headers in two maps. Every value set goes into the metadata map, and it also
 * goes into the xheader map when the Options object in force enables that header. Standard names
 * are reserved for the typed setters, so addUserMetaData only takes custom names. The three flag
 * setters store Ternary values and then recompute the derived level entry through updateDataType.
 * toXML renders the metadata map as an xheaders element.
 */
package com.drabenix.util.workunit.documents;

import com.drabenix.util.Ternary;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.common.Options;
import com.drabenix.util.exception.InvalidOperationException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The <code>DocumentMetaData</code> class is a collection of standard and custom headers.
 * 
 *
 */
public final class DocumentMetaData implements Serializable
{
    // Document types
    public static final int DT_NOTSET = 0;
    /**
     * These level codes are stored under XDATA by updateDataType. It picks valid (3) over
     * well-formed (2) over non-XML (1), and falls back to DT_NOTSET (0).
     */
    public static final int DT_NONXML = 1;
    public static final int DT_WELLFORMED = 2;
    public static final int DT_VALID = 3;

    // Standard header names    
    public static final String CONTENTTYPE = "type";
    public static final String DESCRIPTION = "description";
    public static final String LENGTH = "length";
    public static final String WELLFORMED = "wellformed";
    public static final String VALID = "valid";
    public static final String NONXML = "nonxml";
    public static final String CREATED = "created";
    public static final String CREATEDBY = "createdby";
    public static final String UPDATED = "updated";
    public static final String UPDATEDBY = "updatedby";
    public static final String LLOCKBY = "llockby";
    public static final String AUTHOR = "author";
    public static final String TLOCKBY = "tlockby";
    /**
     * The derived level code is kept under this key. No public setter takes it; only
     * updateDataType writes it.
     */
    public static final String XDATA = "level";
    public static final String FILENAME = "filename";
    public static final String ENCODING = "encoding";
    public static final String ENTRYID = "entryid";
    public static final String VALIDATINGVERSION = "validatingversion";

    // Static Members
    private static final Ternary DEFAULT_TERNARY = new Ternary();
    /**
     * Built once from Options.ALL in the static initializer and shared by every instance created
     * without options.
     */
    private static final Options DEFAULT_OPTIONS;
    private static final Map SYSTEM_NAMES;
    /**
     * HashMap rounds 25 up to a capacity of 32, which holds 24 entries at the default load factor
     * of 0.75 before rehashing, so the 18 reserved names fit.
     */
    private static final int INITIAL_CAPACITY = 25;
    /**
     * Lists every standard header name declared above. The static initializer copies them into
     * SYSTEM_NAMES so that addUserMetaData can reject them with one hash lookup.
     */
    private static final String[] SYSTEM_NAMES_ARRAY =
    {
        ENCODING, LENGTH, XDATA, LLOCKBY, TLOCKBY, CONTENTTYPE,
        WELLFORMED, VALID, NONXML, DESCRIPTION, FILENAME,
        CREATED, CREATEDBY, UPDATED, UPDATEDBY, AUTHOR,
        ENTRYID, VALIDATINGVERSION
    };
    
    // Member data
    private final Map m_metaData = new HashMap(INITIAL_CAPACITY);
    /**
     * m_metaData above takes every value set. This map gets only those whose option is enabled
     * when the value is set, and it never gets encoding or filename.
     */
    private final Map m_xheaderData = new HashMap(INITIAL_CAPACITY);
    private Options m_options;


    // Static initializer
    static
    {
        int index;
        
        // Build the quick lookup table
        SYSTEM_NAMES = new HashMap(INITIAL_CAPACITY);
        
        for (index = 0; index < SYSTEM_NAMES_ARRAY.length; ++index)
        {
            SYSTEM_NAMES.put(SYSTEM_NAMES_ARRAY[index], SYSTEM_NAMES_ARRAY[index]);
        }
        
        DEFAULT_OPTIONS = new Options(Options.ALL);
    }
    
    
    public DocumentMetaData()
    {
        this(null);
    }
    
    
    public DocumentMetaData(Options options)
    {
        // A null argument falls back to the shared DEFAULT_OPTIONS, so m_options is non-null after
        // construction.
        if (null == options)
        {
            m_options = DEFAULT_OPTIONS;
        }
        else
        {
            m_options = options;
        }
    }
    
    
    public void addUserMetaData(String propertyName, String userPropertyValue)
        throws InvalidOperationException
    {
        // A reserved name such as "author" throws InvalidOperationException. Any other name, null
        // included, is stored in the metadata map only, never in the xheaders.
        if (!isSystemName(propertyName))
        {
            m_metaData.put(propertyName, userPropertyValue);
        }
        else
        {
            throw new InvalidOperationException(
                "System meta-data values cannot be set is this manner. Use a mutator method.");
        }
    }


    public final String getAuthor()
    {
        return (String)m_metaData.get(AUTHOR);
    }
    
    
    public final String getCreatedBy()
    {
        return (String)m_metaData.get(CREATEDBY);
    }


    public final String getCreatedDate()
    {
        return (String)m_metaData.get(CREATED);
    }
    
    
    public final String getDescription()
    {
        return (String)m_metaData.get(DESCRIPTION);
    }

    
    public final int getDataType()
    {
        Object retVal;
        int dataType;
        
        retVal = m_metaData.get(XDATA);
        if (null == retVal)
        {
            dataType = DT_NOTSET;
        }
        else
        {
            // Only updateDataType writes this key, always as an Integer, and addUserMetaData
            // refuses it, so the cast holds. If no flag has ever been set, the result is
            // DT_NOTSET.
            dataType = ((Integer)retVal).intValue();
        }
        
        return dataType;
    }
    
    
    public final String getEncoding()
    {
        return (String)m_metaData.get(ENCODING);
    }
    
    
    public final String getEntryID()
    {
        return (String)m_metaData.get(ENTRYID);
    }

    
    public final String getFilename()
    {
        return (String)m_metaData.get(FILENAME);
    }
    
    
    public final long getLength()
    {
        Object retVal;
        long length;
        
        retVal = m_metaData.get(LENGTH);
        if (null == retVal)
        {
            length = 0;
        }
        else
        {
            // setLength always stores a Long, so this cast holds. 0 is returned when the length is
            // unset and also when it was set to 0 or to a negative value.
            length = ((Long)retVal).longValue();
        }
        
        return length;
    }
    

    public final String getLongLockBy()
    {
        return (String)m_metaData.get(LLOCKBY);
    }

    
    /**
     * Returns the value for a particular metadata key or null if the key
     * does not exist.
     * @param parameterName metadata key
     * @return metadata value, or null
     */
    public final String getMetaData(String parameterName)
    {
        try
        {
            // Values that are not strings come back through toString, so a length of 42 returns
            // "42". A missing key makes get return null, and the NullPointerException from
            // toString is caught to return null.
            return m_metaData.get(parameterName).toString();
        }
        catch (Exception ex)
        {
            return null;
        }
    }
    
    
    /**
     * Get an Iterator for all of the meta-data entries. Each entry implements
     * the Map.Entry interface.
     * @return iterator for metadata
     */
    public final Iterator getMetaData()
    {
        // The iterator is backed by the live map, so adding a new key while iterating makes the
        // next call to next throw ConcurrentModificationException.
        return m_metaData.entrySet().iterator();
    }
    
    public final String getTransientLockBy()
    {
        return (String)m_metaData.get(TLOCKBY);
    }

    
    public final String getType()
    {
        return (String)m_metaData.get(CONTENTTYPE);
    }


    public final String getUpdatedDate()
    {
        return (String)m_metaData.get(UPDATED);
    }
    
    
    public final String getUpdatedBy()
    {
        return (String)m_metaData.get(UPDATEDBY);
    }
    
    
    public final String getValidatingVersion()
    {
        return (String)m_metaData.get(VALIDATINGVERSION);
    }
    
    
    /**
     * Get an Iterator for all of the xheader entries.
     * @return Iterator for all xheader entries
     */
    public final Iterator getXheader()
    {
        return m_xheaderData.entrySet().iterator();
    }
    
    
    /**
     * @return ternary value for nonxml
     */
    public final Ternary isNonXML()
    {
        Object ternary;
        
        ternary = m_metaData.get(NONXML);
        // An unset flag returns the one DEFAULT_TERNARY shared by all instances, not a new object.
        if (ternary == null)
        {
            ternary = DEFAULT_TERNARY;
        }
        
        return (Ternary)ternary;
    }
    
    
    public final Ternary isValid()
    {
        Object ternary;
        
        ternary = m_metaData.get(VALID);
        if (ternary == null)
        {
            ternary = DEFAULT_TERNARY;
        }
        
        return (Ternary)ternary;
    }
    
    
    public final Ternary isWellFormed()
    {
        Object ternary;
        
        ternary = m_metaData.get(WELLFORMED);
        if (ternary == null)
        {
            ternary = DEFAULT_TERNARY;
        }
        
        return (Ternary)ternary;
    }
    
    
    public void reset()
    {
        // Clears both maps but keeps the current options.
        m_metaData.clear();
        m_xheaderData.clear();
    }
    
    
    public void reset(Options options)
    {
        m_metaData.clear();
        m_xheaderData.clear();
        
        // Unlike the constructor, this stores the argument as given, with no fallback to
        // DEFAULT_OPTIONS for null.
        m_options = options;
    }
    
    
    public void setAuthor(String value)
    {
        m_metaData.put(AUTHOR, value);
        // The other string setters below follow the same pattern. The metadata map always takes
        // the value, null included, and the xheader map takes it only when the matching option is
        // enabled.
        if (m_options.isOptionEnabled(Options.AUTHOR))
        {
            m_xheaderData.put(AUTHOR, value);
        }
    }
    
    
    public void setCreatedBy(String userId)
    {
        m_metaData.put(CREATEDBY, userId);
        if (m_options.isOptionEnabled(Options.CREATEDBY))
        {
            m_xheaderData.put(CREATEDBY, userId);
        }
    }
    
    
    public void setCreatedDate(String value)
    {
        m_metaData.put(CREATED, value);
        if (m_options.isOptionEnabled(Options.CREATED))
        {
            m_xheaderData.put(CREATED, value);
        }
    }


    public void setDescription(String value)
    {
        m_metaData.put(DESCRIPTION, value);
        if (m_options.isOptionEnabled(Options.DESCRIPTION))
        {
            m_xheaderData.put(DESCRIPTION, value);
        }
    }

    
    public void setEncoding(String value)
    {
        // Encoding is stored in the metadata map only, whatever the options say. setFilename below
        // does the same.
        m_metaData.put(ENCODING, value);
    }


    public void setEntryID(String value)
    {
        m_metaData.put(ENTRYID, value);
        if (m_options.isOptionEnabled(Options.ENTRYID))
        {
            m_xheaderData.put(ENTRYID, value);
        }
    }
    
    
    public void setFilename(String value)
    {
        m_metaData.put(FILENAME, value);
    }
    
    
    public void setLength(long length)
    {
        // Negative lengths are stored as 0, so after setLength(-5) getLength() returns 0.
        if (length >= 0)
        {
            m_metaData.put(LENGTH, new Long(length));
            if (m_options.isOptionEnabled(Options.LENGTH))
            {
                m_xheaderData.put(LENGTH, new Long(length));
            }
        }
        else
        {
            m_metaData.put(LENGTH, new Long(0));
            if (m_options.isOptionEnabled(Options.LENGTH))
            {
                m_xheaderData.put(LENGTH, new Long(0));
            }
        }
    }
    
    
    public void setLongLockBy(String userId)
    {
        m_metaData.put(LLOCKBY, userId);
        if (m_options.isOptionEnabled(Options.LLOCKBY))
        {
            m_xheaderData.put(LLOCKBY, userId);
        }
    }
    
    
    /**
     * Metadata and xheaders are both replaced outright by those of the source.
     */
    public void setMetaData(DocumentMetaData headers)
    {
        // Only the two maps are copied, not the options. putAll copies references, so both
        // instances share the same value objects, such as Ternary flags.
        m_metaData.clear();
        m_metaData.putAll(headers.m_metaData);
        m_xheaderData.clear();
        m_xheaderData.putAll(headers.m_xheaderData);
    }


    public void setNonXML(boolean nonxml)
    {
        Ternary ternary;
        Ternary previous;
        
        // A new Ternary is stored each time, and the xheaders follow it when they held the
        // previous one.
        previous = (Ternary)m_metaData.get(NONXML);
        ternary = new Ternary(nonxml);
        
        m_metaData.put(NONXML, ternary);
        // The identity test works because each call stores a fresh Ternary. An xheader entry that
        // is the very object held in the metadata map is replaced even when the option is
        // disabled. This happens, for example, after setMetaData copies a document whose xheaders
        // mirror its flags.
        if (m_options.isOptionEnabled(Options.NONXML)
            || (previous != null && m_xheaderData.get(NONXML) == previous))
        {
            m_xheaderData.put(NONXML, ternary);
        }
        // The level must be recomputed after every flag change; setValid and setWellFormed below
        // do the same.
        updateDataType();
    }
    

    public void setTransientLockBy(String userId)
    {
        m_metaData.put(TLOCKBY, userId);
        if (m_options.isOptionEnabled(Options.TLOCKBY))
        {
            m_xheaderData.put(TLOCKBY, userId);
        }
    }


    public void setType(String documentType)
    {
        m_metaData.put(CONTENTTYPE, documentType);
        if (m_options.isOptionEnabled(Options.TYPE))
        {
            m_xheaderData.put(CONTENTTYPE, documentType);
        }
    }


    public void setUpdatedDate(String value)
    {
        m_metaData.put(UPDATED, value);
        if (m_options.isOptionEnabled(Options.UPDATED))
        {
            m_xheaderData.put(UPDATED, value);
        }
    }
    
    
    public void setUpdatedBy(String userId)
    {
        m_metaData.put(UPDATEDBY, userId);
        if (m_options.isOptionEnabled(Options.UPDATEDBY))
        {
            m_xheaderData.put(UPDATEDBY, userId);
        }
    }
    
    
    public void setValid(boolean valid)
    {
        Ternary ternary;
        Ternary previous;
        
        previous = (Ternary)m_metaData.get(VALID);
        ternary = new Ternary(valid);
        
        m_metaData.put(VALID, ternary);
        if (m_options.isOptionEnabled(Options.VALID)
            || (previous != null && m_xheaderData.get(VALID) == previous))
        {
            m_xheaderData.put(VALID, ternary);
        }
        updateDataType();
    }


    public void setValidatingVersion(String value)
    {
        m_metaData.put(VALIDATINGVERSION, value);
        if (m_options.isOptionEnabled(Options.VALVERSION))
        {
            m_xheaderData.put(VALIDATINGVERSION, value);
        }
    }


    public void setWellFormed(boolean wellFormed)
    {
        Ternary ternary;
        Ternary previous;
        
        previous = (Ternary)m_metaData.get(WELLFORMED);
        ternary = new Ternary(wellFormed);
        
        m_metaData.put(WELLFORMED, ternary);
        if (m_options.isOptionEnabled(Options.WELLFORMED)
            || (previous != null && m_xheaderData.get(WELLFORMED) == previous))
        {
            m_xheaderData.put(WELLFORMED, ternary);
        }
        updateDataType();
    }


    private boolean isSystemName(String name)
    {
        boolean isSystem;
        
        // A null name gives null from HashMap.get, so it counts as a custom name.
        if (null == SYSTEM_NAMES.get(name))
        {
            isSystem = false;
        }
        else
        {
            isSystem = true;
        }
        
        return isSystem;
    }
    
    
    public String toString()
    {
        return m_metaData.toString();
    }
    
    
    public String toXML(String name)
    {
        UnsyncStringBuffer buffer;
        Map.Entry entry;
        
        buffer = new UnsyncStringBuffer();
        buffer.append("<xheaders name=\"");
        buffer.append(escapeXml(name));
        buffer.append("\">");
        // Only the metadata map is written, not the xheader map, and entries come in HashMap
        // order, which is not fixed. For name "doc" and author "a&b" the output is <xheaders
        // name="doc"><xheader name="author" value="a&amp;b"/></xheaders>.
        Set entrySet = m_metaData.entrySet();
        Iterator nameValuePairs = entrySet.iterator();
        while (nameValuePairs.hasNext())
        {
            entry = (Map.Entry)nameValuePairs.next();
            buffer.append("<xheader name=\"");
            buffer.append(escapeXml(entry.getKey()));
            buffer.append("\" value=\"");
            buffer.append(escapeXml(entry.getValue()));
            buffer.append("\"/>");
        }
        buffer.append("</xheaders>");
        
        return buffer.toString();
    }
    
    
    /**
     * Escapes characters that are special inside an XML attribute value.
     */
    private static String escapeXml(Object value)
    {
        // String.valueOf turns a null value into the text "null". The ampersand is replaced first
        // so the entities added by the later replacements are not escaped again; for example, a<b
        // becomes a&lt;b, not a&amp;lt;b.
        String text = String.valueOf(value);
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    
    
    /**
     * Updates the 'level' element based on validity.
     */
    private void updateDataType()
    {
        // Checks run from strongest to weakest. After setNonXML(true) and then setWellFormed(true)
        // the level is DT_WELLFORMED (2), and a later setValid(true) raises it to DT_VALID (3).
        if (isValid().isSetTrue())
        {
            m_metaData.put(XDATA, new Integer(DT_VALID));
            if (m_options.isOptionEnabled(Options.XDATA))
            {
                m_xheaderData.put(XDATA, new Integer(DT_VALID));
            }
        }
        else if (isWellFormed().isSetTrue())
        {
            m_metaData.put(XDATA, new Integer(DT_WELLFORMED));
            if (m_options.isOptionEnabled(Options.XDATA))
            {
                m_xheaderData.put(XDATA, new Integer(DT_WELLFORMED));
            }
        }
        else if (isNonXML().isSetTrue())
        {
            m_metaData.put(XDATA, new Integer(DT_NONXML));
            if (m_options.isOptionEnabled(Options.XDATA))
            {
                m_xheaderData.put(XDATA, new Integer(DT_NONXML));
            }
        }
        else
        {
            // When none of the three flags tests as set true, the key is still written, as
            // DT_NOTSET, instead of being removed.
            m_metaData.put(XDATA, new Integer(DT_NOTSET));
            if (m_options.isOptionEnabled(Options.XDATA))
            {
                m_xheaderData.put(XDATA, new Integer(DT_NOTSET));
            }
        }
    }
}
