/*
 * Wraps an input stream and passes every read straight through to it. When monitoring is requested
 * and the copy file can be opened, each byte a read returns is also written to that file, with the
 * same offset and count. End-of-stream results are not copied. If opening the file fails for any
 * reason, monitoring is turned off and the stream still works.
 */
package com.drabenix.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * This class is used to monitor an input stream by copying the data read into a file.
 *
 */
public class MonitorInputStream extends InputStream
{

  private FileOutputStream m_fileOutputStream;
  private final InputStream m_transferStream;
  /**
   * Shared by all instances and incremented once for each monitored construction, so every copy
   * file in the process gets its own number.
   */
  private static int m_filenameIndex;  
  private boolean m_enabled;
    
  public MonitorInputStream(String filename, InputStream transferStream, boolean monitor)
  {
    if (monitor)
    {
      try
      {
        File file = new File(filename).getAbsoluteFile();
        // For filename "logs/data.bin" and index 0, this yields "<absolute logs
        // dir>/input-0-data.bin".
        String uniqueName = file.getParent() + File.separator + "input-" + (m_filenameIndex++)  + "-" + file.getName();
        m_fileOutputStream = new FileOutputStream(uniqueName);
        m_enabled = true;
      }
      catch (Exception exception)
      {
        m_enabled = false;
        m_fileOutputStream = null;     
      }
    }
    else
    {
      m_fileOutputStream = null;
      m_enabled = false;
    }
    m_transferStream = transferStream;
  }


  public final int read() throws IOException
  {
    final int inputArg = m_transferStream.read();
    if (m_enabled && inputArg != -1)
    {
      m_fileOutputStream.write(inputArg);
    }
    return inputArg;
  }


  public final int read(byte[] buffer) throws IOException
  {
    final int inputArg = m_transferStream.read(buffer);
    if (m_enabled && inputArg != -1)
    {
      m_fileOutputStream.write(buffer, 0, inputArg);
    }
    return inputArg;
  }


  public final int read(byte[] buffer, int offset, int length) throws IOException
  {
    final int inputArg = m_transferStream.read(buffer, offset, length);
    if (m_enabled && inputArg != -1)
    {
      m_fileOutputStream.write(buffer, offset, inputArg);
    }
    return inputArg;
  }
  
  
  public final void close() throws java.io.IOException
  {
    // The source stream is closed first, and any failure from it is held and rethrown only after
    // the copy file is closed, so the copy file is released even when the source fails. Errors
    // from closing the copy are printed, not thrown.
    IOException transferStreamException = null;
    try
    {
      m_transferStream.close();
    }
    catch (IOException exception)
    {
      transferStreamException = exception;
    }
    if(m_enabled)
    {
      try
      {
        m_fileOutputStream.close();
      }
      catch (IOException exception)
      {
        exception.printStackTrace();
      }
    }
    if (transferStreamException != null)
    {
      throw transferStreamException;
    }
    
  }

}
