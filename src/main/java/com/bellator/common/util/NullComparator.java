package com.bellator.common.util;

import java.io.Serializable;
import java.util.Comparator;

/** This Comparator allows Comparable objects, or sorting on objects returning a Comparable object,
 * to be compared with null values ordered before non-null values
 * @see java.util.Comparator
 */
public class NullComparator implements Comparator, Serializable
{
	// Indicates whether CompareTo results are reversed (i.e. opposite)
	private boolean reverseCompareTo=false;

	
	/** Constructor
	 */
	public NullComparator()
	{
		this(false);
	}


	/** Constructor
	 * @param reverseCompareTo If true, the results of any compareTo() is to be reversed
	 */
	public NullComparator(boolean reverseCompareTo)
	{
		super();
		this.reverseCompareTo = reverseCompareTo;
	}
	
	
	/** Returns a Comparable object.  By default, this is the object itself, but subclasses may further
     * transform based on some property of the object.
     * @param obj The object to get the Comparable for
     * @return Comparable The Object that can be compared
	 */
	protected Comparable getComparableObject(Object obj)
	{
		// A null is passed on, for compare to order it first
		if (obj != null && !(obj instanceof Comparable))
			throw new IllegalArgumentException("Object " + obj + " is not Comparable");
		else
			return (Comparable)obj;
	}
	
	
	/** Returns the object itself as a Comparable, without any subclass transformation.
     * @param obj The object to get the Comparable for
     * @return Comparable The Object that can be compared
	 */
	private Comparable getComparableObjectPrivate(Object obj)
	{
		if (!(obj instanceof Comparable))
			throw new IllegalArgumentException("Object " + obj + " is not Comparable");
		else
			return (Comparable)obj;
	}
	
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object obj1, Object obj2)
	{
		// First pass compares the raw objects so nulls sort first, then the transformed values are
		// compared again so a null produced by getComparableObject also sorts first.
		return compare(obj1, obj2, true);
	}
	
	
	/**
	 * Private so subclasses cannot change the two-pass null handling.
	 */
	private int compare(Object obj1, Object obj2, boolean useGetComparableObject)
	{
		// Check if either is null
		boolean obj1Null = (obj1==null);
		// Nulls are ordered before non-nulls and are not affected by reverseCompareTo.
		boolean obj2Null = (obj2==null);
		
		// Order nulls, if exist
		if (obj1Null & !obj2Null)
			return -1;
		else if (obj1Null & obj2Null)
			return 0;
		else if (!obj1Null & obj2Null)
			return 1;
        else if (useGetComparableObject)
			return compare(getComparableObject(obj1), getComparableObject(obj2), false);
		else
		{
			// Check if the objects are reversed
			if (reverseCompareTo)
				return getComparableObjectPrivate(obj2).compareTo(getComparableObjectPrivate(obj1));
			else
				return getComparableObjectPrivate(obj1).compareTo(getComparableObjectPrivate(obj2));
		}
	}
}
