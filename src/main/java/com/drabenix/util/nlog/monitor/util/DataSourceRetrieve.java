package com.drabenix.util.nlog.monitor.util;

import com.drabenix.util.io.IO;
import com.drabenix.util.nlog.LogConstants;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads XML log events from files or from a TCP connection, in the background, and appends each
 * as a row to a model's cache. The events are "event" elements whose child elements are named by
 * the LogConstants XML_*_TAG constants; anything between the events is skipped.
 */
public class DataSourceRetrieve {

  /**
   * An event only counts when its start tag is written exactly like this, with no attributes or
   * spaces.
   */
  private static final String EVENT_START = "<" + LogConstants.XML_EVENT_TAG + ">";

  private static final String EVENT_END = "</" + LogConstants.XML_EVENT_TAG + ">";

  /** The log columns, looked up by tag name */
  private static final List<String> COLUMNS = Arrays.asList(UberLogTableModel.COLUMNS);

  /** The cache the rows go to */
  private final RAFFileManager m_fileManager;

  /** The files to read, or null for a socket */
  private File[] m_files;

  /** The host to connect to */
  private String m_host;

  /** The port to connect to */
  private int m_port;

  /** The file or socket being read */
  private volatile Closeable m_input;

  /** Set by stop() */
  private volatile boolean m_stopped;

  /**
   * @param theFileManager RAFFileManager - the cache of the model the rows go to
   */
  public DataSourceRetrieve(RAFFileManager theFileManager){
    m_fileManager = theFileManager;
  }

  /**
   * Sets files as the data source; they are read one after another.
   */
  public void setupDataSourceFile(File[] theFiles){
    m_files = theFiles;
  }

  /**
   * Sets a TCP connection to host:port as the data source.
   */
  public void setupDataSourceSocket(String theHost, int thePort){
    m_files = null;
    m_host = theHost;
    m_port = thePort;
  }

  /**
   * Starts reading the data source in a background thread.
   */
  public void retrieve(){
    Thread reader = new Thread(new Runnable(){
      public void run(){
        try{
          if (m_files == null){
            Socket socket = new Socket(m_host, m_port);
            // Kept so that stop(), on another thread, can close the socket and end a blocked read.
            m_input = socket;
            read(socket.getInputStream());
          }
          else{
            // A stop between files ends the loop before the next file is opened.
            for (int i = 0; i < m_files.length && !m_stopped; i++){
              InputStream in = new FileInputStream(m_files[i]);
              m_input = in;
              read(in);
              // If read() throws, this is skipped and the finally block closes the file instead.
              in.close();
            }
          }
        }
        catch (Exception ex){
          // After stop() has closed the stream, the read is expected to fail, so nothing is
          // printed.
          if (!m_stopped){
            System.err.println("EXCEPTION WHILE RETRIEVING " + ex);
          }
        }
        finally{
          IO.close(m_input);
        }
      }
    }, "DataSourceRetrieve");
    // Daemon, so a reader blocked on a socket does not keep the program alive.
    reader.setDaemon(true);
    reader.start();
  }

  /**
   * Stops the reading and closes the file or socket being read.
   */
  public void stop(){
    m_stopped = true;
    IO.close(m_input);
  }

  /**
   * Reads events from a stream until it ends, adding a row for each.
   */
  private void read(InputStream stream) throws Exception{
    // Always decoded as UTF-8, whatever the XML declaration says.
    Reader in = new InputStreamReader(stream, StandardCharsets.UTF_8);
    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    StringBuilder text = new StringBuilder();
    char[] buffer = new char[4096];
    int count;
    // The text is kept across reads, because one event can be split over several 4096-char reads.
    while (!m_stopped && (count = in.read(buffer)) != -1){
      text.append(buffer, 0, count);
      int start, end;
      // Takes every complete event in the buffer; a part-read event stays for the next read.
      while ((start = text.indexOf(EVENT_START)) >= 0
             && (end = text.indexOf(EVENT_END, start)) >= 0){
        end += EVENT_END.length();
        m_fileManager.addRow(parse(builder, text.substring(start, end)));
        // Deletes through the event's end, dropping any text before its start as well.
        text.delete(0, end);
      }
    }
  }

  /**
   * Makes a row of one event element: each log column gets the text of the child element of the
   * same name, or an empty string.
   */
  private ITableDataObject parse(DocumentBuilder builder, String event) throws Exception{
    // Each event is parsed as a document of its own, with the one builder reused for all of them.
    Element element = builder.parse(
      new ByteArrayInputStream(event.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    String[] values = new String[UberLogTableModel.COLUMNS.length];
    Arrays.fill(values, "");
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()){
      int column = COLUMNS.indexOf(child.getNodeName());
      // Text nodes and children that no column names are skipped; if a tag repeats, the last one
      // wins.
      if (child.getNodeType() == Node.ELEMENT_NODE && column >= 0){
        values[column] = child.getTextContent().trim();
      }
    }
    return(new TableDataObject(values));
  }
}
