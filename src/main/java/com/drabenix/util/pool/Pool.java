package com.drabenix.util.pool;

/**
 * Type of the stand-alone pools of Poolable objects (see AbstractPool).
 */
public interface Pool
{
}
