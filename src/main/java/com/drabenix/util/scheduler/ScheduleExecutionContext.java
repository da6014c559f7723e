package com.drabenix.util.scheduler;

public class ScheduleExecutionContext {

		// Member variable
	int[] m_executionTimes;

	/**
	 * CTOR accepts number of elements as parameter
	 * @param numberOfElements
	 */
	public ScheduleExecutionContext(final int numberOfElements) {
		// The number of elements is fixed by the array length; indexes outside it throw
		// ArrayIndexOutOfBoundsException.
		m_executionTimes = new int[numberOfElements];
	}

	/**
	 * Returns the Total number of elements 
	 * @return the number of elements
	 */
	public int getTotalElements() {
		assert m_executionTimes != null;
		return (m_executionTimes.length);
	}

	/**
	 * Set the execution count 
	 * @param index - Position in the container
	 * @param value - Execution count
	 */
	public void setExecutionTimes(final int index, final int value) {
		m_executionTimes[index] = value;
	}

	/**
	 * @param index
	 * @return execution value
	 */
	public int getExecutionTimes(final int index) {
		return (m_executionTimes[index]);
	}

	/**
	 * Increments the execution count at the given index.
	 */
	public void increaseExecutionTimes(final int index) {
		m_executionTimes[index]++;
	}

}
