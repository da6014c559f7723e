package com.drabenix.util.xml;

import com.drabenix.util.UnsyncStringBuffer;

import java.io.IOException;
import java.io.Writer;

/**
 * Holds the markup tokens used by this package and the static helpers that escape text for element
 * content, attribute values, CDATA sections, comments and processing instructions. Each escaping
 * routine comes in overloads for StringBuffer, UnsyncStringBuffer and Writer, and the overloads
 * are meant to produce identical output.
 */
public final class XMLConstants {
	
	public static final char AMPERSAND = '&';
    public static final char NAMESPACE_SEPARATOR = ':';
    public static final char NAMESPACE_DELIMITER = ':';
    
    public static final char TAG_CLOSER = '>';
    public static final char TAG_OPENER = '<';
    public static final String TAG_TERMINATOR1 = "/>";
    public static final String TAG_TERMINATOR2 = "</";
    
    public static final char SPACE = ' ';

    public static final String ATTRIBUTE_OPENER = "=\"";
    public static final String ATTRIBUTE_CLOSER = "\"";
    
    public static final String CDATA_OPENER = "<![CDATA[";
    public static final String CDATA_CLOSER = "]]>";
    /**
     * Kept in sync with CDATA_CLOSER. Searches over an UnsyncStringBuffer use this char-array
     * form.
     */
    public static final char[] CDATA_CLOSER_CHAR_ARRAY = CDATA_CLOSER.toCharArray();

    public static final String COMMENT_OPENER = "<!--";
    public static final String COMMENT_CLOSER = "-->";
    
    /**
     * Chars strictly greater than this value are written as numeric references, and chars up to
     * and including it are copied as they are.
     */
    public static final char ASCII_LIMIT = 127;
    public static final String UNICODE_PREFIX = "&#";
    
    public static final String ENCODED_AMPERSAND = "&amp;";
    public static final String ENCODED_TAG_OPENER = "&lt;";
    public static final String ENCODED_TAG_CLOSER = "&gt;";

    public static final String DOCTYPE_OPENER = "<!DOCTYPE";
    public static final String DOCTYPE_CLOSER = ">";
    
    public static final String PI_OPENER = "<?";
    public static final String PI_CLOSER = "?>";
    
    public static final String NAMESPACE_MAP = "xmlns:";
    public static final String NAMESPACE_DEFAULT_MAP = "xmlns";
    public static final String NAMESPACE_ID = "xmlns:tig";
    public static final String NAMESPACE = "http://www.xmlvendor.example/product/namespaces";

    public static final String DEFAULT_PROLOG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    public static final String UTF16_PROLOG = "<?xml version=\"1.0\" encoding=\"UTF-16\"?>";
    public static final String TIG_NAMESPACE = "tig";
    public static final String PI_DATA_START = "(\'";
    public static final String PI_DATA_END = "\')";
    /**
     * Each of these three replaces only the final '>' of its terminator, which is enough to stop
     * the terminator from being recognised.
     */
    public static final String ENC_CDATA_TERM = "]]&gt;";
    public static final String ENC_COMMENT_TERM = "--&gt;";
    public static final String ENC_PI_TERM = "?&gt;";
    /**
     * Joined with an encoding name and XMLDECL_CLOSER to build a declaration, with the name in
     * between.
     */
    public static final String XMLDECL_OPENER = "<?xml version=\"1.0\" encoding=\"";
    public static final String XMLDECL_CLOSER = "\"?>";
    public static final String XML_OPENER = "<?xml";
    public static final String XML_CLOSER = "?>";

    
    public static final String DEFAULT_ENCODING = "UTF-8";
    public static final String SYSTEM = "SYSTEM";
    public static final String PUBLIC = "PUBLIC";
    public static final String DOCTYPE_MARKUP_OPENER = "[";
    public static final String DOCTYPE_MARKUP_CLOSER = "]";

    public static final String ENC_DOUBLE_QUOTE = "&quot;";
    public static final String ENC_SINGLE_QUOTE = "&apos;";

    // XML declaration attribute names
    public static final String ENCODING = "encoding";
    public static final String VERSION = "version";
    public static final String STANDALONE = "standalone";

    
    /**
     * Escaping routine for XML Strings.
     *
     * @param s String to be escaped from XML characters
     * @return escaped String
     */
    public static String encodeXMLValue(String s) {
        // A null s throws NullPointerException here, before the null check in the overload is ever
        // reached. The initial capacity is only a hint, since escaping can make the output longer.
        UnsyncStringBuffer strbuf = new UnsyncStringBuffer(s.length());
        XMLConstants.encodeXMLValue(strbuf, s);
        return strbuf.toString();
    }

    /**
     * Escaping routine for XML Strings
     *
     * @param strbuf StringBuffer to append the the data into
     * @param s String to be escaped from XML characters
     */
    public static void encodeXMLValue(StringBuffer strbuf, String s) {
        // A null string appends nothing. The characters <, >, & and " become entity references,
        // and any char above ASCII_LIMIT becomes a decimal character reference. For example, "a<é"
        // becomes "a&lt;&#233;". A surrogate pair gets one reference for its code point.
        if (s == null) return;
        final int ii = s.length();
        for (int i = 0; i < ii; i++) {
            char ch = s.charAt(i);
            if (ch == '<')
                strbuf.append(ENCODED_TAG_OPENER);
            else if (ch == '>')
                strbuf.append(ENCODED_TAG_CLOSER);
            else if (ch == '&')
                strbuf.append(ENCODED_AMPERSAND);
            else if (ch == '"')
                strbuf.append("&quot;");
            else if (ch > ASCII_LIMIT) {
                // one reference for the whole code point, so a surrogate pair takes two chars
                final int codePoint = Character.codePointAt(s, i);
                strbuf.append(UNICODE_PREFIX);
                strbuf.append(codePoint);
                strbuf.append(';');
                i += Character.charCount(codePoint) - 1;
            } else
                strbuf.append(ch);
        }
    }

    /**
     * Escaping routine for XML Strings
     *
     * @param strbuf StringBuffer to append the the data into
     * @param s String to be escaped from XML characters
     */
    public static void encodeXMLValue(UnsyncStringBuffer strbuf, String s) {
        // Must stay identical in behaviour to the StringBuffer overload above.
        if (s == null) return;
        final int ii = s.length();
        for (int i = 0; i < ii; i++) {
            char ch = s.charAt(i);
            if (ch == '<')
                strbuf.append(ENCODED_TAG_OPENER);
            else if (ch == '>')
                strbuf.append(ENCODED_TAG_CLOSER);
            else if (ch == '&')
                strbuf.append(ENCODED_AMPERSAND);
            else if (ch == '"')
                strbuf.append("&quot;");
            else if (ch > ASCII_LIMIT) {
                // one reference for the whole code point, so a surrogate pair takes two chars
                final int codePoint = Character.codePointAt(s, i);
                strbuf.append(UNICODE_PREFIX);
                strbuf.append(codePoint);
                strbuf.append(';');
                i += Character.charCount(codePoint) - 1;
            } else
                strbuf.append(ch);
        }
    }

    /**
     * Escaping routine for XML Strings
     *
     * @param strbuf StringBuffer to append the the data into
     * @param s String to be escaped from XML characters
     * @param offset index to start escaping
     * @param len    length of the segment
     */
    public static void encodeXMLValue(UnsyncStringBuffer strbuf, char[] s, int offset, int len) {
        // Encodes only s[offset] through s[offset + len - 1]. The caller must keep that range
        // inside the array.
        if (s == null) return;
        final int ii = offset + len;
        for(int i = offset; i < ii; i++) {
            char ch = s[i];
            if (ch == '<')
                strbuf.append(ENCODED_TAG_OPENER);
            else if (ch == '>')
                strbuf.append(ENCODED_TAG_CLOSER);
            else if (ch == '&')
                strbuf.append(ENCODED_AMPERSAND);
            else if (ch == '"')
                strbuf.append("&quot;");
            else if (ch > ASCII_LIMIT) {
                // one reference for the whole code point, so a surrogate pair takes two chars
                final int codePoint = Character.codePointAt(s, i, ii);
                strbuf.append(UNICODE_PREFIX);
                strbuf.append(codePoint);
                strbuf.append(';');
                i += Character.charCount(codePoint) - 1;
            } else
                strbuf.append(ch);
        }
    }

    /**
     * Escaping routine for XML Strings
     *
     * @param out Writer to write the the data into
     * @param s String to be escaped from XML characters
     */
    public static void encodeXMLValue(Writer out, String s) throws IOException {
        // Must stay identical in behaviour to the StringBuffer overload above. The code point is
        // written through String.valueOf, because Writer.write(int) would write a single char
        // instead of its decimal digits.
        if (s == null) return;
        final int ii = s.length();
        for (int i = 0; i < ii; i++) {
            final char ch = s.charAt(i);
            if (ch == '<')
                out.write(ENCODED_TAG_OPENER);
            else if (ch == '>')
                out.write(ENCODED_TAG_CLOSER);
            else if (ch == '&')
                out.write(ENCODED_AMPERSAND);
            else if (ch == '"')
                out.write("&quot;");
            else if (ch > ASCII_LIMIT) {
                final int codePoint = Character.codePointAt(s, i);
                out.write(UNICODE_PREFIX);
                out.write(String.valueOf(codePoint));
                out.write(';');
                i += Character.charCount(codePoint) - 1;
            } else
                out.write(ch);
        }

    }
    /**
     * A null s throws NullPointerException when the buffer is sized.
     */
    public static String encodeCDATASection(String s) {
        UnsyncStringBuffer strbuf = new UnsyncStringBuffer(s.length());
        XMLConstants.encodeCDATASection(strbuf, s);
        return strbuf.toString();
    }


    /**
     * Replaces every "]]>" with "]]&gt;" so the text cannot end an enclosing CDATA section early.
     * For example, "x]]>y" becomes "x]]&gt;y". A null string appends nothing.
     */
    public static void encodeCDATASection(StringBuffer strbuf, String s) {
        if (s != null) {
            int beg_term = s.indexOf(CDATA_CLOSER);
            int prev_term = 0;
            while (beg_term >= 0) {
                strbuf.append(s.substring(prev_term, beg_term));
                strbuf.append(ENC_CDATA_TERM);
                // The search resumes after the whole match, so input such as "]]>]]>" gives two
                // separate replacements.
                prev_term = beg_term+CDATA_CLOSER.length();
                beg_term = s.indexOf(CDATA_CLOSER, prev_term);
            }
            strbuf.append(s.substring(prev_term));
        }
    }

    /**
     * Appends a string to the buffer as CDATA content, escaping any
     * CDATA closing sequences it contains.
     *
     * @param strbuf  the string buffer to use to encode the cdata string
     * @param data the string to encode
     */
    public static void encodeCDATASection(UnsyncStringBuffer strbuf, String data) {
        // A null value passes len 0, and the delegate then appends nothing because it checks for
        // null itself.
        encodeCDATASection(strbuf, data, 0, data == null ? 0 : data.length());
    }

    /**
     * Appends a subset of a string to the buffer as CDATA content, escaping
     * any CDATA closing sequences it contains.
     *
     * @param strbuf  the string buffer to use to encode the cdata string
     * @param data the string to encode
     * @param offset the starting position of the subset.
     * @param len the length of the subset.
     */
    public static void encodeCDATASection(UnsyncStringBuffer strbuf, String data, int offset, int len) {
        // Only the slice from offset to offset + len is copied. The search starts at offset, and a
        // closer that ends past end is not treated as a match. For example, "a]]>b" with offset 0
        // and len 5 appends "a]]&gt;b", and with len 3 appends "a]]".
        if (data != null) {
            // Every CDATA section we see needs to be escaped with XML escape sequence
            final int end = offset + len;
            // Searching from offset means a closer that starts before the slice is never matched.
            int beg_term = data.indexOf(CDATA_CLOSER, offset);
            int prev_term = offset;
            while (beg_term >= 0 && beg_term + CDATA_CLOSER.length() <= end) {
                // output the chars up to the CDATA_CLOSER sequence:
                strbuf.append(data.substring(prev_term, beg_term));
                strbuf.append(ENC_CDATA_TERM);
                prev_term = beg_term+CDATA_CLOSER.length();
                beg_term = data.indexOf(CDATA_CLOSER, prev_term);
            }
            strbuf.append(data.substring(prev_term, end));
        }
    }

    /**
     * Same rule as the String overload. It searches with the char-array form of the closer.
     */
    public static void encodeCDATASection(UnsyncStringBuffer strbuf, UnsyncStringBuffer data) {
        if (data != null) {
            int beg_term = data.indexOf(CDATA_CLOSER_CHAR_ARRAY);
            int prev_term = 0;
            while (beg_term >= 0) {
                strbuf.append(data.substring(prev_term, beg_term));
                strbuf.append(ENC_CDATA_TERM);
                prev_term = beg_term+CDATA_CLOSER.length();
                beg_term = data.indexOf(CDATA_CLOSER_CHAR_ARRAY, prev_term);
            }
            strbuf.append(data.substring(prev_term));
        }
    }

    /**
     * Writes a string as CDATA content, escaping any CDATA closing
     * sequences it contains.
     *
     * @param out  the Writer to use to encode the cdata string
     * @param s the string to encode
     */
    public static void encodeCDATASection(Writer out, String s) throws IOException {
        // Same rule as the StringBuffer overload, written to out in pieces.
        if (s != null) {
            int beg_term = s.indexOf(CDATA_CLOSER);
            int prev_term = 0;
            while (beg_term >= 0) {
                out.write(s.substring(prev_term, beg_term));
                out.write(ENC_CDATA_TERM);
                prev_term = beg_term+CDATA_CLOSER.length();
                beg_term = s.indexOf(CDATA_CLOSER, prev_term);
            }
            out.write(s.substring(prev_term));
        }
    }

    /**
     * A null com throws NullPointerException when the buffer is sized.
     */
    public static String encodeComment(String com) {
        UnsyncStringBuffer strbuf = new UnsyncStringBuffer(com.length());
        XMLConstants.encodeComment(strbuf, com);
        return strbuf.toString();
    }


    /**
     * Puts a space after each hyphen that is followed by another hyphen or ends the text, so the
     * text cannot close an enclosing comment or hold "--". A null string appends nothing.
     */
    public static void encodeComment(StringBuffer strbuf, String s) {
        if (s != null) {
            int beg_term = s.indexOf("--");
            int prev_term = 0;
            while (beg_term >= 0) {
                strbuf.append(s.substring(prev_term, beg_term + 1));
                strbuf.append(SPACE);
                prev_term = beg_term + 1;
                beg_term = s.indexOf("--", prev_term);
            }
            strbuf.append(s.substring(prev_term));
            if (s.endsWith("-")) strbuf.append(SPACE);
        }
    }

    public static void encodeComment(UnsyncStringBuffer strbuf, String s) {
        if (s != null) {
            int beg_term = s.indexOf("--");
            int prev_term = 0;
            while (beg_term >= 0) {
                strbuf.append(s.substring(prev_term, beg_term + 1));
                strbuf.append(SPACE);
                prev_term = beg_term + 1;
                beg_term = s.indexOf("--", prev_term);
            }
            strbuf.append(s.substring(prev_term));
            if (s.endsWith("-")) strbuf.append(SPACE);
        }
    }

    public static void encodeComment(Writer out, String s) throws IOException {
        if (s != null) {
            int beg_term = s.indexOf("--");
            int prev_term = 0;
            while (beg_term >= 0) {
                out.write(s.substring(prev_term, beg_term + 1));
                out.write(SPACE);
                prev_term = beg_term + 1;
                beg_term = s.indexOf("--", prev_term);
            }
            out.write(s.substring(prev_term));
            if (s.endsWith("-")) out.write(SPACE);
        }
    }

    /**
     * A null pi throws NullPointerException when the buffer is sized.
     */
    public static String encodePI(String pi) {
        UnsyncStringBuffer strbuf = new UnsyncStringBuffer(pi.length());
        XMLConstants.encodePI(strbuf, pi);
        return strbuf.toString();
    }

    /**
     * Replaces every "?>" with "?&gt;" so the text cannot close an enclosing processing
     * instruction. A null string appends nothing.
     */
    public static void encodePI(StringBuffer strbuf, String pi) {
        if (pi != null) {
            int beg_term = pi.indexOf(PI_CLOSER);
            int prev_term = 0;
            while (beg_term >= 0) {
                strbuf.append(pi.substring(prev_term, beg_term));
                strbuf.append(ENC_PI_TERM);
                prev_term = beg_term+PI_CLOSER.length();
                beg_term = pi.indexOf(PI_CLOSER, prev_term);
            }
            strbuf.append(pi.substring(prev_term));
        }
    }

    public static void encodePI(UnsyncStringBuffer strbuf, String pi) {
        if (pi != null) {
            int beg_term = pi.indexOf(PI_CLOSER);
            int prev_term = 0;
            while (beg_term >= 0) {
                strbuf.append(pi.substring(prev_term, beg_term));
                strbuf.append(ENC_PI_TERM);
                prev_term = beg_term+PI_CLOSER.length();
                beg_term = pi.indexOf(PI_CLOSER, prev_term);
            }
            strbuf.append(pi.substring(prev_term));
        }
    }

    public static void encodePI(Writer out, String pi) throws IOException {
        if (pi != null) {
            int beg_term = pi.indexOf(PI_CLOSER);
            int prev_term = 0;
            while (beg_term >= 0) {
                out.write(pi.substring(prev_term, beg_term));
                out.write(ENC_PI_TERM);
                prev_term = beg_term+PI_CLOSER.length();
                beg_term = pi.indexOf(PI_CLOSER, prev_term);
            }
            out.write(pi.substring(prev_term));
        }
    }



    public static String xmlDeclaration(String encoding_decl) {
    	// This sizes the buffer exactly: the opener and closer lengths plus the encoding name.
    	// DEFAULT_PROLOG is used when the encoding is null.
    	final int defprologLen = XMLDECL_OPENER.length() + XMLDECL_CLOSER.length();
        UnsyncStringBuffer strbuf = new UnsyncStringBuffer(defprologLen + (encoding_decl == null ? 0 :encoding_decl.length()));
        XMLConstants.xmlDeclaration(strbuf, encoding_decl);
        return strbuf.toString();
    }


    /**
     * With a name, this produces <?xml version="1.0" encoding="name"?>. With null, it produces
     * DEFAULT_PROLOG, which declares UTF-8. The name is written without escaping.
     */
    public static void xmlDeclaration(StringBuffer strbuf, String encoding_decl) {
        if (encoding_decl != null) {
            strbuf.append(XMLDECL_OPENER);
            strbuf.append(encoding_decl);
            strbuf.append(XMLDECL_CLOSER);
        }
        else {
            strbuf.append(DEFAULT_PROLOG);
        }
    }

    public static void xmlDeclaration(UnsyncStringBuffer strbuf, String encoding_decl) {
        if (encoding_decl != null) {
            strbuf.append(XMLDECL_OPENER);
            strbuf.append(encoding_decl);
            strbuf.append(XMLDECL_CLOSER);
        }
        else {
            strbuf.append(DEFAULT_PROLOG);
        }
    }

    public static void xmlDeclaration(Writer out, String encoding_decl) throws IOException {
        if (encoding_decl != null) {
            out.write(XMLDECL_OPENER);
            out.write(encoding_decl);
            out.write(XMLDECL_CLOSER);
        } else {
            out.write(DEFAULT_PROLOG);
        }
    }

    public static String docTypeDeclaration(String qName, String fpi, String url) {
        UnsyncStringBuffer strbuf = new UnsyncStringBuffer(64);
        XMLConstants.docTypeDeclaration(strbuf, qName, fpi, url);
        return strbuf.toString();
    }
    /**
     * Writes only the part that goes after "<!DOCTYPE". The output starts with a space, and the
     * caller writes DOCTYPE_OPENER and the closing '>'. The output is " qName", then " PUBLIC
     * \"fpi\"" when fpi is set or " SYSTEM" when only url is set, then " \"url\"" when url is set.
     */
    public static void docTypeDeclaration(StringBuffer strbuf, String qName, String fpi, String url) {
        // Process Document Tag
        strbuf.append(SPACE);
        strbuf.append(qName);
        if (fpi != null) {
            strbuf.append(SPACE).append(PUBLIC).append(SPACE).append(ATTRIBUTE_CLOSER);
            strbuf.append(fpi).append(ATTRIBUTE_CLOSER);
        } else if (url != null)
            strbuf.append(SPACE).append(SYSTEM);
        if (url != null)
            strbuf.append(SPACE).append(ATTRIBUTE_CLOSER).append(url).append(ATTRIBUTE_CLOSER);

    }
    /**
     * Same layout as the StringBuffer overload.
     */
    public static void docTypeDeclaration(UnsyncStringBuffer strbuf, String qName, String fpi, String url) {
        // Process Document Tag
        strbuf.append(SPACE);
        strbuf.append(qName);
        if (fpi != null) {
            strbuf.append(SPACE).append(PUBLIC).append(SPACE).append(ATTRIBUTE_CLOSER);
            strbuf.append(fpi).append(ATTRIBUTE_CLOSER);
        } else if (url != null)
            strbuf.append(SPACE).append(SYSTEM);
        if (url != null)
            strbuf.append(SPACE).append(ATTRIBUTE_CLOSER).append(url).append(ATTRIBUTE_CLOSER);

    }
    /**
     * Same layout as the StringBuffer overload.
     */
    public static void docTypeDeclaration(Writer out, String qName, String fpi, String url) throws IOException {
        // Process Document Tag
        out.write(SPACE);
        out.write(qName);
        if (fpi != null) {
            out.write(SPACE);out.write(PUBLIC);out.write(SPACE);out.write(ATTRIBUTE_CLOSER);
            out.write(fpi);out.write(ATTRIBUTE_CLOSER);
        } else if (url != null) {
            out.write(SPACE);out.write(SYSTEM);
        }
        if (url != null) {
            out.write(SPACE);out.write(ATTRIBUTE_CLOSER);out.write(url);out.write(ATTRIBUTE_CLOSER);
        }
    }


   /**
     * Returns an XML escaped representation of the input String.
     *
     * <p>This converts <code>'&gt;'</code>, <code>'&lt;'</code> and
     * <code>'&amp;'</code> into their XML escaped counterparts. When the text
     * occurs in an XML element, it is trimmed and runs of whitespace are
     * collapsed into a single space.</p>
     *
     *
     * @param s String to escape from XML characters
     * @param occurs_in_element indicates that the sacaped text occurs in an xml
     * element
     *
     * @return escaped String
     */
    public static String encodeXMLValue(String s, boolean occurs_in_element) {
        UnsyncStringBuffer strbuf = new UnsyncStringBuffer(s.length());
        XMLConstants.encodeXMLValue(strbuf, s, occurs_in_element);
        return strbuf.toString();
    }

    /**
     * Escaping routine for XML Strings
     *
     * @param strbuf StringBuffer to append the the data into
     * @param s String to be escaped from XML characters
     * @param occurs_in_element indicates that the sacaped text occurs in an xml
     * element
     */
    public static void encodeXMLValue(StringBuffer strbuf, String s, boolean occurs_in_element) {
        // A null string appends nothing. When occurs_in_element is true, the value is trimmed
        // first and each run of whitespace becomes one space. For example, "  a \t\n b  " becomes
        // "a b". Unlike the two-argument overloads, the double quote is not escaped here.
        if (s == null) return;

        if (occurs_in_element) s =  s.trim();
        final int ii = s.length();
        boolean last_char_was_whitespace = false;
        for (int i = 0; i < ii; i++) {
            char ch = s.charAt(i);
            if (ch == '<')
                strbuf.append(ENCODED_TAG_OPENER);
            else if (ch == '>')
                strbuf.append(ENCODED_TAG_CLOSER);
            else if (ch == '&')
                strbuf.append(ENCODED_AMPERSAND);
            else if (Character.isWhitespace(ch)) {
                // The flag must be set before continue, because continue skips the reset at the
                // end of the loop. When occurs_in_element is false, the whitespace character is
                // copied as it is.
                if (occurs_in_element) {
                    if (!last_char_was_whitespace)
                        strbuf.append(' ');
                    last_char_was_whitespace = true;
                    continue;
                }
                strbuf.append(ch);
            } else if (ch > ASCII_LIMIT) {
                final int codePoint = Character.codePointAt(s, i);
                strbuf.append(UNICODE_PREFIX);
                strbuf.append(codePoint);
                strbuf.append(';');
                i += Character.charCount(codePoint) - 1;
            } else strbuf.append(ch);
            // Any non-whitespace character ends a whitespace run, so the next whitespace character
            // will emit one space again.
            last_char_was_whitespace = false;
        }
    }

    /**
     * Escaping routine for XML Strings
     *
     * @param strbuf StringBuffer to append the the data into
     * @param s String to be escaped from XML characters
     * @param occurs_in_element indicates that the sacaped text occurs in an xml
     * element
     */
    public static void encodeXMLValue(UnsyncStringBuffer strbuf, String s, boolean occurs_in_element) {
        // Must stay identical in behaviour to the StringBuffer overload above.
        if (s == null) return;

        if (occurs_in_element) s =  s.trim();
        final int ii = s.length();
        boolean last_char_was_whitespace = false;
        for (int i = 0; i < ii; i++) {
            char ch = s.charAt(i);
            if (ch == '<')
                strbuf.append(ENCODED_TAG_OPENER);
            else if (ch == '>')
                strbuf.append(ENCODED_TAG_CLOSER);
            else if (ch == '&')
                strbuf.append(ENCODED_AMPERSAND);
            else if (Character.isWhitespace(ch)) {
                if (occurs_in_element) {
                    if (!last_char_was_whitespace)
                        strbuf.append(' ');
                    last_char_was_whitespace = true;
                    continue;
                }
                strbuf.append(ch);
            } else if (ch > ASCII_LIMIT) {
                final int codePoint = Character.codePointAt(s, i);
                strbuf.append(UNICODE_PREFIX);
                strbuf.append(codePoint);
                strbuf.append(';');
                i += Character.charCount(codePoint) - 1;
            } else strbuf.append(ch);
            last_char_was_whitespace = false;
        }   
    }

    /**
     * Escaping routine for XML Strings
     *
     * @param out Writer to write the the data into
     * @param s String to be escaped from XML characters
     * @param occurs_in_element indicates that the sacaped text occurs in an xml
     * element
     */
    public static void encodeXMLValue(Writer out, String s, boolean occurs_in_element) throws IOException {
        // Must stay identical in behaviour to the StringBuffer overload above. It writes SPACE,
        // which is the same character as the ' ' used there.
        if (s == null) return;
        if (occurs_in_element) s = s.trim();
        boolean last_char_was_whitespace = false;
        final int ii = s.length();
        for (int i = 0; i < ii; i++) {
            final char ch = s.charAt(i);
            if (ch == '<')
                out.write(ENCODED_TAG_OPENER);
            else if (ch == '>')
                out.write(ENCODED_TAG_CLOSER);
            else if (ch == '&')
                out.write(ENCODED_AMPERSAND);
            else if (Character.isWhitespace(ch)) {
                if (occurs_in_element) {
                    if (!last_char_was_whitespace)
                        out.write(SPACE);
                    last_char_was_whitespace = true;
                    continue;
                }
                out.write(ch);
            } else if (ch > ASCII_LIMIT) {
                final int codePoint = Character.codePointAt(s, i);
                out.write(UNICODE_PREFIX);
                out.write(String.valueOf(codePoint));
                out.write(';');
                i += Character.charCount(codePoint) - 1;
            } else out.write(ch);
            last_char_was_whitespace = false;
        }
    }

    /**
     * This reverses encodeCDATASection by turning each "]]&gt;" back into "]]>". For example,
     * "x]]&gt;y" becomes "x]]>y". The decode overloads have no null check, so a null value throws
     * NullPointerException.
     */
    public static String decodeCDATASection(String value) {
        UnsyncStringBuffer strbuf = new UnsyncStringBuffer(value.length());
        decodeCDATASection(strbuf, value);
        return strbuf.toString();
    }

    public static void decodeCDATASection(StringBuffer strbuf, String value) {
        int beg_term = value.indexOf(ENC_CDATA_TERM);
        int prev_term = 0;
        while (beg_term >= 0) {
            strbuf.append(value.substring(prev_term, beg_term));
            strbuf.append(CDATA_CLOSER);
            // The search resumes after the whole encoded token, so the inserted "]]>" is never
            // scanned again.
            prev_term = beg_term+ENC_CDATA_TERM.length();
            beg_term = value.indexOf(ENC_CDATA_TERM, prev_term);
        }
        strbuf.append(value.substring(prev_term));
    }


    public static void decodeCDATASection(UnsyncStringBuffer strbuf, String value) {
        int beg_term = value.indexOf(ENC_CDATA_TERM);
        int prev_term = 0;
        while (beg_term >= 0) {
            strbuf.append(value.substring(prev_term, beg_term));
            strbuf.append(CDATA_CLOSER);
            prev_term = beg_term+ENC_CDATA_TERM.length();
            beg_term = value.indexOf(ENC_CDATA_TERM, prev_term);
        }
        strbuf.append(value.substring(prev_term));
    }

    public static void decodeCDATASection(Writer out, String value) throws IOException {
        int beg_term = value.indexOf(ENC_CDATA_TERM);
        int prev_term = 0;
        while (beg_term >= 0) {
            out.write(value.substring(prev_term, beg_term));
            out.write(CDATA_CLOSER);
            prev_term = beg_term+ENC_CDATA_TERM.length();
            beg_term = value.indexOf(ENC_CDATA_TERM, prev_term);
        }
        out.write(value.substring(prev_term));
    }
}
