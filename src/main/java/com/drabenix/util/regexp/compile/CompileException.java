/*
 * Reports a failed regular-expression parse as a checked exception carrying a numeric subtype, the
 * whole expression and a start/end span inside it. getMessage picks a prefix by subtype and then
 * appends the annotated form, in which the span is set off between "<<< " and " >>>".
 * getAnnotatedForm builds that text from the referenced character array without changing it, and
 * callers can also ask for the subtype or the annotated form alone.
 */
package com.drabenix.util.regexp.compile;

import com.drabenix.util.CharArrayReference;

public final class CompileException 
    extends Exception  
{
    /**
     * Subtype codes run from 0 through 10; isLegalSubType accepts exactly these values and the
     * constructor asserts it.
     */
    public static final int NON_DIGIT_QUANTIFIER_CHAR = 0;
    public static final int TRUNCATED_QUANTIFIER = 1;
    public static final int UNMATCHED_RIGHT_PAREN = 2;
    public static final int INVALID_PIPE_CHARACTER = 3;
    public static final int INVALID_QUANTIFIER = 4;
    public static final int TRUNCATED_ESCAPE_SEQUENCE = 5;
    public static final int INVALID_ESCAPE_SEQUENCE = 6;
    public static final int UNBALANCED_EXPRESSION = 7;
    public static final int UNEXPECTED_END = 8;
	public static final int INVALID_CHAR_REF = 9;
    public static final int INVALID_IN_CHAR_GROUP = 10;
    private final int m_subType;
    private final CharArrayReference m_original;
    private final int m_start;
    private final int m_end;
    
    /**
     * The span is the half-open range [start, end) of positions in original, counted from its
     * offset; the assertions require start <= end <= original.length(), and they are checked only
     * when assertions are enabled.
     */
    public CompileException(int subType, CharArrayReference original, 
         int start, int end)
    {
        assert isLegalSubType(subType) : 
            "CompileException(): subType is illegal.";
        assert original != null : 
            "CompileException(): original is null.";
        assert start <= end && end - start <= original.length() && 
            end <= original.length() : 
            "CompileException(): start and end inconsistent.";
        m_subType = subType;
        m_original = original;
        m_start = start;
        m_end = end;
    }
    
    public final String getMessage()
    {
        StringBuffer message = new StringBuffer();
        // UNBALANCED_EXPRESSION and INVALID_IN_CHAR_GROUP have no case here, so their message is
        // the annotated form and the final period with no prefix.
        switch(m_subType)
        {
        case NON_DIGIT_QUANTIFIER_CHAR :
            message.append("Expected number in expression: "); break;
        case TRUNCATED_QUANTIFIER :
            message.append("Truncated quantifier: "); break;
        case UNMATCHED_RIGHT_PAREN :
            message.append("Unmatched right parenthesis: "); break;
        case INVALID_PIPE_CHARACTER :
            message.append("Invalid usage of or-connector: "); break;
        case INVALID_QUANTIFIER :
            message.append("Invalid quantifier: "); break;
        case TRUNCATED_ESCAPE_SEQUENCE:
            message.append("Truncated escape sequence: "); break;
        case INVALID_ESCAPE_SEQUENCE :
            message.append("Invalid escape sequence: "); break;
        case UNEXPECTED_END :
            message.append("Unexpected end: "); break;
        case INVALID_CHAR_REF:
            message.append("Invalid character reference: "); break;
        }
        getAnnotatedForm(message);
        message.append('.');
        return message.toString();
    }
    
    /**
     * Get the type of this exception.
     */
    public final int getSubType()
    {
        return m_subType;
    }
    
    /**
     * Get an annotated form of the original parsed expression.
     */
    public final String getAnnotatedForm()
    {
        return getAnnotatedForm(new StringBuffer()).toString();
    }
    
    public static final boolean isLegalSubType(int subType)
    {
        switch (subType)
        {
        case NON_DIGIT_QUANTIFIER_CHAR :
        case TRUNCATED_QUANTIFIER :
        case UNMATCHED_RIGHT_PAREN :
        case INVALID_PIPE_CHARACTER :
        case INVALID_QUANTIFIER :
        case TRUNCATED_ESCAPE_SEQUENCE:
        case INVALID_ESCAPE_SEQUENCE :
        case UNBALANCED_EXPRESSION :
        case UNEXPECTED_END :
        case INVALID_CHAR_REF:
        case INVALID_IN_CHAR_GROUP:
            return true;
        default:
            return false;
        }
    }
    
    /**
     * Appends three slices of the referenced array: the chars before m_start, the span [m_start,
     * m_end) between the markers, and the rest up to getLength(). For "a{b}" with span 2..3 the
     * appended text is "a{<<< b >>>}".
     */
    public final StringBuffer getAnnotatedForm(StringBuffer stringBuffer)
    {
        assert stringBuffer != null : 
            "CompileException::getAnnotatedForm(): stringBuffer is null.";
        char[] array = m_original.getArray();
        int offset = m_original.getOffset();
        int length = m_original.getLength();
        // StringBuffer.append(char[], int, int) takes an offset and a count, so m_start serves as
        // the count of leading characters.
        stringBuffer.append(array, offset, m_start);
        stringBuffer.append("<<< ");
        stringBuffer.append(array, offset + m_start, m_end - m_start);
        stringBuffer.append(" >>>");
        stringBuffer.append(array, offset + m_end, length - m_end);
        return stringBuffer;
    }
}
