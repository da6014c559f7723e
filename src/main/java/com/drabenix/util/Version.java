package com.drabenix.util;

public
class Version
  implements Comparable
{
  /**
   * Parses as major 1, minor 4, teeny 2, revision 5.
   */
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
    
    parse();
  }
  
  /* inheritDoc. */
  @Override
  public
  int compareTo(Object o)
  {
    // The cast runs before the null check; a non-Version argument throws ClassCastException.
    Version v = (Version) o;
    
    int c = 0;
    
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
      // Weighted sum with weights 1000, 100, 10 and 1, so it only orders correctly while minor <
      // 10, teeny < 10 and revision < 10. For example 1.4.2_05 gives 1425, but 1.4.10 gives 1500
      // and outranks 1.5.0 at 1500 by tie.
      int lhs = m_major*1000 + m_minor*100 + m_teeny*10 + m_revision;
      int rhs = v.m_major*1000 + v.m_minor*100 + v.m_teeny*10 + v.m_revision;
      
      c = (lhs > rhs) ? 1 : (lhs < rhs) ? -1 : 0;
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
    
    try
    {
      int delim = m_lexical.indexOf(m_delimiter);
      
      int part = 0;
      
      do
      {
        // Each pass reads one dot-separated number from pan up to the next '.'. The last one ends
        // at the delimiter if present, otherwise at the end of the string.
        pos = m_lexical.indexOf(VERSION_DELIMITER, pan);
        
        if (pos == -1)
        {
          if (delim > -1)
          {
            pos = delim;
            
            // A dot after the delimiter leaves pos < pan; the loop stops there and keeps what was
            // parsed.
            if (pos < pan)
            {
              break;
            }
          }
          
          else
          {
            pos = m_lexical.length();
          }
        }
        
        int comp = Integer.parseInt(m_lexical.substring(pan, pos));
        
        // Numbers after the third dotted part are parsed but discarded.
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
      
      if (delim > -1)
      {
        int p = delim;
        
        // The revision is the run of digits directly after the delimiter; trailing non-digits are
        // ignored.
        while((p+1)<m_lexical.length() && Character.isDigit(m_lexical.charAt(p+1)))
        {
          p++;
        }
        
        // For "1.4.2_05" this is "05", which parses to 5.
        m_revision = Integer.parseInt(m_lexical.substring(delim+1,p+1));
      }
    }
    
    catch(NumberFormatException e)
    {
    }
  }
}
