package com.drabenix.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * This class is used to monitor an output stream by copying the data written into a file.
 *
 */
public class MonitorOutputStream extends OutputStream
{

  /**
   * A filename index.
   */
  private static int m_filenameIndex;
  
  /**
   * The file stream the monitored data is copied to.
   */
  private FileOutputStream m_fileOutputStream;  
  
  /**
   * The stream to tranfer data to.
   */
  private final OutputStream m_transferStream;
  
  /**
   * True only when the copy file was opened; every copy write depends on it.
   */
  private boolean m_enabled;
  
  /**
   * Constructor
   * @param filename the filename to use as "<parent directory>/output-<index>-<filename>".
   * @param transferStream the output stream to transfer data to.
   * @param enabled flag indicating if recording should be enable or not.
   */
  public MonitorOutputStream(String filename, OutputStream transferStream, boolean enabled)
  {
    // Any failure opening the copy file disables monitoring; writes still reach the wrapped
    // stream.
    if (enabled)
    {
      try
      {
        File file = new File(filename).getAbsoluteFile();
        // This counter is separate from MonitorInputStream's. "data.bin" gives output-0-data.bin,
        // then output-1-data.bin, beside it, and a failed open still uses up an index.
        String uniqueName = file.getParent() + File.separator + "output-" + (m_filenameIndex++)  + "-" + file.getName();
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

  public final void write(int outputArg) throws IOException
  {
    // The copy is written first, so if the wrapped stream then fails, the copy already holds that
    // data.
    if (m_enabled)
    {
      m_fileOutputStream.write(outputArg);
    }
    m_transferStream.write(outputArg);
  }

  public final void write(byte[] buffer) throws IOException
  {
    if (m_enabled)
    {
      m_fileOutputStream.write(buffer);
    }
    m_transferStream.write(buffer);
  }

  public final void write(byte[] buffer, int offset, int length) throws IOException
  {
    if (m_enabled)
    {
      m_fileOutputStream.write(buffer, offset, length);
    }
    m_transferStream.write(buffer, offset, length);
  }

  public void flush() throws IOException
  {
    if (m_enabled)
    {
      m_fileOutputStream.flush();
    }
    m_transferStream.flush();
  }

  public final void close() throws java.io.IOException
  {
    // The copy file is closed even if the wrapped stream fails. That failure is rethrown
    // afterwards, while a failure closing the copy is only printed.
    IOException transferStreamException = null;
    try
    {
      m_transferStream.close();
    }
    catch (IOException exception)
    {
      transferStreamException = exception;
    }
    try
    {
      if(m_enabled)
      {
        m_fileOutputStream.close();  
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    if (transferStreamException != null)
    {
      throw transferStreamException;
    }
  }

  /**
   * Writing to the returned stream directly bypasses the copy file.
   */
  public OutputStream getOutputStream()
  {
    return m_transferStream;
  }

}
