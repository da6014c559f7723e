package com.drabenix.util.nio.channels;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Creates a ReadableByteChannel by sequence other channels.
 * When a lower channel reached the EOS (EOF) the sequence channel
 * automatically continues with the next channel.
 */
public class SequenceChannel implements ReadableByteChannel {
  /**
   * Must yield only non-null ReadableByteChannel elements; a null element raises
   * NullPointerException in nextChannel.
   */
  private Enumeration m_channels;
  private ReadableByteChannel m_currentChannel;

  /**
   * Constructs a new sequence channel. The Enumeration
   * MUST NOT contain any null channels!
   * @param channels The chain of ReadableChannels.
   * @exception IOException Thrown if `nextChannel()' fails.
   */
  public SequenceChannel(final Enumeration<? extends ReadableByteChannel> channels)
  throws IOException
  {
    m_channels = channels;
    // Loads the first channel; with an empty enumeration the sequence starts already at
    // end-of-stream.
    nextChannel();
  }
  
  /**
   * Constructs a new sequence channel. Constructing a SequenceChannel
   * invokes the `nextChannel()' method.
   * @param c1 First channel to read from.
   * @param c2 Second channel to read from.
   * @exception IOException Thrown if `nextChannel()' fails.
   */
  public SequenceChannel(ReadableByteChannel c1, ReadableByteChannel c2)
    throws IOException
  {
    Vector v = new Vector(2);
    v.addElement(c1);
    v.addElement(c2);
    m_channels = v.elements();
    nextChannel();
  }
  
  public int read(ByteBuffer buf) throws IOException {
    if ( m_currentChannel == null )
      return(-1);
    // A 0 return from a non-blocking channel is passed through without advancing to the next
    // channel.
    int ret = m_currentChannel.read(buf);
    if ( ret == -1 ) {
      // move to next channel
      nextChannel();
      // Recurses once per exhausted channel, so a long run of empty channels deepens the stack by
      // one frame each.
      return(read(buf));
    } 
    return(ret);
  }
  
  public boolean isOpen() {
    if ( m_currentChannel == null )
      return(false);
    return(m_currentChannel.isOpen());
  }
  
  public void close() throws IOException {
    do {
      // Each step closes the current channel and opens the next, so all remaining channels are
      // pulled and closed.
      nextChannel(); // if old channel is not nil, old channel will be closed automatically
    } while ( m_currentChannel != null );
  }
  
  private void nextChannel() throws IOException {
    // The previous channel is closed before switching, so only the current channel is ever left
    // open.
    if ( m_currentChannel != null )
      m_currentChannel.close();
    if ( m_channels.hasMoreElements() ) {
      m_currentChannel = (ReadableByteChannel)m_channels.nextElement();
      if ( m_currentChannel == null )
        throw(new NullPointerException());
    } else
      m_currentChannel = null;
  }
  
}
