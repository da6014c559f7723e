package com.drabenix.util.uuid;

/**
 * Strategy that writes one version of {@link UUID} into a given instance.
 */
public interface UUIDGenerator
{
	/**
	 * Returns the UUID version this generator produces.
	 */
	public int getVersion();

	/**
	 * Writes a new value into the given UUID.
	 *
	 * @param uuid the UUID to write
	 * @param data null for versions 1 and 4, the name (a <code>CharSequence</code>) for 3 and 5
	 * @return false if the name was the same as last time and the UUID was left as it was
	 */
	public boolean update(UUID uuid, Object data);
}
