package com.drabenix.util;

/**
 * The filter interface.
 */
public interface Filter<T>{
  /**
   * Filters the object. If the filter accepts the object return true
 * @param object the object to test
 * @return true if the object is accepted
 */
public boolean accepts(T object);
}
