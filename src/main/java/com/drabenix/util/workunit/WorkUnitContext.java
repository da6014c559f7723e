package com.drabenix.util.workunit;

/** 
 * The <code>WorkUnitContext</code> holds objects and data that
 * concern the work unit but are not integral to it.
 * 
 */
public class WorkUnitContext
{

}
