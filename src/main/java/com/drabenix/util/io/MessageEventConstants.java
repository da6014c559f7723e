/*
 * Integer type codes that incoming Message types are compared against, and the descriptions used
 * to build the matching shared MessageEvent instances.
 */
package com.drabenix.util.io;

public interface MessageEventConstants
{

  public static final int HEADER_EVENT = 0x01;

  public static final int INFORMATION_EVENT = 0x02;

  public static final int ERROR_EVENT = 0x03;

  /**
   * Marks the end of the data, so a reader treats any byte after it as a malformed stream.
   */
  public static final int FOOTER_EVENT = 0x04;

  public static final String HEADER_EVENT_DESC = "HEADER EVENT DESC";

  public static final String INFORMATION_EVENT_DESC = "INFORMATION EVENT DESC";

  public static final String ERROR_EVENT_DESC = "ERROR EVENT DESC";

  public static final String FOOTER_EVENT_DESC = "FOOTER EVENT DESC";
}
