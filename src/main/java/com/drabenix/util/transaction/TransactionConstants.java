package com.drabenix.util.transaction;

/**
 * <P>The TransactionConstants interface defines constants intended to be used by applications. The things reflected in the
 * following constants represent the values commonly defined by transaction systems.</P>
 * 
 */
public interface TransactionConstants
{
	/**
	 * Transactions are not supported.
	 */
	public static final int TRANSACTION_NONE = 0;

	/**
	 * Reads of uncompleted writes may occur.
	 */
	public static final int TRANSACTION_READ_UNCOMMITTED = 1;

	/**
	 * It is not possible for read of an uncompleted write to occur.
	 */
	public static final int TRANSACTION_READ_COMMITTED = 2;

	/**
	 * Further read of a previously read value will always yield the same value.
	 */
	public static final int TRANSACTION_REPEATABLE_READ = 3;

	/**
	 * Operations with serializability.
	 */
	public static final int TRANSACTION_SERIALIZABLE = 4;

}
