/*
 * Test response document that checks each byte array written against an expected result set,
 * stamps its own index into it, then forwards it.
 */
package com.drabenix.util.workunit.documents;

import java.io.IOException;

public class ResponseDocumentTest extends AbstractResponseDocument
{
	private static int counter = 0;
	private int m_myIndex = 0;

	private byte[] m_resultSet = null; 
	private boolean m_passed = true;

	public ResponseDocumentTest()
	{
		// Instances are numbered in creation order; resetCounters restarts the numbering at zero.
		m_myIndex = counter++;
	}

	/**
	 * @see java.io.OutputStream#write(int)
	 */
	@Override
	public void write(int b) throws IOException
	{
		getOutputStream().write(b);
	}

	/**
	 * @see java.io.OutputStream#write(byte[])
	 */
	@Override
	public void write(byte[] b) throws IOException
	{
		boolean match = true;

		// Only the first m_resultSet.length bytes are compared, so setResultSet must come first
		// and b must be at least that long.
		for (int i = 0; i < m_resultSet.length; i++)
		{
			if (m_resultSet[i] != b[i])
			{
				match = false;
				break;
			}
		}

		if (match == true)
		{
			// Example: index 2, result set {5,5}, b {5,5,5} matches, so b becomes {5,5,2} in place
			// before forwarding.
			for (int i = 0; i < b.length; i++)
			{
				if (i == m_myIndex)
				{
					b[i] = (byte)m_myIndex;
					break;
				}
			}
		}
		else
		{
			m_passed = false;
		}

		getOutputStream().write(b);
	}

	/**
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		getOutputStream().write(b, off, len);
	}

	public boolean passedCompare()
	{
		return (m_passed);
	}

	public static void resetCounters()
	{
		counter = 0;
	}

	public void setResultSet(byte[] resultSet)
	{
		m_resultSet = resultSet;
	}
}
