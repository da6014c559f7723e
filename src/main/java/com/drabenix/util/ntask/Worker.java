package com.drabenix.util.ntask;

public interface Worker {
/**
 * This method is called to execute what ever operations that the
 * implementing class needs.
 */
public void execute();

/**
 * Each Type of Worker should return a unique ID, multiple Workers
 * with the same type share an ID.  Client will request information
 * about a Worker based on this value
 * @return unique ID that identifies a Worker
 */
public String getId();

}
