/*
 * Views a window of an int array, given by an offset and a length, as an IntArrayReference; every
 * index used by the element, search and comparison methods counts from that offset. The array is
 * shared, not copied, so setElementAt and bumpIntAt write through to it, while getSubSequence and
 * subSequence copy the range into a new array. retarget and reposition move the window onto
 * another array or range without allocating.
 */
package com.drabenix.util;

/**
 * Wraps a range (offset and length) of an int array as an IntArrayReference.
 */
public class IntArraySequence implements IntArrayReference
{

   protected int[] m_array;
	protected int m_offset;
	protected int m_length;
	/**
	 * Constructor
	 */
	public IntArraySequence(int[] array)
	{
		intArrayWrapper(array);
	}
	/**
	 * Constructor
	 */
	public IntArraySequence(int[] array, int offset, int length)
	{
		intArrayWrapper(array, offset, length);
	}

	/**
	 * equals
	 */
	 public boolean equals(Object rhv)
	 {		
		return (rhv instanceof IntArrayReference && equals((IntArrayReference) rhv));		
	 }
	 
   public final int[] getArray()
   {
      return m_array;
   }
   
   public final int getOffset()
   {
      return m_offset;
   }
   
   public final int getLength()
   {
      return m_length;
   }

   public final IntArrayReference copy(boolean preserve)
   {
      // Returns a new view over the same array and range; elements are shared, so a write through
      // either view is seen by the other.
      return new IntArraySequence(m_array, m_offset, m_length);
   }
   
   public void release()
   {
   }
   
   public final int indexOf(int indexFor)
   {
		int last = m_offset + m_length;
      int result = -1;
		for(int i = m_offset; i < last; i++)
		{
			if (m_array[i] == indexFor)
			{			
				result = i - m_offset;			
				break;		
			}					
		}	
      return result;		
   }
   
   public final int indexOf(int indexFor, int startAt)
   {
		int last = m_offset + m_length;
      int result = -1;
		// startAt counts from the start of the window, and so does the returned position; -1 means
		// the value is absent.
		for(int i = m_offset + startAt; i < last; i++)
		{
			if (m_array[i] == indexFor)
			{			
				result = i - m_offset;			
				break;		
			}					
		}	
      return result;		
   }   
   
   public final IntArrayReference getSubSequence(int startAt, int endAt)
   {
		int[] theSubArray = new int[endAt - startAt];
		System.arraycopy(m_array, m_offset + startAt, theSubArray, 0, endAt - startAt);
      return new IntArraySequence(theSubArray);
   }
   
   public boolean equals(IntArrayReference rhv)
   {
      boolean result = true;
		// Sequences match only when their lengths are equal and each element matches in order, so
		// views at different offsets into different arrays can still be equal; null never matches.
		if (rhv != null && m_length == rhv.length())
		{
			for(int i = 0; i < m_length; i++)
			{
				if (m_array[i + m_offset] != rhv.elementAt(i))
				{
					result = false;					
					break;
				}				
			}									
		}
		else
		{
			result = false;			
		}				
      return result;		      
   }
   
   public int hashCode()
   {
		int h = 0;
		int last = m_offset + m_length;
		for (int i = m_offset; i < last; i++)
		{
			// (h << 5) - h is h * 31. For example, elements 1 and 2 give (0*31+1)*31+2 = 33, and
			// only elements inside the window count, which keeps the hash consistent with equals.
			h = (h << 5) - h + m_array[i];
		}
		return h;
   }   
   
   public final int elementAt(int at)
   {
		return m_array[at + m_offset];
   }
   
   public final void setElementAt(int at, int to)
   {
		m_array[at + m_offset] = to;
   }
   
   public final void bumpIntAt(int byIntAt, int value)
   {
		m_array[byIntAt + m_offset] += value;
   }
   
   public final void bumpIntAt(int byIntAt)
   {
		m_array[byIntAt + m_offset]++;
   }     
   
   public final int length()
   {
      return m_length;
   }
   
   public final IntArrayReference subSequence(int startAt, int endAt)
   {
		int[] theSubArray = new int[endAt - startAt];
		System.arraycopy(m_array, m_offset + startAt, theSubArray, 0, endAt - startAt);
      return new IntArraySequence(theSubArray);		
   }	
   
   public final void retarget(int[] theInArray)
   {
		// Only the array changes while the offset and length stay, so the current window must
		// still fit inside the new array.
		m_array = theInArray;
   }
   
   public final void reposition(int theInOffset, int theInLength)
   {
		m_offset = theInOffset;
		m_length = theInLength;
   }
   
   public int compareTo(Object rhv)
   {
		IntArrayReference theInShortString = (IntArrayReference) rhv;
		int theOtherLength = theInShortString.length();
		int len = (m_length < theOtherLength ? m_length : theOtherLength);
		// Compares lexicographically: the first differing element decides, and otherwise the
		// shorter sequence sorts first. For example, [1,2] against [1,2,5] returns 2 - 3 = -1.
		for(int i = 0; i < len; i++)
		{
			if (m_array[i + m_offset] != theInShortString.elementAt(i))
			{
				return m_array[i + m_offset] < theInShortString.elementAt(i) ? -1 : 1;			
			}			
		}	
		return m_length - theOtherLength;		
   }	
   
	/**
	 * wraps an array of ints
	 */
	public void intArrayWrapper(int[] theVector)
	{
		m_array = theVector;
		m_offset = 0;
		m_length = theVector.length;
	}	
	/**
	 * wraps an array of ints
	 */
	public void intArrayWrapper(int[] theVector, int theInOffset, int theInLength)
	{
		m_array = theVector;
		m_offset = theInOffset;
		m_length = theInLength;
	}	
}
