/*
 * Parses a version string such as "1.4.2_05" into major, minor, teeny and revision numbers, and
 * orders versions by those numbers in turn, while toString returns the text as given. The
 * constructor stores the string and delimiter before calling parse, which reads both.
 */
package com.drabenix.util;

public
class Version
  implements Comparable
{
  public static final Version JRE_1_4_2_05 = new Version("1.4.2_05");
  
  private String m_lexical;
  private String m_delimiter;
  private int    m_major;
  private int    m_minor;
  private int    m_teeny;
  private int    m_revision;
  
  private static final String DEFAULT_DELIMITER = "_";
  private static final String VERSION_DELIMITER = ".";
  
  public
  Version(String version)
  {
    this(version, DEFAULT_DELIMITER);
  }
  
  public
  Version(String version, String delimiter)
  {
    super();
    
    assert(version != null)   : "Version(): version is null.";
    assert(delimiter != null) : "Version(): delimiter is null.";
    
    m_lexical   = version;
    m_delimiter = delimiter;
    
    // parse reads m_lexical and m_delimiter, so both must be set before this call.
    parse();
  }
  
  /* inheritDoc. */
  @Override
  public
  int compareTo(Object o)
  {
    Version v = (Version) o;
    
    int c = 0;
    
    // A null argument ranks below any version, giving 1.
    if (v == null)
    {
      c = 1;
    }
    else
    if (this == o)
    {
      c = 0;
    }
    else
    {
      // The fields are compared in turn, so 1.4.10 is below 1.5.0 and 1.8.0_292 below 1.8.1.
      c = Integer.compare(m_major, v.m_major);
      c = (c != 0) ? c : Integer.compare(m_minor, v.m_minor);
      c = (c != 0) ? c : Integer.compare(m_teeny, v.m_teeny);
      c = (c != 0) ? c : Integer.compare(m_revision, v.m_revision);
    }
    
    return c;
  }
  
  /* inheritDoc. */
  public
  String toString()
  {
    return m_lexical;
  }
  
  protected
  void parse()
  {
    int pan = 0;
    int pos = 0;
    
    // A non-numeric component stops parsing; fields already read keep their values and the rest
    // stay 0.
    try
    {
      int delim = m_lexical.indexOf(m_delimiter);
      
      int part = 0;
      
      do
      {
        pos = m_lexical.indexOf(VERSION_DELIMITER, pan);
        
        if (pos == -1)
        {
          // With no dots left, the component ends at the delimiter, or at the end of the text if
          // there is none; for "1.4.2_05" the third pass reads "2" from index 4 to 5.
          if (delim > -1)
          {
            pos = delim;
            
            if (pos < pan)
            {
              // Once pan has passed the delimiter, every dotted part is read; in "1.4.2_05" this
              // happens at pan 6.
              break;
            }
          }
          
          else
          {
            pos = m_lexical.length();
          }
        }
        
        int comp = Integer.parseInt(m_lexical.substring(pan, pos));
        
        // Components after the third are parsed but not stored.
        switch(part++)
        {
          case 0:
          { 
            m_major = comp;
            break;
          }
          
          case 1:
          {
            m_minor = comp;
            break;
          }
          
          case 2:
          {
            m_teeny = comp;
            break;
          }
        }
        
        pan = pos+1;
      }
      while(pos != m_lexical.length());
      
      // The revision is the run of digits right after the delimiter, so "_05" gives 5; without a
      // delimiter it stays 0.
      if (delim > -1)
      {
        int p = delim;
        
        while((p+1)<m_lexical.length() && Character.isDigit(m_lexical.charAt(p+1)))
        {
          p++;
        }
        
        m_revision = Integer.parseInt(m_lexical.substring(delim+1,p+1));
      }
    }
    
    catch(NumberFormatException e)
    {
    }
  }
}
