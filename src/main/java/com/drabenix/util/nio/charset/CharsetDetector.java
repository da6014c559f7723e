/*
 * Contract for detecting a character set from bytes supplied in pieces, with an end-of-stream
 * flag, and for getting back the bytes seen along the way.
 */
package com.drabenix.util.nio.charset;

import com.drabenix.util.ByteArrayReference;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public interface CharsetDetector
{
  public boolean isDetecting();
  
  /**
   * The shown abstract implementation returns true once a charset has been found.
   */
  public boolean detect(ByteArrayReference buf, boolean eos) throws IOException;
  
  public boolean detect(ByteBuffer buf, boolean eos) throws IOException;
  
  public void reset();
  
  public Charset getDetectedCharset();
  
  public ByteArrayReference getAccumulatedData();

}
