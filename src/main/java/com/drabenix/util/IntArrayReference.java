package com.drabenix.util;

/**
 * This interface provides a wrapper for an immutable sequence of ints.  The most common
 * implemenation of this interface will simply be a sub sequence from a larger array of ints.
 * However, this interface can allow for implemenations that can take a tree of interfaces and
 * implement them as one big array of ints for performance.
 * 
 * The interface also has a static instance of an Object that can be shared among all instances of
 * all implementation classes and is immutable.  It may be used as a place holder to 
 * indicate an empty (null) IntArrayReference.
 */
public interface IntArrayReference extends Comparable
{
   /**
    * One shared empty instance; every method acts as a sequence of length 0, and only the range
    * [0,0) is accepted.
    */
   public static IntArrayReference NULL_REFERENCE = new IntArrayReference()
   {
      private final int[] NULL = new int[0];

      public final int[] getArray()
      {
         return NULL;
      }

      public final int getOffset()
      {
         return 0;
      }

      public final int getLength()
      {
         return 0;
      }

      public final IntArrayReference copy(boolean preserve)
      {
         return this;
      }

      public final int length()
      {
         return 0;
      }

      public final int elementAt(int index)
      {
         throw new IndexOutOfBoundsException();
      }

      public final IntArrayReference subSequence(int startAt, int endAt)
      {
         if (startAt == 0 && endAt == 0)
            return this;
         throw new IndexOutOfBoundsException();
      }

      public final IntArrayReference getSubSequence(int startAt, int endAt)
      {
         if (startAt == 0 && endAt == 0)
            return this;
         throw new IndexOutOfBoundsException();
      }

      public final int indexOf(int indexFor)
      {
         return -1;
      }

      public final int indexOf(int indexFor, int startAt)
      {
         return -1;
      }

      public final void release()
      {
      }

      public final boolean equals(IntArrayReference rhv)
      {
         // Any reference of length 0 counts as equal, whatever class it is.
         return rhv != null && rhv.getLength() == 0;
      }

      public final boolean equals(Object rhv)
      {
         return (rhv instanceof IntArrayReference) && equals((IntArrayReference) rhv);
      }

      public final int hashCode()
      {
         return 0;
      }

      public final int compareTo(Object rhv)
      {
         // The empty sequence sorts before any sequence that is not empty; a null argument throws
         // NullPointerException.
         return ((IntArrayReference) rhv).getLength() == 0 ? 0 : -1;
      }
   };	
   

   public int[] getArray();
	public int getOffset();
	public int getLength();   
	public int length();
	/**
	 * The flag is ignored by the implementations shown; NULL_REFERENCE returns itself.
	 */
	public IntArrayReference copy(boolean preserve);
	public void release();
	public IntArrayReference getSubSequence(int startAt, int endAt);
	public int elementAt(int index);
	public int indexOf(int indexFor);
	public int indexOf(int indexFor, int startAt);
	public boolean equals(IntArrayReference rhv);
	public int hashCode();			 
 

}
