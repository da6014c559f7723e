package com.drabenix.util.nio.charset;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

public class DelegatingCharsetDecoder extends CharsetDecoder
{
  protected CharsetDecoder m_delegate;
  
  /**
   * The UTF-8 decoder only supplies charset and size figures for the no-argument constructor; it
   * is never delegated to.
   */
  private static CharsetDecoder DEFAULT_DECODER;
  
  static {
    DEFAULT_DECODER = Charset.forName("UTF-8").newDecoder();
  }
  
  /**
   * Sizing and charset come from the given decoder, which all operations are delegated to.
   */
  public DelegatingCharsetDecoder(CharsetDecoder delegate) {
    super(delegate.charset(), delegate.averageCharsPerByte(), delegate.maxCharsPerByte());
    m_delegate = delegate;
  }
  
  public DelegatingCharsetDecoder() {
    
    super(DEFAULT_DECODER.charset(), DEFAULT_DECODER.averageCharsPerByte(), DEFAULT_DECODER.maxCharsPerByte());
  }
  
  public CodingErrorAction unmappableCharacterAction()
  {
    assert m_delegate != null;
    
    return m_delegate.unmappableCharacterAction();
  }
  
  
  public CodingErrorAction malformedInputAction()
  {
    assert m_delegate != null;
    
    return m_delegate.malformedInputAction();
  }
  
  
  protected void implOnMalformedInput(CodingErrorAction newAction)
  {
    assert m_delegate != null;
    
    m_delegate.onMalformedInput(newAction);
  }
  
  
  protected void implOnUnmappableCharacter(CodingErrorAction newAction)
  {
    assert m_delegate != null;
    
    m_delegate.onUnmappableCharacter(newAction);
  }
  
  
  protected CoderResult implFlush(CharBuffer out)
  {
    assert m_delegate != null;
    
    // The outer decode has had the end of input; the delegate is told of it before its flush.
    CoderResult result = m_delegate.decode(ByteBuffer.allocate(0), out, true);
    return result.isUnderflow() ? m_delegate.flush(out) : result;
  }
  
  
  protected void implReset()
  {
    assert m_delegate != null;
    
    m_delegate.reset();
  }
  
  
  protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out)
  {
    assert m_delegate != null;
    
    // Passes endOfInput false; implFlush passes the end of input on to the delegate.
    return m_delegate.decode(in, out, false);
  }
  
  
  public boolean isAutoDetecting()
  {
    assert m_delegate != null;
    
    return m_delegate.isAutoDetecting();
  }
  
  
  public boolean isCharsetDetected()
  {
    assert m_delegate != null;
    
    return m_delegate.isCharsetDetected();
  }
  
  
  public Charset detectedCharset()
  {
    assert m_delegate != null;
    
    return m_delegate.detectedCharset();
  }
  
  
  /**
   * Sets the decoder that all operations are delegated to.
   *
   * @param delegate the decoder to delegate to
   */
  
  public void target(CharsetDecoder delegate)
  {
    // Not null-checked; each delegated method asserts a delegate is present.
    m_delegate = delegate;
  }
  
  
  public String toString()
  {
    return ((m_delegate != null) ? m_delegate.toString() : "");
  }
}
