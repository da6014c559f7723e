/*
 * Writes the SAX events of one parse to a file as indented XML, one element per line with its
 * attributes on the start line. AdminXMLDocument.updateConfiguration creates it on its config
 * file, feeds it a document through parse and then calls close. The tab field carries the nesting
 * depth from start callbacks to end callbacks.
 */
package com.drabenix.util.config.translators;

import com.drabenix.util.xml.XMLConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Echoes SAX events as indented XML. Attribute values and text are written XML-escaped, and
 * comments and processing instructions are dropped.
 */
public class SystemFileWriter extends DefaultHandler implements ContentHandler
{

    String cdata = "";
    int tab = 0;
    PrintWriter writer = null;

    public SystemFileWriter(File sysFile)
    {
        try
        {
            System.out.println("Processing config "+sysFile);
            // The file is created or truncated at once; if that fails, the exception is printed
            // and writer stays null.
            FileOutputStream fos = new FileOutputStream(sysFile);
            writer = new PrintWriter(fos);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        clearData();
        // upTab returns the indent for the current depth and then deepens it, so a child's start
        // tag lands four spaces further in.
        writer.print(upTab()+"<"+localName);

        int length = attributes.getLength();
        for(int i = 0; i < length; ++i)
        {
            String attrName = attributes.getLocalName(i);
            String value = attributes.getValue(i);
            writer.print(" "+attrName+"=\""+XMLConstants.encodeXMLValue(value)+"\"");

        }
        // Every element also gets a separate end tag, so an empty element is written as an open
        // and close pair rather than self-closed.
        writer.println(">");
        writer.flush();
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Text that is only whitespace is skipped. Otherwise a <Category> start tag at 4 spaces
        // leaves tab at 8, the text prints at 8, tab goes to 12 then back to 8, and the end tag
        // prints at 4.
        if(cdata.trim().length() > 0) {
            writer.println(upTab()+XMLConstants.encodeXMLValue(cdata.trim()));
            downTab();
            clearData();
        }
        writer.println(downTab()+"</"+localName+">");
        writer.flush();
    }

    public void characters(char[] ch, int start, int length) {
        appendData(new String(ch,start,length));
    }

    private void clearData()
    {
        cdata="";
    }

    private void appendData(String data)
    {
        if(data == null) return;
        cdata+=data;
    }

    private String upTab() {
        String s = "";
        // Adds four spaces per four of tab, then raises tab, so tab 8 gives eight spaces and
        // leaves 12.
        for (int i = 0; i < tab; i+=4) s+="    ";
        this.tab += 4;
        return s;
    }

    private String downTab() {
        String s = "";
        // Lowers tab first, never below zero, then builds the indent from the new value.
        this.tab-=4;
        if (this.tab < 0) this.tab = 0;
        for (int i = 0; i < tab; i+=4) s+="    ";
        return s;
    }

    public void close()
    {
        writer.close();
    }

}
