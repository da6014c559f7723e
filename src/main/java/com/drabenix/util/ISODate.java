package com.drabenix.util;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class ISODate
{
   private static final char DURATION_START_CHAR = 'P';
   private static final char DURATION_HOURS_CHAR = 'H';
   private static final char DURATION_SECONDS_CHAR = 'S';
   private static final char DURATION_YEAR_CHAR = 'Y';
   private static final char DURATION_DAY_CHAR = 'D';
   private static final char DURATION_MINUTES_CHAR = 'M';
   private static final char DURATION_MONTH_CHAR = 'M';
   private static final char DURATION_TIME_CHAR = 'T';
   private static final int YEAR_OF_EPOCH = 1970;
   private boolean m_hasTimeZone;
   private Calendar m_calendar;

   // Helpers
   protected static final int MILLIS_PER_HOUR = 1000 * 60 * 60;
   protected static final int MILLIS_PER_MINUTE = 1000 * 60;
   protected static final String ZERO_BUFFER_CHAR = "0";
   protected static final String DECIMAL_PERIOD = ".";
   protected static final String DATE_TIME_SEPARATOR = "T";
   protected static final String DATE_TIME_FIELD_SEPARATOR = ":";
   protected static final String NEGATIVE_SIGN = "-";
   protected static final String POSITIVE_SIGN = "+";
   protected static final String ZULU_TIME_ZONE = "Z";

   /**
    * Create an ISODate object containing the given ISO 8601 compliant date string
    * converted to a Calendar.
    */
   public ISODate(String date) throws ParseException
   {
      // A string whose first character is 'P' yields a duration held as a Calendar rather than a
      // point in time.
      m_calendar = parse(date);
   }

   /**
    * Create an ISODate object containing the given Calendar.
    */
   public ISODate(Calendar cal)
   {
      m_calendar = cal;
   }

   /**
    * Create an ISODate object containing the given char array containing
    * an ISO 8601 compliant time representation converted to a Calendar.
    */
   public ISODate(char[] cal) throws ParseException
   {
      // Only the time of day is read; the date fields stay at the zeroed values set in parseTime.
      m_calendar = parseTime(cal);
   }

   public Calendar getCalendar()
   {
      return m_calendar;
   }

   public String toString()
   {
      return parse(m_calendar);
   }

   /**
    * Format the given Calendar as an ISO 8601 date/time string, including
    * fractional seconds and the time zone offset in effect, or "Z" when it is 0.
    */
   protected String parse(Calendar date)
   {
      StringBuffer buffer = new StringBuffer();

      // The zone offset plus the daylight saving offset in effect at this date is written out.
      int offset = date.get(Calendar.ZONE_OFFSET) + date.get(Calendar.DST_OFFSET);
      int year = date.get(Calendar.YEAR);
      int month = date.get(Calendar.MONTH);
      int day = date.get(Calendar.DATE);
      int hours = date.get(Calendar.HOUR_OF_DAY);
      int minutes = date.get(Calendar.MINUTE);
      int seconds = date.get(Calendar.SECOND);
      int milliseconds = date.get(Calendar.MILLISECOND);

      buffer.append(Integer.toString(year)).append(NEGATIVE_SIGN);
      // Calendar months start at 0, so one is added to print January as 01.
      month = month + 1;
      buffer.append(makeNumber(month));
      buffer.append(NEGATIVE_SIGN).append(makeNumber(day)).append(DATE_TIME_SEPARATOR).append(makeNumber(hours));
      buffer.append(DATE_TIME_FIELD_SEPARATOR).append(makeNumber(minutes)).append(DATE_TIME_FIELD_SEPARATOR).append(makeNumber(seconds));
      // The fraction is always written, so a round second gives "12:30:05.0" rather than
      // "12:30:05".
      buffer.append(DECIMAL_PERIOD).append(makeMilliNumber(milliseconds));

      // A zero offset is written as "Z".
      if (offset != 0)
      {
         boolean isUnderZero = offset < 0;
         if (isUnderZero)
         {
            offset = offset * -1;
            buffer.append(NEGATIVE_SIGN);
         }
         else
         {
            buffer.append(POSITIVE_SIGN);
         }
         // Worked example: 19800000 ms gives 5 hours with 1800000 ms left over, which is 30
         // minutes, so the suffix is "+05:30".
         int hourOffset = offset / MILLIS_PER_HOUR;
         int minuteOffSet = (offset - (hourOffset * MILLIS_PER_HOUR)) / MILLIS_PER_MINUTE;
         buffer.append(makeNumber(hourOffset)).append(DATE_TIME_FIELD_SEPARATOR).append(makeNumber(minuteOffSet));
      }
      else
      {
         buffer.append(ZULU_TIME_ZONE);
      }

      return buffer.toString();
   }

   /**
    * Make a string containing a number that was less that 10 have a 0 in front of it.
    */
   private String makeNumber(int num)
   {
      StringBuffer buffer = new StringBuffer();
      // Only one zero is ever added, so the result is padded to two digits and larger values print
      // unchanged.
      if (num < 10)
      {
         buffer.append(ZERO_BUFFER_CHAR);
      }
      buffer.append(Integer.toString(num));
      return buffer.toString();
   }

   /**
    * Make a string for the fractional seconds: padded with leading zeros to
    * three digits, with up to two trailing zeros dropped.
    */
   private String makeMilliNumber(int num)
   {
      StringBuffer buffer = new StringBuffer();
      // The zeros are chosen from the value before any trailing zeros are dropped, so 5 becomes
      // "005" and 50 becomes "05".
      if (num < 100)
      {
         buffer.append(ZERO_BUFFER_CHAR);
      }
      if (num < 10)
      {
         buffer.append(ZERO_BUFFER_CHAR);
      }
      // Trailing zeros are removed at most twice, so 120 becomes "012" and 0 stays "000".
      if (num % 10 == 0)
      {
         num = num / 10;
      }
      // Worked example: 100 becomes 10 and then 1, printed as "1"; 230 becomes 23, printed as
      // "23".
      if (num % 10 == 0)
      {
         num = num / 10;
      }
      buffer.append(Integer.toString(num));
      return buffer.toString();
   }

   /**
    * Parse a ISO 8601 compliant Date.  date must be in the extended notation defined by
    * the ISO 8601 and should look like one these:<br>
    * CCYY<br>
    * CCYY-MM<br>
    * CCYY-MM-DD<br>
    * An optional time-range must be preceded by a T such as:<br>
    * CCYY-MM-DDTHH:MM<br>
    * CCYY-MM-DDTHH:MM:SS<br>
    * CCYY-MM-DDTHH:MM:SS.sss<br>
    * An optional time zone information can be given:<br>
    * +HH:MM<br>
    * -HH:MM<br>
    * A string starting with P is parsed as a duration.
    * @param date ISO 8601 compliant date string
    * @return an Calendar object for the date.
    * @exception ParseException thrown if the date is not a valid ISO 8601 date.
    */
   protected Calendar parse(String date) throws ParseException
   {
      Calendar calendar = null;
      // Since we can't tell based on length, we must grab this first.
      if (DURATION_START_CHAR == date.charAt(0))
      {
         calendar = parseDuration(date);
         return calendar;
      }
      // If the duration was not found we will parse the date/time
      calendar = Calendar.getInstance();
      // Every field is reset first so that parts missing from the input take their first value
      // (January, day 1, midnight) and not values from the current time.
      calendar.set(0, 0, 1, 0, 0, 0);
      calendar.set(Calendar.MILLISECOND, 0);


      StringBuffer dateBuff = new StringBuffer(date);
      StringBuffer timeZone = null;

      // The last '+' and the last '-' are taken as offset candidates; the '-' signs between date
      // parts are ruled out later by their position before the T.
      int timeModifier1 = date.lastIndexOf(POSITIVE_SIGN);
      int timeModifier2 = date.lastIndexOf(NEGATIVE_SIGN);
      int timemarker = date.indexOf(DATE_TIME_SEPARATOR);
      // Input with a '+', a '-' and a T where that '-' comes after the T is rejected, because it
      // would have two offset signs.
      boolean validLocationForSign = !((timeModifier1 >= 0) && (timeModifier2 >= 0) && (timemarker < timeModifier2));

      if (!validLocationForSign)
      {
         throw new ParseException("Invalid ISO 8601 Format: " + date, timeModifier1);
      }
      // A '+' is taken as the zone start without comparing its position to the T.
      if ((timeModifier1 >= 0) && (timemarker >= 0))
      {
         timeZone = new StringBuffer(dateBuff.toString().substring(timeModifier1));
         dateBuff.delete(timeModifier1, dateBuff.length());
         // This sets the instance field, so the flag depends on the last string this object
         // parsed.
         m_hasTimeZone = true;
      }
      else
      {
         // a negative offset only counts when it comes after the T
         if ((timeModifier2 >= 0) && (timemarker >= 0) && (timemarker < timeModifier2))
         {
            timeZone = new StringBuffer(dateBuff.toString().substring(timeModifier2));
            dateBuff.delete(timeModifier2, dateBuff.length());
            m_hasTimeZone = true;
         }
      }

      StringBuffer time = null;
      boolean hasTime = false;

      if (timemarker >= 0)
      {
         // The time is cut out only after the zone has been removed, so it holds no offset text.
         time = new StringBuffer(dateBuff.toString().substring(timemarker + 1));
         dateBuff.delete(timemarker, dateBuff.length());
         hasTime = true;
      }

      //lets process the date.
      parseDate(dateBuff, calendar);

      // With a trailing 'Z' the time goes to parseTime(char[]), which builds its own Calendar; its
      // zone and time of day are copied into this one.
      if (hasTime && containsZuluIndicator(time))
        {
          Calendar timeOfDay = parseTime(time.toString().toCharArray());
          calendar.setTimeZone(timeOfDay.getTimeZone());
          for (int field : new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND})
             calendar.set(field, timeOfDay.get(field));
          m_hasTimeZone = true;
        }
      else if (hasTime)
       {
         parseTime(time, calendar);
       }

      if (timeZone != null)
      {
         parseTimeZone(timeZone, calendar);
      }

      return calendar;
   }

   private boolean containsZuluIndicator(StringBuffer time)
   {
     return (time.toString().lastIndexOf(ZULU_TIME_ZONE) != -1);
   }

   /*
    * Parses ISO duration
    *
    * @param date The string to parse the date from
    * @return the duration in time.
    */
   private Calendar parseDuration(String date) throws ParseException
   {
      int year = 0;
      int month = 0;
      int day = 0;
      int hour = 0;
      int minute = 0;
      int second = 0;

      // Duration takes the following form
      // P[nY][nM][nD][T[nH][nM][nS]]
      // nY is the number of years
      // nM is the number of months
      // nD is the number of days
      // nH is the number of hours
      // nM is the number of minutes
      // nS is the number of seconds

      // Now we find our TIME_CHAR in the date String
      int timeChar = date.indexOf(DURATION_TIME_CHAR);
      // Now we can grab the two time sections of our duration.
      String durationDate;
      String durationTime;
      if (timeChar > 0)
      {
         // The time section starts only when a T follows the P; a T as the very first character
         // after P is not treated as a separator.
         durationDate = date.substring(1, timeChar);
         durationTime = date.substring(timeChar + 1, date.length());
      }
      else
      {
         durationDate = date.substring(1, date.length());
         durationTime = new String();
      }
      // check to see if the user specified valid input.  If not an
      // exception will be thrown
      validateDuration(durationDate, durationTime);
      // Now lets grab each piece of our duration string
      char currentChar;
      boolean EOF = false;
      StringBuffer numBuff = new StringBuffer();
      int index = 0;
      // Digits that have no designator after them stay in numBuff and are read as part of the time
      // section that follows.
      int EOFIndex = durationDate.length();
      // Lets determine if we have reached the end of the String
      if (EOFIndex < 1)
      {
         EOF = true;
      }

      // Now we can begin to parse our date String while we don't reach the end
      while (!EOF)
      {
         currentChar = durationDate.charAt(index);
         switch (currentChar)
         {
            case DURATION_YEAR_CHAR :
               {
                  // Now we parse our year return value.
                  year = Integer.parseInt(numBuff.toString());
                  numBuff.delete(0, numBuff.length());
                  break;
               }
            case DURATION_DAY_CHAR :
               {
                  // The day return value is returned
                  day = Integer.parseInt(numBuff.toString());
                  numBuff.delete(0, numBuff.length());
                  break;
               }
            // DURATION_MONTH_CHAR and DURATION_MINUTES_CHAR are both 'M', so the meaning of 'M'
            // comes only from which section is being scanned.
            case DURATION_MONTH_CHAR :
               {
                  // The month return value is returned
                  month = Integer.parseInt(numBuff.toString());
                  numBuff.delete(0, numBuff.length());
                  break;
               }
            default :
               {
                  numBuff.append(currentChar);
               }
         }

         //Increment for our loop, seeing if we are at the end of our string.
         index++;
         // We are at the end of the String. The conditional will catch this, and exit the loop.
         if (index >= EOFIndex)
         {
            EOF = true;
         }
      }
      // Time to do the above logic for the time values
      EOF = false;
      index = 0;
      EOFIndex = durationTime.length();
      if (EOFIndex < 1)
      {
         EOF = true;
      }
      while (!EOF)
      {
         currentChar = durationTime.charAt(index);
         switch (currentChar)
         {
            case DURATION_HOURS_CHAR :
               {
                  hour = Integer.parseInt(numBuff.toString());
                  numBuff.delete(0, numBuff.length());
                  break;
               }
            case DURATION_MINUTES_CHAR :
               {
                  minute = Integer.parseInt(numBuff.toString());
                  numBuff.delete(0, numBuff.length());
                  break;
               }
            case DURATION_SECONDS_CHAR :
               {
                  second = Integer.parseInt(numBuff.toString());
                  numBuff.delete(0, numBuff.length());
                  break;
               }
            default :
               {
                  numBuff.append(currentChar);
               }
         }
         index++;
         if (index >= EOFIndex)
         {
            EOF = true;
         }
      }
      // Create the calendar which holds this Data/Time pair
      Calendar duration = new GregorianCalendar(year, month, day, hour, minute, second);
      // Return it for use in our application
      return duration;
   }

   /**
     * Validates the duration according to ISO 8601 specification.
     */
   private void validateDuration(String durationDate, String durationTime)
      throws ParseException
   {

      /*
       * Strings in the ISO 8601 Duration format must follow a few conventions.
       * Our validation checks the duration date and time strings without the
       * leading P character. Each designator may appear at most once, and the
       * designators must appear in the order Y, M, D and H, M, S.
       */

      // First check that no date designator appears twice
      int Y = durationDate.indexOf(DURATION_YEAR_CHAR);
      int M = durationDate.indexOf(DURATION_MONTH_CHAR);
      int D = durationDate.indexOf(DURATION_DAY_CHAR);
      boolean noDuplicates = ((Y == durationDate.lastIndexOf(DURATION_YEAR_CHAR))
         && (M == durationDate.lastIndexOf(DURATION_MONTH_CHAR))
         && (D == durationDate.lastIndexOf(DURATION_DAY_CHAR)));

      if (!noDuplicates)
         throw new ParseException("Invalid ISO 8601 Duration Format(ymd): " + durationDate + DURATION_TIME_CHAR + durationTime, Y);
      // A missing designator takes the position of the one before it, so the order check passes
      // when it is absent.
      if (M == -1)
      {
         M = Y;
      }
      if (D == -1)
      {
         // Worked example: for "1Y2D", Y=1, M=-1 becomes 1, and D=3, so 1<=1<=3 holds.
         D = Math.max(Y, M);
      }
      boolean orderCorrect = ((Y <= M) && (Y <= D) && (M <= D));

      if (!orderCorrect)
         throw new ParseException("Invalid ISO 8601 Duration Format(ymd): " + durationDate + DURATION_TIME_CHAR + durationTime, Y);

      // Now let's run the checks on our duration time
      if (durationTime.length() > 0)
      {
         int H = durationTime.indexOf(DURATION_HOURS_CHAR);
         M = durationTime.indexOf(DURATION_MINUTES_CHAR);
         int S = durationTime.indexOf(DURATION_SECONDS_CHAR);

         noDuplicates = ((H == durationTime.lastIndexOf(DURATION_HOURS_CHAR))
            && (M == durationTime.lastIndexOf(DURATION_MINUTES_CHAR))
            && (S == durationTime.lastIndexOf(DURATION_SECONDS_CHAR)));

         if (!noDuplicates)
         {
            throw new ParseException("Invalid ISO 8601 Duration Format(hms): " + durationDate
               + DURATION_TIME_CHAR + durationTime, 0);
         }
         if (M == -1)
         {
            M = H;
         }
         if (S == -1)
         {
            S = Math.max(H, M);
         }
         orderCorrect = ((H <= M) && (H <= S) && (M <= S));
         if (!orderCorrect)
         {
            throw new ParseException("Invalid ISO 8601 Duration Format(hms): " + durationDate
               + DURATION_TIME_CHAR + durationTime, 0);
         }
      }
   }

   private void parseTimeZone(StringBuffer timeZone, Calendar cal) throws ParseException
   {
      String tz = timeZone.toString();
      // "Z" means UTC; any text after it is rejected.
      if (tz.charAt(0) == ZULU_TIME_ZONE.charAt(0))
      {
         if (tz.length() > 1)
            throw new ParseException("Invalid format of time in time zone modifier (no characters allowed after 'Z' :" + timeZone, 0);
         cal.setTimeZone(getTimeZone(0));
         return;
      }
      char timeOperator = tz.charAt(0);
      tz = tz.substring(1);
      boolean positiveOffset = (POSITIVE_SIGN.charAt(0) == timeOperator);
      long offset = 0;

      java.util.StringTokenizer offsetTokens = new java.util.StringTokenizer(tz, DATE_TIME_FIELD_SEPARATOR);

      try
      {
         // Worked example: "05:30" gives 5*3600000 + 30*60000 = 19800000 ms.
         offset += (Integer.parseInt(offsetTokens.nextToken())) * MILLIS_PER_HOUR;
         if (offsetTokens.hasMoreTokens())
         {
            offset += (Integer.parseInt(offsetTokens.nextToken())) * MILLIS_PER_MINUTE;
         }
         if (!positiveOffset)
         {
            offset = 0 - offset;
         }
         cal.setTimeZone(getTimeZone(offset));
      }
      catch (NumberFormatException nfe)
      {
         throw new ParseException("Invalid format of time in time zone modifier: " + timeZone, 0);
      }
   }

   private TimeZone getTimeZone(long offset)
   {
      // A fixed-offset zone with no DST is built, so the time is read at exactly this offset.
      String id = "";
      String ids[] = TimeZone.getAvailableIDs((int) offset); // all tz's of that offset
      if (ids.length >= 1)
      {
         id = ids[0]; // just use the first id
      }
      // When no zone ID matches the offset, the ID is left empty.
      return new SimpleTimeZone((int) offset, id);
   }

   /**
    * Parse a ISO 8601 compliant time.  time must be in the extended notation defined by
    * the ISO 8601 standard and should look like one these:<br>
    * HH:mm:ss.sss or HH:mm:ss.sssZ or HH:mm:ss.sss offset<br>
    *
    * @param time - The ISO 8601 time to parse.
    * @return a Calendar representation of the time.
    * @exception ParseException - Thrown if the string is not in ISO 8601 format.
    */
   protected Calendar parseTime(char[] time) throws ParseException
   {
      Calendar cal = Calendar.getInstance();
      cal.set(0, 0, 0, 0, 0, 0);
      cal.set(Calendar.MILLISECOND, 0);

      String timeString = String.valueOf(time);
      // A '-' is looked for before '+' or 'Z', and it is searched from the start of the string
      // because the input holds only a time.
      int offsetSignIndex = timeString.indexOf(NEGATIVE_SIGN);
      if (offsetSignIndex == -1)
      {
         offsetSignIndex = timeString.indexOf(POSITIVE_SIGN);
      }
      if (offsetSignIndex == -1)
      {
         offsetSignIndex = timeString.indexOf(ZULU_TIME_ZONE);
      }
      String timePart = timeString;
      String timeZonePart = new String();
      if (offsetSignIndex != -1)
      {
         timePart = timeString.substring(0, offsetSignIndex);
         timeZonePart = timeString.substring(offsetSignIndex, timeString.length());
         StringBuffer timeZoneBuff = new StringBuffer(timeZonePart);
         // The zone is set before the fields are, so the hour and minute are read in that zone.
         parseTimeZone(timeZoneBuff, cal);
      }

      StringBuffer timeBuff = new StringBuffer(timePart);
      parseTime(timeBuff, cal);

      return cal;
   }

   private void parseTime(StringBuffer time, Calendar cal) throws ParseException
   {
      int length = time.length();
      String timeString = time.toString();


      // The length is checked on the whole string, so 5 means "HH:MM", 8 means "HH:MM:SS", and 10
      // to 12 add a fraction of one to three digits.
      verifyISOTimeLength(length, timeString);


      try
      {
         StringTokenizer timeTokens;
         timeTokens = new StringTokenizer(timeString, DATE_TIME_FIELD_SEPARATOR);
         cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeTokens.nextToken()));
         if (timeTokens.hasMoreTokens())
         {
            cal.set(Calendar.MINUTE, Integer.parseInt(timeTokens.nextToken()));
            if (timeTokens.hasMoreTokens())
            {
               String secondsString = timeTokens.nextToken();
               int decimalPeriodAt = secondsString.indexOf(DECIMAL_PERIOD);
               // A period at index 0 does not start a fraction, and parseInt then rejects the
               // seconds text.
               if (decimalPeriodAt > 0)
               {
                  addMillisecondsToCalendar(secondsString, decimalPeriodAt, timeString, cal);
                  secondsString = secondsString.substring(0, decimalPeriodAt);
               }
               cal.set(Calendar.SECOND, Integer.parseInt(secondsString));
            }
         }
         else
         {
            // An hour with no minutes is rejected; the length check alone would allow only lengths
            // that are not 2.
            throw new ParseException("Invalid format of time in string: " + timeString, 0);
         }
      }
      catch (NumberFormatException nfe)
      {
         throw new ParseException("Invalid format of time in string: " + timeString, 0);
      }

   }

   private void verifyISOTimeLength(int length, String timeString) throws ParseException
   {
      boolean validTimeLength = ((length == 5)
         || (length == 8)
         || (length == 9)
         || (length == 10)
         || (length == 11)
         || (length == 12));
      if (!validTimeLength)
      {
         throw new ParseException("Invalid format of time in string: " + timeString, 0);
      }
   }

   private void addMillisecondsToCalendar(String secondsString, int decimalPeriodAt, String time, Calendar cal)
      throws ParseException
   {
      char[] milliseconds = secondsString.substring(decimalPeriodAt + 1).toCharArray();
      if (milliseconds.length > 3)
      {
         throw new ParseException("Invalid format of time in string: " + time, 0);
      }

      // Worked example: "5" gives 500 ms and "05" gives 50 ms, so the digits are read as place
      // values, not as an integer.
      cal.set(Calendar.MILLISECOND,
         (milliseconds.length > 0 ? Integer.parseInt(String.valueOf(milliseconds[0])) * 100 : 0)
         + (milliseconds.length > 1 ? Integer.parseInt(String.valueOf(milliseconds[1])) * 10 : 0)
         + (milliseconds.length > 2 ? Integer.parseInt(String.valueOf(milliseconds[2])) : 0));
   }

   private void parseDate(StringBuffer date, Calendar calendar) throws ParseException
   {
      int length = date.length();
      String dateString = date.toString();

      // The name says the opposite of what it tests: it returns true when the length is not
      // allowed.
      if (isDateLengthValid(length))
         throw new ParseException("Invalid format of date in string: " + dateString, 0);

      StringTokenizer dateTokens = new StringTokenizer(dateString, NEGATIVE_SIGN);
      try
      {
         // A five-character date with no year keeps the year at 1970.
         if (length != 5)
         {
            calendar.set(Calendar.YEAR, Integer.parseInt(dateTokens.nextToken()));
         }
         else
         {
            calendar.set(Calendar.YEAR, YEAR_OF_EPOCH);
         }
         if (dateTokens.hasMoreTokens())
         {
            calendar.set(Calendar.MONTH, Integer.parseInt(dateTokens.nextToken()) - 1);
            if (dateTokens.hasMoreTokens())
            {
               calendar.set(Calendar.DATE, Integer.parseInt(dateTokens.nextToken()));
            }
         }
      }
      catch (NumberFormatException nfe)
      {
         throw new ParseException("Invalid format of date in string: " + dateString, 0);
      }
   }

   private boolean isDateLengthValid(int length)
   {
      // Allowed lengths are 4 for CCYY, 7 for CCYY-MM and 10 for CCYY-MM-DD, plus 5 and 15.
      return ((length != 4)
         && (length != 5)
         && (length != 7)
         && (length != 10)
         && (length != 15));
   }

   public boolean hasTimeZone()
   {
      return m_hasTimeZone;
   }

}
