/*
 * Holds the integer codes that Transaction stores in each Action's actionType; WRITE_SYNC_TREE
 * through EXEC_ACTION, values 6 to 10, are the ones its queuing methods set.
 */
package info.collide.mm.core;

/**
 * Constants for MM Transaction.
 *
 */
public interface TransactionConstants {

	///////////////////////////////////////////////////////////////////////////////////////
	// Values corresponding to Transaction Action Types (values treated as constants)
	///////////////////////////////////////////////////////////////////////////////////////

	static final int ARBOTED = 1;

	static final int COMMITED = 2;

	static final int ARBOT = 3;

	static final int COMMIT = 4;
	
	static final int READ_SYNC_TREE = 5;
	
	static final int WRITE_SYNC_TREE = 6;
	
	static final int CREATE_OBJECT = 7;
	
	static final int CHANGE_OBJECT = 8;
	
	static final int DELETE_OBJECT = 9;
	
	static final int EXEC_ACTION = 10;
	
	static final int WRITE_CHILD_OBJECT = 11;

	/**
	 * Highest code; each value from 1 to 12 appears once, so an actionType matches at most one
	 * constant.
	 */
	static final int WRITE_OBJECT = 12;

}
