/*
 * Converts between Calendar objects and ISO 8601 strings through one shared instance. Each call
 * builds a fresh ISODate, so no parse state is kept between calls.
 */
package com.drabenix.util;

import java.text.ParseException;
import java.util.Calendar;

public class ISODateParser
{
   private static ISODateParser m_thisInstance;
   private static Object m_lock = new Object();
   
   private ISODateParser()
   {
      
   }
   
   public static ISODateParser getInstance()
   {
      if(m_thisInstance == null)
      {
         synchronized(m_lock)
         {
            if(m_thisInstance == null)
            {
               m_thisInstance = new ISODateParser();
            }
         }
      }
      return m_thisInstance;
   }

   public String parse(Calendar cal)
   {
      // Formatting writes the offset in effect at the calendar's time, daylight saving included.
      return new ISODate(cal).toString();
   }

   /**
    * A string starting with P gives a Calendar built from the duration's field values rather than
    * a point in time.
    */
   public Calendar parse(String paDate) throws ParseException
   {
      return new ISODate(paDate).getCalendar();
   }

}
