/*
 * Serves as a checking link for chained request documents, and each instance takes a sequence
 * number from a static counter. Its read(byte[]) compares the bytes read with an expected data
 * set, records any mismatch for passed(), and on a match stamps its own number into the buffer.
 * The other read methods pass straight through without checking.
 */
package com.drabenix.util.workunit.documents;

import java.io.IOException;

public class RequestDocumentTest extends AbstractRequestDocument
{
    private static int counter = 0;
    private int m_myIndex = 0;
    private byte[] m_orignalDataSet = null;
    private boolean m_passed = true;
    
    public RequestDocumentTest()
    {
        // Numbers run 0, 1, 2 across all instances until resetCounters sets the counter back to 0.
        m_myIndex = counter++;
    }
    
    /**
     * @see AbstractRequestDocument#read()
     */
    public int read() throws IOException
    {
        return getInputStream().read();
    }

    /**
     * @see AbstractRequestDocument#read(byte[])
     */
    public int read(byte[] buffer) throws IOException
    {
        int retVal = getInputStream().read(buffer);
        
        int index;
        boolean passed = true;
        try
        {
            // The whole buffer is compared, not just the retVal bytes read. An expected set
            // shorter than the buffer, or none at all, throws a RuntimeException that is printed
            // with this instance's number and rethrown.
            for (index = 0; index < buffer.length; ++index)
            {
                if (buffer[index] != m_orignalDataSet[index])
                {
                    passed = false;
                    break;
                }
            }
            
            if (passed)
            {
                // Only buffer[m_myIndex] changes. Instance 2 with a 4-byte buffer writes 2 at
                // position 2, and with a 2-byte buffer writes nothing.
                for (index = 0; index < buffer.length; ++index)
                {
                    if (index == m_myIndex)
                    {
                        buffer[index] = (byte)m_myIndex;
                    }
                }
            }
            else
            {
                m_passed = false;
            }
        }
        catch(RuntimeException e)
        {
            System.err.println("Index = " + m_myIndex);
            e.printStackTrace();
            throw e;
        }
        return retVal;
    }

    /**
     * @see AbstractRequestDocument#read(byte[], int, int)
     */
    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        return getInputStream().read(buffer, offset, length);
    }


    public static void resetCounters()
    {
        counter = 0;
    }

    
    protected void init()
    {
    }
    
    public void setOriginalDataSet(byte[] dataSet)
    {
        m_orignalDataSet = dataSet;
    }

    public boolean passed()
    {
        return m_passed;
    }


}
