package com.drabenix.util;

/**
 * Bits are packed 32 per int, low bit first: bit n lives in word n >> 5 at position n & 31. Words
 * grow on demand, so the size is a capacity, not a bound on the set.
 */
public class BitVector
{

	private int[]	m_bits;
	private static final int DEFAULT_INITIAL_SIZE = 256;


	/**
	 * Creates a bit vector with a default maximum bit index.
	 */
	public BitVector()
	{
		this(DEFAULT_INITIAL_SIZE);
	}

	/**
	 * Creates a bit vector with a specified maximum bit index.
	 */
	public BitVector(int maxIndex)
	{
		// The word count is maxIndex / 32 rounded down, with at least one word. For example, 256
		// gives 8 words, 31 gives 1, and 40 gives 1. Bits past that are covered by ensureCapacity
		// when they are set.
		m_bits = new int[(maxIndex > 31) ? maxIndex >> 5 : 1];
	}

	/**
	 * Creates a BitVector using a copy of a bit set.
	 */
	public BitVector(BitVector bitSet)
	{
		m_bits = new int[bitSet.m_bits.length];
		System.arraycopy(bitSet.m_bits, 0, m_bits, 0, m_bits.length);
	}

	/**
	 * Constructs a BitVector that constains the specified range of bits.
	 */
	public BitVector(int from, int to)
	{
		this(to);
		set(from, to);
	}

	/**
	 * Creates a BitVector using the bits of raw sources
	 * to directly manage the set bits. This is sort of a "backdoor"
	 * for power users. The method does not make a copy but rather, assumes
	 * management of bit data in bits.
	 */
	public BitVector(int[] bits)
	{
		// The array is shared with the caller, so later writes through either side are seen by
		// both until a growth replaces m_bits.
		m_bits = bits;
	}
    
	/**
	 * XOR of all words means trailing zero words do not change the hash. This keeps it consistent
	 * with equals(BitVector), which ignores length differences made up of zeros.
	 */
	public int hashCode() 
	{ 
		int val = 0;
		for(int i = 0; i < m_bits.length; i++)
			val = val ^ m_bits[i];
		return val;
	}
	

	/**
	 * Returns the number of bits that the 32-bit blocks
	 * currently used by this BitVector can hold.
	 */
	public final int getSize()
	{
		return m_bits.length << 5;
	}

	public void set(int bit)
	{
		int index = bit >> 5;	// Bit / 32
		int offset = bit & 31;	// Bit % 32
		ensureCapacity(index);
		m_bits[index] |= (1 << offset);
	}

	public void unset(int bit)
	{
		int index = bit >> 5;	// Bit / 32
		int offset = bit & 31;	// Bit % 32
		// Unsetting a bit beyond the current words still grows the array, even though the new
		// words are already zero.
		ensureCapacity(index);
		m_bits[index] &= ~(1 << offset);
	}

	public boolean test(int bit)
	{
		int index = bit >> 5;

		// Bits beyond the allocated words read as unset and never force growth.
		if (index < m_bits.length)
			return (m_bits[index] & (1 << (bit & 31))) != 0;
		else
			return false;
	}
		
	public int nextSetBit(int start)
	{
		// Only the first word is scanned from start's offset. Later words are scanned from bit 0.
		// The result is -1 when no set bit is at or after start.
		int index = start & 31, nextBit = -1;

		for (int i = start >> 5; (i < m_bits.length) && (nextBit == -1); i++)
		{
			if (m_bits[i] != 0)
			{
				for (; index < 32; index++)
					if ((m_bits[i] & (1 << index)) != 0)
						break;

				if (index < 32)
					nextBit = (i << 5) | index;
			}
			index = 0;	// Reset index.
		}

		return nextBit;
	}

	/**
	 * Returns a new BitVector that is simply the union of 
	 * the bits of two separate BitVectors.
	 */
	public BitVector union(BitVector bitSet)
	{
		BitVector minBitSet, maxBitSet, unionSet;

		// Obtain references to the bit set with the fewest words
		// and the bit set with the most words.

		if (m_bits.length < bitSet.m_bits.length)
		{
			minBitSet = this;
			maxBitSet = bitSet;
		}
		else
		{
			minBitSet = bitSet;
			maxBitSet = this;
		}

		unionSet = new BitVector(maxBitSet.getSize());
		int bfwmb = minBitSet.m_bits.length;

		// The words are read from this and bitSet directly rather than through min/max. This is
		// valid only because both have at least bfwmb words.
		for (int i = 0; i < bfwmb; i++)
			unionSet.m_bits[i] = m_bits[i] | bitSet.m_bits[i];

		for (int i = bfwmb; i < unionSet.m_bits.length; i++)
			unionSet.m_bits[i] = maxBitSet.m_bits[i];
				
		return unionSet;
	}


	/**
	 * Performs a local union. Can be more efficient than BitVector.union().
	 */
	public void unionLocal(BitVector bitSet)
	{	
		// This grows to length+1 words, one more than needed, so that the loop can cover every
		// word of bitSet.
		ensureCapacity(bitSet.m_bits.length);

		for (int i = 0; (i < m_bits.length) && (i < bitSet.m_bits.length); i++)
			m_bits[i] |= bitSet.m_bits[i];
	}


	/**
	 * Returns a new BitVector that is simply the intersection of 
	 * the bits of two separate BitVectors.
	 */
	public BitVector intersect(BitVector bitSet)
	{
		BitVector minBitSet;

		// Obtain a reference to the bit set with the fewest words.

		if (m_bits.length < bitSet.m_bits.length)
		{
			minBitSet = this;
		}
		else
		{
			minBitSet = bitSet;
		}

		BitVector intersection = new BitVector(minBitSet.getSize());
		int bfwmb = minBitSet.m_bits.length;

		// The result holds only the overlapping words, because bits beyond the shorter vector can
		// never be in both.
		for (int i = 0; i < bfwmb; i++)
			intersection.m_bits[i] = m_bits[i] & bitSet.m_bits[i];
		
		return intersection;
	}

	public void intersectLocal(BitVector b)
	{
		// Growing here adds zero words, so the loop's bound also covers bitSet's extra words. This
		// vector's words past b's length are cleared, since b has none of their bits.
		ensureCapacity(b.m_bits.length);

		for (int i = 0; i < m_bits.length; i++)
			m_bits[i] &= (i < b.m_bits.length) ? b.m_bits[i] : 0;
	}

	/**
	 * Returns a new BitVector that is simply the difference of 
	 * the bits of two separate BitVectors.
	 */
	public BitVector minus(BitVector bitSet)
	{
		BitVector minBitSet;
		BitVector difference;
		int i;

		// Obtain a reference to the bit set with the fewest words.

		if (m_bits.length < bitSet.m_bits.length)
			minBitSet = this;
		else
			minBitSet = bitSet;

		// The result keeps this vector's capacity, since removing bits never needs more words.
		difference = new BitVector(getSize());

		int mfwmb = minBitSet.m_bits.length;

		for (i = 0; i < mfwmb; i++)
			difference.m_bits[i] = m_bits[i] & ~bitSet.m_bits[i];

		for (i = mfwmb; i < m_bits.length; i++)
			difference.m_bits[i] = m_bits[i];
			
		return difference;
	}

	public void minusLocal(BitVector bitSet)
	{
		BitVector minBitSet;
		int i;

		// Obtain a reference to the bit set with the fewest words.

		if (m_bits.length < bitSet.m_bits.length)
			minBitSet = this;
		else
			minBitSet = bitSet;

		int mfwmb = minBitSet.m_bits.length;
		for (i = 0; i < mfwmb; i++)
			m_bits[i] &= ~bitSet.m_bits[i];
	}


	/**
	 * Clears all the set bits in this BitVector.
	 */
	public final void clear()
	{
		for (int i = 0; i < m_bits.length; i++)
			m_bits[i] = 0;
	}

	public final boolean isEmpty()
	{
		for (int i = 0; i < m_bits.length; i++)
			if (m_bits[i] != 0)
				return false;
		return true;
	}

	/**
	 * Creates a clear BitVector with the same capacity as this bit vector.
	 */
	public final BitVector shadow()
	{
		return new BitVector(m_bits.length << 5);
	}

	/**
	 * Returns a copy of this BitVector.
	 */
	public final BitVector copy()
	{
		return new BitVector(this);
	}

	/**
	 * Returns an array of integers that represnts the set
	 * bit indexes in this BitVector.
	 */
	public final int[] toArray()
	{
	  // The array is sized by count() beforehand, so the iterator must return exactly that many
	  // indexes before it returns -1.
	  int[] bitIndexes = new int[count()];
	  int i;

		if (bitIndexes.length > 0)
		{
			Iterator iterator = iterator();
			
			int index = iterator.next();

			i = 0;

			while (index >= 0)
			{
				bitIndexes[i] = index;
				index = iterator.next();
				i++;
			}
		}

   	return bitIndexes;
	}

	/**
	 * This overloads rather than overrides Object.equals. Vectors of different lengths are equal
	 * when the extra words are all zero.
	 */
	public boolean equals(BitVector b)
	{
		boolean eq = true;

		if (m_bits.length < b.m_bits.length)
		{
			for (int i = 0; i < m_bits.length; i++)
			{
				if (m_bits[i] != b.m_bits[i])
				{
					eq = false;
					break;
				}
			}

			for (int j = m_bits.length; (j < b.m_bits.length) && eq; j++)
				if (b.m_bits[j] != 0)
					eq = false;
		}
		else
		{
			for (int i = 0; i < b.m_bits.length; i++)
			{
				if (m_bits[i] != b.m_bits[i])
				{
					eq = false;
					break;
				}
			}

			for (int j = b.m_bits.length; (j < m_bits.length) && eq; j++)
				if (m_bits[j] != 0)
					eq = false;
		}

		return eq;
	}


	/**
	 * The parameter is a word index, not a bit index. The array grows to exactly maxUsedIndex + 1
	 * words, with no headroom, so repeated single-step growth copies each time.
	 */
	private void ensureCapacity(int maxUsedIndex)
	{
		if (maxUsedIndex >= m_bits.length)
		{
			// We need to (possibly) increase the bit vector's physical
			// capacity.

			int[] enlargedBits = new int[maxUsedIndex + 1];

			System.arraycopy(m_bits, 0, enlargedBits, 0, m_bits.length);

    		m_bits = enlargedBits;
		}
	}

	/**
	 * Obtains a One-Time Iterator object for stepping through
	 * all the set bits in a BitVector.
	 *
	 * @return An instance of a One-Time Iterator.
	 */
	public final Iterator iterator()
	{
		return new Iterator();
	}

	/**
	 * Assumes the state of another BitVector. Essentially,
	 * this method changes every bit in this vector to that of
	 * another vector.
	 */
	public final void assume(BitVector vector)
	{
		// First, ensure that this vector can hold the bits of the
		// larger vector.
		ensureCapacity(vector.m_bits.length);

		// Now, assume all the bits of the vector.
		System.arraycopy(vector.m_bits, 0, m_bits, 0, vector.m_bits.length);

		// Finally, clear all the remaining bits of the vector.
		for (int i = vector.m_bits.length; i < m_bits.length; i++)
			m_bits[i] = 0;
	}


	public void set(int start, int end)
	{
		int startOff = start & 31;
		int endOff = end & 31;

		// A short range that lies within a single word is set bit by bit
		// in that word; otherwise the start word, the middle words and
		// the end word are filled separately.

		if (((end - start) <= 32) && ((endOff > startOff) || (start == end)))
		{
			// Both ends are inclusive, so set(3, 5) sets bits 3, 4 and 5. This branch handles
			// ranges inside one word, where endOff > startOff or start == end.
			int index = end >> 5;

			ensureCapacity(index);

			for (int i = startOff; i <= endOff; i++)
			{
				m_bits[index] |= (1 << i);
			}
		}
		else
		{
			int startIndex = start >> 5;
			int endIndex = end>> 5;

			ensureCapacity(endIndex);

			// The start bit.
			for (int i = startOff; i < 32; i++)
				m_bits[startIndex] |= (1 << i);

			// The middle.
			for (int index = startIndex + 1; index < endIndex; index++)
				m_bits[index] = -1;

			// The end bit.
			for (int i = 0; i <= endOff; i++)
				m_bits[endIndex] |= (1 << i);
		}
	}

	public void unionLocalComplement(BitVector bitVector, int upperBound)
	{
		assert(bitVector != null) : "BitVector::unionLocalComplement(): bitVector is null.";
		assert(upperBound >= 0) : "BitVector::unionLocalComplement(): upperBound is negative.";

		// Words 0 to index-1 are filled, and in the word that holds upperBound the bits below it.
		int index = upperBound >> 5;
		int limit;

		ensureCapacity(index);

		limit = (index < bitVector.m_bits.length) ? index : bitVector.m_bits.length;

		for (int i = 0; i < limit; i++)
			m_bits[i] |= ~bitVector.m_bits[i];
		// Words missing from bitVector count as zero, so their complement is all ones.
		for (int i = limit; i < index; i++)
			m_bits[i] = -1;
		m_bits[index] |= ~((index < bitVector.m_bits.length) ? bitVector.m_bits[index] : 0)
			& ((1 << (upperBound & 31)) - 1);
	}


	public int count()
	{
		int cnt = 0, word;

		for (int i = 0; i < m_bits.length; i++)
		{
			word = m_bits[i];

			int shifter = 0;
			
			for (int bshift = 0; bshift < 32; bshift++)
			{
				cnt += (word >> shifter) & 1;
				shifter++;
			}
		}

		return cnt;
	}



	/**
	 * This is a one-time cursor over the enclosing vector's live array. It reads m_bits on each
	 * call, so growth between calls is seen.
	 */
	public class Iterator
	{
		private int m_index;	// Represents current int.
		private int m_bit;		// Represents actual bit that's set.

		public Iterator()
		{
			m_index = 0;
			m_bit = 0;
		}

		public int next()
		{
			while (m_index < m_bits.length)
			{
				int w = m_bits[m_index];

				if (w != 0)
				{
					// Walk across the remaining bits in the word.

					while (m_bit < 32)
					{
						if ((w & (1 << m_bit)) != 0)
						{
							// The physical bit offset is composed from the
							// integer offset within the bit vector and the
							// bit offset within the current integer. The bit
							// position moves past the returned bit.

							return (m_index << 5) + m_bit++;
						}	
							
						m_bit++;		// Increment the bit index.
					}	// End while.

				}

				m_bit = 0;
				m_index++;

			}	// End of While loop.

			// -1 signals exhaustion, and every later call keeps returning -1.
			return -1;
		}


	}	// End of "Iterator" Class.

}
