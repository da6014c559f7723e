package com.drabenix.util.uuid;

import com.drabenix.util.system.ClockTimer;

import java.security.SecureRandom;

/**
 * Strategy for time stamp/node based {@link UUID}. As specified in the Variant
 * 1 (time based) of <a
 * href=http://www.ietf.org/internet-drafts/draft-leach-uuids-guids-01.txt>UUID
 * draft</a> the format of UUID consists of a 16 bit "clk_seq", 60 bit
 * timestamp, 8 bit version, 48 bit node id.
 * <ul>
 * <li>60 bit timestamp - 100's nanoseconds since 1582</li>
 * <li>14 bits of clk_seq - to avoid duplication in time</li>
 * <li>48 bits of node address</li>
 * </ul>
 * 
 */
class TimeBasedGenerator
		implements UUIDGenerator
{
	/**
	 * Version number associated with this class
	 */
	public static final int VERSION = 1;

	// Current timestamp in milliseconds since Oct 15, 1582
	private long m_timestamp;

	// Clock value taken when the generator was created
	private long m_clocks;

	// Number of UUIDs generated within the current timestamp
	private int m_ticks;

	// The cached node identifier for v.1 UUID, 6 bytes
	private long m_nodeId;

	/**
	 * Values from before the latest update; they are written under LOCK.
	 */
	long lastTimestamp;

	long lastClocks;

	long lastTicks;

	/**
	 * Every caller shares this one instance, so the sequence state is serialized by LOCK.
	 */
	private static final TimeBasedGenerator INSTANCE = new TimeBasedGenerator();

	private static final Object LOCK = new Object();

	// Max number of 100 nanoseconds intervals for the same time tick;
	private static final int UUIDS_PER_TICK = 320;

	// Difference between Jan 1, 1970 and Oct 15, 1582
	private static final long TIMESTAMP_OFFSET = 0x01B21DD213814000L / 10000L;

	/**
	 * Constructs a new time-stamp-node generator. Creates a nodeID out of 48
	 * bits of random data, with the highest bit raised.
	 */
	private TimeBasedGenerator()
	{
		m_clocks = ClockTimer.getClocks();
		m_ticks = 0;
		m_nodeId = new SecureRandom().nextLong() & 0x0000FFFFFFFFFFFFL;
		// Sets the top bit of the 48-bit node field, so a random node id cannot clash with a
		// hardware address.
		m_nodeId |= 0x8000L << 32;
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getVersion()
	{
		return VERSION;
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean update(final UUID uuid,
			final Object data)
	{
		assert uuid != null;
		assert data == null;

		synchronized (LOCK)
		{
			lastTimestamp = m_timestamp;
			lastClocks = m_clocks;
			lastTicks = m_ticks;
			updateTimestamps();
			// Milliseconds times 320 plus the sequence number.
			final long ts = (m_timestamp * UUIDS_PER_TICK) + m_ticks;
			final long clocks = m_clocks;
			uuid.m_high = ts << 4;
			// Leaves the upper 48 bits of ts shifted into place, then puts the version in bits 12
			// to 15 and the low 12 bits of ts below it.
			uuid.m_high &= 0xFFFFFFFFFFFF0000L;
			uuid.m_high |= 0x1000;
			uuid.m_high |= ts & 0x0FFF;
			uuid.m_low = 0L;
			uuid.m_low |= 0x8000000000000000L;
			// Only the low 14 bits of the clock value are used, placed just below the variant
			// bits.
			uuid.m_low |= (clocks & 0x3FFF) << 48;
			uuid.m_low |= m_nodeId;
		}

		return true;
	}

	/**
	 * Returns the shared time based generator instance.
	 */
	public static TimeBasedGenerator getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Generate the time-based constituents of the uuid
	 */
	private void updateTimestamps()
	{
		// UUID requires timestamp in 100's of nanoseconds from 15 Oct, 1582
		// Get no of 1ms ticks since that time.

		long timestamp = timestamp();

		// The clock has not advanced, so the sequence number is bumped instead.
		if (timestamp <= m_timestamp)
		{
			do
			{
				// Still room for another UUID within the current timestamp.
				if (++m_ticks < UUIDS_PER_TICK)
				{
					return;
				}
				// After 320 UUIDs in one millisecond, busy-waits until the clock advances.
				timestamp = timestamp();
			} while (timestamp <= m_timestamp);
			// Reset the sequence.
			m_ticks = 0;
			// Set the timestamp to the latest value so that the
			// next check will be for latest.
			m_timestamp = timestamp;
		}
		else
		{
			m_ticks = 0;
			m_timestamp = timestamp;
		}
	}

	private static long timestamp()
	{
		return System.currentTimeMillis() + TIMESTAMP_OFFSET;
	}

}
