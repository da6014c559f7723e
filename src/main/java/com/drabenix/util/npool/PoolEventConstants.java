/*
 * Gives the plain int ids and String descriptions for the six pool events, the same pairs carried
 * by the PoolEvent instances.
 */
package com.drabenix.util.npool;

public interface PoolEventConstants
{
    /**
     * Ids run from 1 to 6 without gaps, and each _DESC string pairs with the id of the same name.
     */
    public  static final int    CREATION_EVENT        = 1;
    public  static final int    EXPIRATION_EVENT      = 2;
    public  static final int    VALIDATION_EVENT      = 3;
    public  static final int    CHECKEDIN_EVENT       = 4;
    public  static final int    CHECKEDOUT_EVENT      = 5;
    public  static final int    CLOSE_EVENT           = 6;

    public  static final String CREATION_EVENT_DESC   = "CREATION EVENT";
    public  static final String EXPIRATION_EVENT_DESC = "EXPIRATION EVENT";
    public  static final String VALIDATION_EVENT_DESC = "VALIDATION EVENT";
    public  static final String CHECKEDIN_EVENT_DESC  = "CHECKEDIN EVENT";
    public  static final String CHECKEDOUT_EVENT_DESC = "CHECKEDOUT EVENT";
    public  static final String CLOSE_EVENT_DESC      = "CLOSE EVENT";
}
