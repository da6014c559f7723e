/*
 * Looks up an option value by qualified name through one method.
 */
package com.drabenix.util.xml;

import com.drabenix.util.CharArrayReference;

public interface OptionSource
{
	public CharArrayReference getOption(final QName name);
}
