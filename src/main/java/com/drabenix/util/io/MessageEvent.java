/*
 * Defines four shared event instances, one for each message type, each built from a type code and
 * a description in MessageEventConstants. A reader attaches the Message it just received to the
 * matching instance before notifying listeners. Because the instances are shared, each setMessage
 * call replaces the message seen through getMessage.
 */
package com.drabenix.util.io;

import com.drabenix.util.event.EventObject;

/**
 * Event object that provides information about the header and footer message.
 * Not thread safe.
 */
public final class MessageEvent extends EventObject
{

  public static final MessageEvent HEADER_EVENT = new MessageEvent(MessageEventConstants.HEADER_EVENT, MessageEventConstants.HEADER_EVENT_DESC);
  public static final MessageEvent FOOTER_EVENT = new MessageEvent(MessageEventConstants.FOOTER_EVENT, MessageEventConstants.FOOTER_EVENT_DESC);
  public static final MessageEvent INFORMATION_EVENT = new MessageEvent(MessageEventConstants.INFORMATION_EVENT, MessageEventConstants.INFORMATION_EVENT_DESC);
  public static final MessageEvent ERROR_EVENT = new MessageEvent(MessageEventConstants.ERROR_EVENT, MessageEventConstants.ERROR_EVENT_DESC);
  private Message m_message;

  /**
   * Package-private, so code outside this package cannot create events beyond the four shared
   * ones.
   */
  MessageEvent(int type, String description)
  {
    super(type, description);
  }

  protected void finalize()
  {
  }

  public void setMessage(final Message message)
  {
    m_message = message;
  }

  public Message getMessage()
  {
    return m_message;
  }
  
}
