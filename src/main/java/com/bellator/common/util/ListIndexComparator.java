package com.bellator.common.util;

import java.util.List;

/** This Comparator allows Sorting on List objects at a specified index
 * @see java.util.List
 */
public class ListIndexComparator extends NullComparator
{
	// The list index at which the comparison takes place
	private int index;
	

	/** Constructor
	 * @param index The Index of the List element to compare
	 */
	public ListIndexComparator(int index)
	{
		this(index, false);
	}


	/** Constructor
	 * @param index The Index of the List element to compare
	 * @param reverseCompareTo If true, results are reversed (i.e. opposite)
	 */
	public ListIndexComparator(int index, boolean reverseCompareTo)
	{
		super(reverseCompareTo);
		this.index = index;
	}
	
	
	/** Returns a Comparable object based on the supplied List index
	 * @param obj The object to get the Comparable for
	 * @return Comparable The Object that can be compared
	 */
	protected Comparable getComparableObject(Object obj)
	{
		// A null obj fails this check and throws; nulls are ordered before this is called, but a
		// null element at index comes back from get() and is passed on.
		if (!(obj instanceof List))
			throw new IllegalArgumentException("Object " + obj + " is not List");
		else
			return super.getComparableObject(((List)obj).get(index));
	}
}
