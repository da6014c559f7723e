package com.drabenix.util;

import com.drabenix.error.TLException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * StackTraceElements are appended to a TLException to avoid the overhead
 * associated with formatting a full stack trace whenever an exception is
 * thrown.
 * <p>
 * The information recorded with StackTrace elements is the name of the method
 * on which the exception occurred and the line and offset number within the
 * method. The description of the stack trace element is used to identify
 * the method on which the error occurred.
 * 
 */
public class StackTraceElement
{
    /**
     * The line number where an exception occurred.
     */
    private int m_line;

    /**
     * The offset number where an exception occurred.
     */
    private int m_offset;

    /**
     * The description of the stack trace element.
     */
    private CharArrayReference m_description;

    /**
     * The prefix information for line and offset information.
     */
    private CharArrayReference m_lineOffsetPrefix;

    /**
     * The exception associated with this stack trace element.
     */
    private TLException m_exception;

    /**
     * The visibility of the stack trace element.
     */
    private boolean m_isVisible;


    /****************************************************************
     * Public Methods
     ****************************************************************/


    /**
     * Construct an instance of the stack trace element with a
     * specified description.
     *
     * @param description The description of the stack track element
     */
    public StackTraceElement(CharArrayReference description)
    {
        // -1 for line and offset marks them as not given, which leaves the line and offset text
        // empty.
        this(description, -1, -1);
    }

    /**
     * Construct an instance of the stack trace element with a
     * specified description.
     *
     * @param description The description of the stack track element
     */
    public StackTraceElement(String description)
    {
        this(description, -1, -1);
    }

    /**
     * Construct an instance of the stack trace element with a
     * specified description.
     *
     * @param description The description of the stack track element
     * @param line The line number in the <i>description</i>
     * @param offset The offset number in the <i>description</i>
     */
    public StackTraceElement(CharArrayReference description, int line, int offset)
    {
        m_description = description;
        m_line = line;
        m_offset = offset;
        m_isVisible = true;
    }

    /**
     * Construct an instance of the stack trace element with a
     * specified description.
     *
     * @param description The description of the stack track element
     * @param line The line number in the <i>description</i>
     * @param offset The offset number in the <i>description</i>
     */
    public StackTraceElement(String description, int line, int offset)
    {
        // The String is wrapped in a CharString so both constructors store a CharArrayReference.
        m_description = new CharString(description);
        m_line = line;
        m_offset = offset;
        m_isVisible = true;
    }

    /**
     * Print the stack trace element out to the command console.
     */
    public void printStackTrace()
    {
        System.err.print(m_description);
        System.err.print(' ');
        // The line and offset text is built once and then cached. Every printout uses the m_line
        // and m_offset values fixed at construction.
        System.err.println(getLineAndOffsetMsg(m_line, m_offset));

        // Print out the TLException associated with the StackTraceElement.
        if (m_exception != null)
        {
            // The associated exception is printed after this element, so its trace follows the
            // element's line.
            m_exception.printStackTrace();
        }
    }

    /**
     * This method prints the stack trace of the exception to the
     * specified Writer stream.
     *
     * @param writer the print stream to which the result goes
     * @throws IOException if there is a problem writing to the stream.
     */
    public void printStackTrace(PrintWriter writer) throws IOException
    {
        writer.print(m_description);
        writer.print(' ');
        writer.println(getLineAndOffsetMsg(m_line, m_offset));

        // Print out the TLException associated with the StackTraceElement.
        if (m_exception != null)
        {
            m_exception.printStackTrace(writer);
        }
    }

    /**
     * This method prints the stack trace of the exception to the
     * specified Writer stream.
     *
     * @param writer the print stream to which the result goes
     * @throws IOException if there is a problem writing to the stream.
     */
    public void printStackTrace(Writer writer) throws IOException
    {
        // The PrintWriter is not flushed here, so any text it buffers may not yet reach the
        // writer.
        printStackTrace(new PrintWriter(writer));
    }

    /**
     * Associates an exception with the stack trace element without
     * increasing the visibility of the variable.
     *
     * @param exception
     *      the TLException that has been associated with this StackTraceElement.
     */
    final void associate(TLException exception)
    {
        m_exception = exception;
    }

    /**
     * Simple function that indicates whether or not this StackTraceElement
     * is visible in a TLException.printStackTrace().
     *
     * @return
     *     true if the stack trace is valid and can be displayed.
     */
    final boolean isVisible()
    {
        return m_isVisible;
    }

    /**
     * Sets the visibility of the stack trace element.
     *
     * @param visible Sets the visibility flag, true means visible
     */
    final void setVisibility(boolean visible)
    {
        m_isVisible = visible;
    }

    /**
     * Get the (lazily built and cached) line and offset text of this
     * element. If a line number hasn't been specified, then the text
     * is empty.
     */
    private CharArrayReference getLineAndOffsetMsg(int line, int offset)
    {
        // The cache is filled on the first call only, so the line and offset arguments of later
        // calls are ignored.
        if (m_lineOffsetPrefix == null)
        {
            // We are lazy about creating the (line/offset) prefix. Only
            // once for each instance of the stack trace element will the
            // String be created. If the line number isn't specified, then
            // there is no prefix. The offsets can be left off as well, i.e.,
            // when there's no line, there's no offset.
            if (line >= 0)
            {
                UnsyncStringBuffer buffer = new UnsyncStringBuffer();
                buffer.append("(line [");
                buffer.append(line);
                if (offset >= 0)
                {
                    buffer.append("] offset [");
                    buffer.append(offset);
                }
                buffer.append("])");
                m_lineOffsetPrefix = buffer;
            }
            else
                m_lineOffsetPrefix = CharArrayReference.NULL_REFERENCE;
        }
        return m_lineOffsetPrefix;
    }
}
