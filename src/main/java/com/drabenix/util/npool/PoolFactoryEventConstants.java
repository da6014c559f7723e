package com.drabenix.util.npool;

/**
 * Integer and text forms of the PoolFactoryEvent values.
 */
public interface PoolFactoryEventConstants
{
    public  static final int CREATION_POOL_EVENT = 1;
    public  static final int DELETION_POOL_EVENT = 2;
    public  static final int RETRIEVE_POOL_EVENT = 3;
    public  static final int CLOSE_EVENT         = 4;

    public  static final String CREATION_POOL_EVENT_DESC= "CREATION POOL EVENT";
    public  static final String DELETION_POOL_EVENT_DESC= "DELETION POOL EVENT";
    public  static final String RETRIEVE_POOL_EVENT_DESC= "RETRIEVE POOL EVENT";
    public  static final String CLOSE_EVENT_DESC        = "CLOSE POOL EVENT";
}
