package com.bellator.common.util;

/** Utility class for identity
 */
public final class IdentityUtil {

	// Minimum Unit Identifier
	public final static int UID_SID_MIN = 0;
	
	// The number of bits for a Unit Identifier
	private final static int UID_SID_BIT_SIZE = 20;

	// Maximum Unit Identifier
	public final static int UID_SID_MAX = (1 << UID_SID_BIT_SIZE) - 1;
	
	// The threshold for identity classes
	private final static int ACCEPTED_THRESHOLD = 100;
	
	// Accepted identity
	private final static int ACCEPTED_IDENTITY = 32;
	
	// Rejected identity
	private final static int REJECTED_IDENTITY = 110;
	
	// Rejected identity - invalid realm
	private final static int REJECTED_IDENTITY_INVALID_REALM = 160;
	
	// Rejected identity - invalid key
	private final static int REJECTED_IDENTITY_INVALID_KEY = 161;
	
	
	/**
	 * Constructor - private for non-instantiable utility class
	 */
	private IdentityUtil() {
	}
	
	
	/** Returns true if the supplied status is in the class of Connection Accepted
	 * @param status The status value to test
	 * @return boolean true if the supplied status belongs to the Connection Accepted
	 * status category, false otherwise.
	 */
	public final static boolean isConnectionAccepted(int status)
	{
		// Every status below 100 counts as accepted, including negatives.
		if (status < ACCEPTED_THRESHOLD)
			return true;
		else
			return false;
	}
	

	/** Returns true if the supplied status is in the class of Valid Identity.  The
	 * user is fully identified and may utilize all aspects of system.
	 * @param status The status value to test
	 * @return boolean true if the supplied status belongs to the Valid Identity
	 * status category, false otherwise.
	 */
	public final static boolean isValidIdentity(int status)
	{
		if (status == ACCEPTED_IDENTITY)
			return true;
		else
			return false;
	}

	
	/** Returns true if the supplied status is in the class of permissible value for
	 * Connection Enabled, considered the status value for identified users, be they valid
	 * or invalid.  The connection may be established, identity determined and enabled for 
	 * access.
	 * @param status The status value to test
	 * @return boolean true if the supplied status belongs to the Connection Enabled
	 * status category, false otherwise.
	 */
	public final static boolean isConnectionEnabled(int status)
	{
		// True only for these four exact codes; other values, including other codes below 100, are
		// not enabled.
		if (status == ACCEPTED_IDENTITY || status == REJECTED_IDENTITY || status == REJECTED_IDENTITY_INVALID_REALM || status == REJECTED_IDENTITY_INVALID_KEY)
			return true;
		else
			return false;
	}

	/** Returns true if the supplied status is in the class of Invalid Realm.
	 * @param status The status value to test
	 * @return boolean true if the supplied status belongs to the Invalid Realm
	 * status category, false otherwise.
	 */
	public final static boolean isInvalidRealm(int status)
	{
		// Matches only the single code 160.
		return (status == REJECTED_IDENTITY_INVALID_REALM) ? true : false;
	}
	

	/** Returns true if the supplied status is in the class of Invalid Key.
	 * @param status The status value to test
	 * @return boolean true if the supplied status belongs to the Invalid Key
	 * status category, false otherwise.
	 */
	public final static boolean isInvalidKey(int status)
	{
		// Matches only the single code 161.
		return (status == REJECTED_IDENTITY_INVALID_KEY) ? true : false;
	}
	

	
	
}
