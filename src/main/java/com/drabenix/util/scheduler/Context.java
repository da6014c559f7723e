/*
 * Keeps one execution counter per index in an array sized once by the constructor; callers set,
 * read or increment a slot by index, and each increment also prints the new count to standard
 * output.
 */
package com.drabenix.util.scheduler;

public class Context {
	int[] m_executionTimes = null;
	int m_totalElements = 0;
	
	
	public Context( int noOfElements){
		m_executionTimes = new int[ noOfElements];
		m_totalElements = noOfElements;
	}
	
	public int getTotalElements(){
		return(m_totalElements);
	}
	
	public void setExecutionTimes( int indx, int value){
		m_executionTimes[indx] = value;
	}
	
	public int getExecutionTimes( int index){
		return(m_executionTimes[index]);
	}
	
	/**
	 * An index outside 0 to noOfElements - 1 throws ArrayIndexOutOfBoundsException before anything
	 * is printed.
	 */
	public void increaseExecutionTimes( int index){
		m_executionTimes[index]++;
		System.out.println( "ScheduleDefinition[" + index + "] executed [" + m_executionTimes[index] + "] times");
	}

}
