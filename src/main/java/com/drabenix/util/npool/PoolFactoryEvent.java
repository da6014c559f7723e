package com.drabenix.util.npool;

import com.drabenix.util.event.EventObject;

/**
 * Fixed set of factory event instances, constructible only here.
 */
public final class PoolFactoryEvent extends EventObject
{
    /**
     * Ids and texts must stay in step with PoolFactoryEventConstants.
     */
    public  static final PoolFactoryEvent CREATION_POOL_EVENT= new PoolFactoryEvent(1,"CREATION POOL EVENT");
    public  static final PoolFactoryEvent DELETION_POOL_EVENT= new PoolFactoryEvent(2,"DELETION POOL EVENT");
    public  static final PoolFactoryEvent RETRIEVE_POOL_EVENT= new PoolFactoryEvent(3,"RETRIEVE POOL EVENT");
    public  static final PoolFactoryEvent CLOSE_EVENT        = new PoolFactoryEvent(4,"CLOSE POOL EVENT");

    private PoolFactoryEvent(int id, String description)
    {
        super(id, description);
    }
}
