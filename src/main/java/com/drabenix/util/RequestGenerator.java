/*
 * Supplies RequestID values; RequestManager sends each generateRequestId call to one shared
 * instance.
 */
package com.drabenix.util;

public interface RequestGenerator 
{
	RequestID generateRequestId();
}
