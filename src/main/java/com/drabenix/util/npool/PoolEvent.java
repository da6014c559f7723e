/*
 * Defines six fixed pool event instances, each built from an id and a description; the private
 * constructor keeps any other instance from being made.
 */
package com.drabenix.util.npool;

import com.drabenix.util.event.EventObject;

public final class PoolEvent extends EventObject
{
    /**
     * Ids and descriptions match the int and String values in PoolEventConstants.
     */
    public  static final PoolEvent CREATION_EVENT     = new PoolEvent(1, "CREATION EVENT");
    public  static final PoolEvent EXPIRATION_EVENT   = new PoolEvent(2, "EXPIRATION EVENT");
    public  static final PoolEvent VALIDATION_EVENT   = new PoolEvent(3, "VALIDATION EVENT");
    public  static final PoolEvent CHECKEDIN_EVENT    = new PoolEvent(4, "CHECKEDIN EVENT");
    public  static final PoolEvent CHECKEDOUT_EVENT   = new PoolEvent(5, "CHECKEDOUT EVENT");
    public  static final PoolEvent CLOSE_EVENT        = new PoolEvent(6, "CLOSE EVENT");

    private PoolEvent(int id, String description)
    {
        super(id, description);
    }
}
