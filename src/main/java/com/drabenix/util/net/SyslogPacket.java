package com.drabenix.util.net;

import com.drabenix.util.ByteArraySequence;
import com.drabenix.util.Strings;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;

/**
 * The {@code SyslogPacket} class holds a syslog message.
 * 
 * <p>
 * The packet is laid out as {@code <PRI>TIMESTAMP HOST TAG MESSAGE} in a
 * buffer of at most 1024 bytes. The tag may hold at most 32 characters.
 * Messages that do not fit into a single packet are split into fragments
 * marked with "..." and labelled with a sequence number.
 */
class SyslogPacket extends ByteArraySequence {
	private final byte[] m_hostBytes;

	/**
	 * Constructs a {@code SyslogPacket}.
	 * 
	 */
	SyslogPacket() {
		super(new byte[MAX_PACKET_LENGTH]);

		m_hostBytes = getHostAddress();
	}

	/**
	 * Sets this message structure up with the specified parameters.
	 * 
	 * @param severity
	 *            The {@link Severity}.
	 * @param tag
	 *            The tag.
	 * @param log
	 *            The log.
	 * @param fragmentAllowed
	 *            Whether a log too long for one packet may be split.
	 * 
	 * @return This object.
	 * @throws MessageTooLongException
	 *             if a message does not fit into one packet and fragments
	 *             are not allowed
	 * @throws TagTooLongException
	 *             if a {@code TAG} exceeds 32 characters
	 */
	public final SyslogPacket bind(final Severity severity,
			String tag, final String log, boolean fragmentAllowed)
			throws MessageTooLongException, TagTooLongException {
		// Bytes reserved ahead of the message: the host address plus 23 for the priority (5),
		// timestamp (16) and the two separators, plus the tag. For a 9-byte host and a 5-character
		// tag that is 37.
		m_prefix = m_hostBytes.length + 23 + tag.length();

		// The tag is checked as given, before any fragment's sequence suffix is added.
		if (tag.length() > 32)
			throw new TagTooLongException(tag);

		//log too big for a single SyslogPacket?
		boolean fragment = (m_prefix + log.length()) > MAX_PACKET_LENGTH;

		String message;

		//arbitrary log?
		if (fragment) {
			//fragments allowed?
			if (fragmentAllowed) {
				//label the message with the next sequence number, so they can be re-assembled in syslog...
				tag = tag + "[" + nextSequenceNumber() + "]";
				m_prefix = m_hostBytes.length + 23 + tag.length();

				//copy a little less than the max amount, reserving the final "..." as a continuation indicator
				int offset = MAX_PACKET_LENGTH - m_prefix - "...".length();

				message = log.substring(0, offset);
				m_overflow = log.substring(offset);
			} else
				throw new MessageTooLongException();
		} else
			message = log;

		final byte array[] = getArray();
		int offset = 0;

		/* Calculate the value of the priority. */
		final int priority = (128 + severity.getValue());
		array[offset++] = '<';

		// Digits are written right to left; e.g. a priority of 131 becomes "131".
		array[offset + 2] = (byte) ('0' + (priority % 10));
		array[offset + 1] = (byte) ('0' + (priority / 10) % 10);
		array[offset + 0] = (byte) ('0' + (priority / 100) % 10);
		offset += 3;

		array[offset++] = '>';

		/* Calculate the time stamp day/hour/min/sec. */
		final Calendar calendar = Calendar.getInstance();

		final String month = MONTHS[calendar.get(Calendar.MONTH)];
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		final int hour = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		final int second = calendar.get(Calendar.SECOND);

		/* Jan 26 15:00:03 */
		array[offset + 0] = (byte) month.charAt(0);
		array[offset + 1] = (byte) month.charAt(1);
		array[offset + 2] = (byte) month.charAt(2);
		array[offset + 3] = (byte) ' ';

		// The day is padded with a space (RFC 3164), e.g. day 5 is " 5"; the time fields with a zero.
		array[offset + 4] = (byte) (day < 10 ? ' ' : ('0' + day / 10));
		array[offset + 5] = (byte) (('0' + day % 10));
		array[offset + 6] = (byte) ' ';

		array[offset + 7] = (byte) (('0' + hour / 10));
		array[offset + 8] = (byte) (('0' + hour % 10));
		array[offset + 9] = ':';

		array[offset + 10] = (byte) (('0' + minute / 10));
		array[offset + 11] = (byte) (('0' + minute % 10));
		array[offset + 12] = ':';

		array[offset + 13] = (byte) (('0' + second / 10));
		array[offset + 14] = (byte) (('0' + second % 10));
		array[offset + 15] = ' ';

		offset += 16;

		//the local IP address
		System.arraycopy(m_hostBytes, 0, array, offset,
				m_hostBytes.length);
		offset += m_hostBytes.length;
		array[offset++] = ' ';

		//TAG: a message "tag"
		int length = tag.length();

		for (int i = 0; i < length; i++) {
			char c = tag.charAt(i);

			// Only printable ASCII is kept, so each character takes exactly one byte and lengths
			// in characters equal lengths in bytes.
			if ((c < ' ') || (c > '~')) {
				c = '?'; //replace non-printable characters
			}

			array[offset++] = (byte) c;
		}

		array[offset++] = ' ';

		message(message, false, fragment);

		return this;
	}

	public final boolean next() {
		final boolean anyRemaining = Strings.lengthOf(m_overflow) > 0;

		if (anyRemaining) {
			final int length = m_overflow.length();
			//leave room for the "..." indicator
			final int maxLogLength = MAX_PACKET_LENGTH - m_prefix - "...".length();

			//fits in a single packet
			if (length < maxLogLength) {
				message(m_overflow, true, false);

				//nothing left after this fragment
				m_overflow = "";
			} else {
				//take all but the "...", and add our own overflow indicator.  the fragment "length" itself, is now length of the entire message
				message(m_overflow.substring(0, maxLogLength - "...".length()), true, true);
				
				//retain the remaining overflow
				m_overflow = m_overflow.substring(maxLogLength - "...".length());
			}
		}

		return anyRemaining;
	}

	private void message(final String log, boolean overflowBegin,
			boolean overflowEnd) {
		final int length = log.length();
		final byte[] array = getArray();
		// The message always starts at m_prefix, so the header written by bind is reused unchanged
		// for every fragment.
		int offset = m_prefix;

		if (overflowBegin) {
			array[offset++] = '.';
			array[offset++] = '.';
			array[offset++] = '.';
		}

		/* Assemble the actual log. */
		for (int i = 0; i < length; i++) {
			char c = log.charAt(i);

			if ((c < ' ') || (c > '~')) {
				c = '?'; //replace non-printable characters
			}

			array[offset++] = (byte) c;
		}

		if (overflowEnd) {
			array[offset++] = '.';
			array[offset++] = '.';
			array[offset++] = '.';
		}

		reposition(0, offset);
	}

	private static byte[] getHostAddress() {
		String hostAddress = "unknown";

		try {
			final InetAddress inetAddress = InetAddress.getLocalHost();

			// If the host cannot be resolved, the literal "unknown" stands in for the address.
			hostAddress = inetAddress.getHostAddress();
		} catch (final UnknownHostException unknownHostException) {}

		try {
			return hostAddress.getBytes("ASCII");
		} catch (final UnsupportedEncodingException unsupportedEncodingException) {
			assert false : "ASCII is always supported.";

			return new byte[0];
		}
	}

	private int nextSequenceNumber() {
		// Locks on this instance's host bytes while the counter is static, so the lock does not
		// order increments between different packets.
		synchronized (m_hostBytes) {
			return ++sequenceNumber;
		}
	}

	private String m_overflow;
	private int m_prefix;
	private static int sequenceNumber;

	private static final String MONTHS[] = { "Jan", "Feb", "Mar", "Apr", "May",
			"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", };
	private static final int MAX_PACKET_LENGTH = 1024;
	private static final int LOCAL_USE_0 = 16;
}
