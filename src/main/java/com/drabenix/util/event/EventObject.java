/*
 * An immutable event that pairs a numeric code with a description, which toString joins into one
 * line.
 */
package com.drabenix.util.event;

import java.io.Serializable;

/**
 * An event with a numeric code and a description.
 */
public class EventObject implements Event, Serializable {
   private final int m_eventCode;
   private final String m_description;

   public EventObject(int eventCode, String description) {
      m_eventCode = eventCode;
      m_description = description;
   }

   public int getEventCode() {
      return m_eventCode;
   }

   public String toString() {
      // For description "Pool closed" and code 6 this gives "Pool closed (6)"; a null description
      // prints as "null".
      return m_description + " (" + m_eventCode + ")";
   }
}
