package com.drabenix.util;

import java.io.PrintStream;

/**
 * Defines the interface for a generic Timer implementation.
 *
 */
public interface Timer
{
  /**
   * Begins a timing.
   */
  public abstract void begin();

  /**
   * Ends a timing.
   */
  public abstract void end();

  /**
   * Returns the total elapsed time.
   *
   * @return a <code>long</code> value
   */
  public abstract long getTotal();

  /**
   * Returns the longest elapsed time for any single timing.
   *
   * @return a <code>long</code> value
   */
  public abstract long getLongest();

  /**
   * Returns the elapsed time of the current timing.
   *
   * @return a <code>long</code> value
   */
  public abstract long getCurrent();

  /**
   * Returns the number of timings.
   *
   * @return an <code>int</code> value
   */
  public abstract int getCount();

  /**
   * Clears the accumulated timer information.
   */
  public abstract void clear();

  /**
   * Releases the timer; it is no longer in use after this method is called.
   */
  public abstract void release();

  /**
   * Write out the contents of the Timer in a formatted manner.
   *
   * @param out a <code>PrintStream</code> where the contents will be written.
   */
  public abstract void output(PrintStream out);

  /**
   * Add the count and statistics of another timer object to this timer object.
   * 
   * @param obj a <code>Timer</code> object
   */
  public abstract void merge(Timer obj);
}
