package com.drabenix.util;

/**
 * A <code>StringPool</code> pools character sequences, similar to
 * <code>String.intern()</code>, but with a custom data structure.
 * <p>
 * A <code>StringPool</code> can take a <code>char[]</code> and return a
 * <code>CharArrayReference</code>. It can also take a
 * <code>CharArrayReference</code> and return a <code>CharArrayReference</code>.
 * The internal data structure is designed to make inserts and look-ups
 * (the most common cases) very fast. Various means of obtaining the
 * string, e.g., <code>get</code> methods, allow for performance
 * optimizations like specifying the position and length of the array so
 * that copies can be minimized.
 * 
 */
public class StringPool
{
	/**
	 * The default size of the string pool.
	 */
	private static final int DEFAULT_INITIAL_SIZE = 128;

	/**
	 * The default load factor used in growng the string pool.
	 */
	private static final float DEFAULT_LOAD_FACTOR = 0.75F;

	/**
	 * The hash table buckets of the string pool.
	 */
	private Entry[] m_entries;

	/**
	 * The total number of strings in the <code>StringPool</code>.
	 */
	private int m_count;

	/**
	 * The amount of 'desired' density, at which point the table will
	 * have to resize. this is essentially capacity * load factor
	 */
	private int m_density;

	/**
	 * The <code>m_modulus</code> is used to 'cap' the hash value so
	 * that it is within the range of the capacity.
	 */
	private int m_modulus;


	/****************************************************************
	 * Public Methods
	 ****************************************************************/


	/**
	 * Constructs an new, empty <code>StringPool</code> with a default
	 * initial capacity (128), and load factor (0.75).
	 */
	public StringPool()
	{
		this(DEFAULT_INITIAL_SIZE, DEFAULT_LOAD_FACTOR);
	}

	/**
	 * Constructs an new, empty <code>StringPool</code> initial capacity
	 * of <code>initialSize</code>, and a <code>loadFactor</code>.
	 *
	 * @param initialSize
	 *      the capacity of the hash table
	 * @param loadFactor
	 *      the load factor
	 */
	public StringPool(int initialSize, float loadFactor)
	{
		// Compute a power-of-two table size larger than the initial size
		// using bit shifts.
		int s = initialSize;
		// n counts the bit length plus one, so the table size is at least twice initialSize. For
		// example, 128 has 8 bits, so n is 9 and the size is 512.
		int n = 1;
		while (s > 0)
		{
			s = s >> 1;
			n++;
		}

		int size = (1 << n);
		// The size is a power of two, so a mask with size - 1 stands in for a modulo.
		m_modulus = size - 1;
		m_entries = new Entry[size];
		m_count = 0;
		// The resize threshold is computed from initialSize, not from the larger table size.
		m_density = (int)((float)initialSize * loadFactor);
	}

	/**
	 * Get the <code>CharArrayReference</code> mapped to the
	 * <code>char[]</code>.
	 *
	 * @param characters
	 *      the <code>char[]</code> for which to search and make
	 *      an entry
	 * @return
	 *      the <code>CharArrayReference</code> for the input
	 *      <code>char[]</code>.
	 */
	public final CharArrayReference get(char[] characters)
	{
		return get(characters, 0, characters.length);
	}

	/**
	 * Get the <code>CharArrayReference</code> mapped to the
	 * <code>char[]</code> starting at <code>offset</code> and
	 * extending for <code>length</code>.
	 *
	 * @param characters
	 *      the <code>char[]</code> for which to search and make
	 *      an entry
	 * @param offset
	 *      the offset to start the search
	 * @param length
	 *      the number of characters from the offset to search
	 * @return
	 *      the <code>CharArrayReference</code> for the input
	 *      <code>char[]</code>.
	 */
	public final CharArrayReference get(char[] characters, int offset, int length)
	{
		int hash_code = hashCode(characters, offset, offset + length);
		int index = hash_code & m_modulus;

		// This char[] path never calls ensureCapacity, so entries added here do not trigger
		// growth, though m_count still rises.
		if (m_entries[index] == null)
		{
			// Empty bucket: create the first entry.
			CharString string = new CharString(characters, offset, length);
			m_entries[index] = new Entry(string, hash_code);
			m_count++;
			return string;
		}

		for (Entry entry = m_entries[index]; entry != null; entry = entry.m_next)
		{
			CharArrayReference string = entry.m_string;
			// The cached hash and the length are checked first, and characters are compared only
			// when both match.
			if (string.length() == length && hash_code == entry.m_hashCode)
			{
				// OK, the strings may be the same. Walk through each character
				// and compare them.
				boolean equals = true;
				for (int i = 0; i < length; i++)
				{
					if (characters[i + offset] == string.charAt(i))
						continue;

					// Charaters are not equal, break out of the loop
					// immediately.
					equals = false;
					break;
				}

				if (equals)
				{
					// All characters matched and the strings are the
					// same.
					return string;
				}

				// If the Strings are not equal and there are no more
				// entries in the bucket then drop through the loop
				// and create a new entry.
			}
		}

		m_count++;
		Entry entry = new Entry(new CharString(characters, offset, length), hash_code);
		// A new entry is put at the head of its bucket's chain.
		entry.m_next = m_entries[index];
		m_entries[index] = entry;
		return entry.m_string;
	}

	/**
	 * Get the <code>CharArrayReference</code> mapped to the
	 * <code>CharArrayReference</code>.
	 *
	 * @param in_char_array
	 *      the <code>CharArrayReference</code> for which to search and make
	 *      an entry
	 * @return
	 *      the <code>CharArrayReference</code> for the input
	 *      <code>CharArrayReference</code>.
	 */
	public final CharArrayReference get(CharArrayReference in_char_array)
	{
		return get(in_char_array, 0, in_char_array.length());
	}

	/**
	 * Get the <code>CharArrayReference</code> mapped to the
	 * <code>CharArrayReference</code> starting at <code>offset</code>
	 * and extending for <code>length</code>.
	 *
	 * @param in_char_array
	 *      the <code>CharArrayReference</code> for which to search and make
	 *      an entry
	 * @param offset
	 *      the offset to start the search
	 * @param length
	 *      the number of characters from the offset to search
	 * @return
	 *      the <code>CharArrayReference</code> for the input
	 *      <code>CharArrayReference</code>.
	 */
	public final CharArrayReference get(CharArrayReference in_char_array, int offset, int length)
	{
		int hash_code = hashCode(in_char_array, offset, offset + length);
		int index = hash_code & m_modulus;

		if (m_entries[index] == null)
		{
			// Growth happens before the index is used. The table can resize here, so the index
			// is computed again.
			ensureCapacity();
			index = hash_code & m_modulus;
			CharArrayReference charRef = copy(in_char_array, offset, length);
			m_entries[index] = new Entry(charRef, hash_code);
			m_count++;

			return charRef;
		}

		for (Entry entry = m_entries[index]; entry != null; entry = entry.m_next)
		{
			CharArrayReference string = entry.m_string;
			if (string.length() == length && hash_code == entry.m_hashCode)
			{
				// OK, the strings may be the same. Walk through each character
				// and compare them.
				boolean equals = true;

				for (int i = 0; i < length; i++)
				{
					if (in_char_array.charAt(i + offset) == string.charAt(i))
						continue;

					// Characters are not equal, break out of the loop
					// immediately.
					equals = false;
					break;
				}

				if (equals)
				{
					// All characters matched and the strings are the
					// same.
					return string;
				}

				// If the Strings are not equal and there are no more
				// entries in the bucket then drop through the loop
				// and create a new entry.
			}
		}

		ensureCapacity();
		index = hash_code & m_modulus;
		Entry entry = new Entry(copy(in_char_array, offset, length), hash_code);
		entry.m_next = m_entries[index];
		m_entries[index] = entry;
		m_count++;

		return entry.m_string;
	}

	/**
	 * The number of Strings contained in the <code>StringPool</code>.
	 *
	 * @return
	 *      the number of Strings in the <code>StringPool</code>.
	 */
	public final int getCount()
	{
		return m_count;
	}

	/**
	 * Compute the hash code for a <code>char[]</code>. The code is kept
	 * in the <code>StringPool</code> so that the fastest path is through
	 * the <code>StringPool</code> code, with as little jumping as possible.
	 *
	 * @param m_characters
	 *      the array backing the String Reference
	 * @param start
	 *      the offset in to the m_characters
	 * @param end
	 *      the end offset (exclusive) in to the m_characters
	 * @return
	 *      the input character array's hashcode
	 */
	private static int hashCode(char[] m_characters, int start, int end)
	{
		// Each sampled character is a factor in the hash value computed:
		//
		//    h = 31 * h + data[i]
		//
		// At most about 32 characters are sampled.
		int hash_code = 0;
		int byte_count = end - start;
		// The hash samples every (len/32)th character. For example, a 100-character string gets a
		// step of 3, so 34 characters are sampled. Strings that differ only in skipped characters
		// share a hash.
		int sample_size = Math.max(byte_count >> 5, 1);
		for (int i = start; i < end; i += sample_size)
		{
			// (h << 5) - h is 31 * h, the same multiplier String.hashCode uses.
			hash_code = (hash_code << 5) - hash_code + (int)m_characters[i];
		}
		return hash_code;
	}

	/**
	 * Computes the hash code for a <code>CharSequence</code>.
	 * 
	 * @param seq
	 *            The <code>CharSequence</code> for which to compute the hash
	 *            code.
	 * @param sample_start
	 *            The offset into <code>seq</code> where to start to sample the
	 *            chars of <code>seq</code>. This offset is included in the
	 *            sample.
	 * @param sample_end
	 *            The offset into <code>seq</code> where to end the sample of the
	 *            chars of <code>seq</code>. This offset is not included in the
	 *            sample.
	 * @return The hash code of <code>seq</code>, computed from a sample
	 *         of its characters.
	 */
	private static int hashCode(CharSequence seq, int sample_start, int sample_end)
	{
		// Each sampled character is a factor in the hash value computed:
		//
		// h = 31 * h + seq[i]
		//
		// At most about 32 characters are sampled.
		final int step = Math.max((sample_end - sample_start) >> 5, 1);
		int hash_code = 0;
		for (int i = sample_start; i < sample_end; i += step)
			hash_code = (hash_code << 5) - hash_code + seq.charAt(i);
		return (hash_code);
	}

	/**
	 * Doubles the hash table once the number of entries reaches the
	 * density threshold.
	 */
	private void ensureCapacity()
	{
		if (m_count >= m_density)
		{
			// Set the density to the new capcity based on the load factor.
			m_density <<= 1;
			// Widen the modulus to match the doubled table.
			m_modulus = ((m_modulus + 1) << 1) - 1;
			// Allocate a new entry list to place the original entries.
			Entry[] entries = new Entry[m_entries.length << 1];
			// For every linked list of the data structure, recalculate
			// the bucket in which each entry of the linked list should
			// appear.
			for (int fi = 0; fi < m_entries.length; fi++)
			{
				Entry entry = m_entries[fi];
				while (entry != null)
				{
					// Rehashing uses the stored, sampled m_hashCode, as lookups do.
					int index = entry.m_hashCode & m_modulus;

					Entry new_entry = entries[index];
					if (new_entry != null)
					{
						// Append the entry to the end of the existing bucket.
						while (new_entry.m_next != null)
							new_entry = new_entry.m_next;
						new_entry.m_next = entry;
					}
					else
					{
						entries[index] = entry;
					}
					Entry temp = entry.m_next;
					// Each entry is detached before it is relinked, so chains from the old table
					// are not carried into the new buckets.
					entry.m_next = null;
					entry = temp;
				}
			}

			// Swap the new 'larger' array with the existing one.
			m_entries = entries;
		}
	}

	/**
	 * If the CharArrayReference has to be placed in the String Pool, don't just
	 * hang on to a reference to the CharArrayReference (which may contain
	 * information that could have been trimmed). Create a new
	 * CharArrayReference over the necessary portion of the character array
	 * and store that instead.
	 */
	private CharArrayReference copy(CharArrayReference in_char_array_ref, int offset, int length)
	{
		assert in_char_array_ref != null : "StringPool::copy(): charArrayReference is null.";
		char[] array = in_char_array_ref.getArray();
		int char_array_offset = in_char_array_ref.getOffset();

		assert array != null : "StringPool::copy(): array is null.";
		assert length <= in_char_array_ref.length() : "StringPool::copy(): length too large.";

		// The new reference shares the source's backing array, offset to the requested range, and
		// the characters themselves are not copied.
		return new CharString(array, char_array_offset + offset, length);
	}

	/****************************************************************
	 * A representation of a Hash Entry.
	 ****************************************************************/
	private final static class Entry
	{
		/**
		 * The char[] that is the String in the StringPool This can never be
		 * changed.
		 */
		private final CharArrayReference m_string;

		/**
		 * The precomputed hashcode
		 */
		private final int m_hashCode;

		/**
		 * The Next pointer.
		 */
		private Entry m_next;


		/****************************************************************
		 * Public Methods
		 ****************************************************************/


		public Entry(CharArrayReference string, int hashCode)
		{
			m_string = string;
			m_hashCode = hashCode;
			m_next = null;
		}
	}
}
