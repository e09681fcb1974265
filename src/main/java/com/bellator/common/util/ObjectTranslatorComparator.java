package com.bellator.common.util;

/** This Comparator allows Comparable objects, or sorting on objects returning a Comparable object,
 * to be compared based on a specified ObjectTranslator that determines the object to use for
 * comparison.
 * @see java.util.Comparator
 * @see com.bellator.common.util.ObjectTranslator
 */
public class ObjectTranslatorComparator extends NullComparator
{
	// The ObjectTranslator instance used for this Comparator
	private ObjectTranslator objectTranslator=null;
	

	/** Constructor
	 * @param objectTranslator The ObjectTranslator instance to use
	 */
	public ObjectTranslatorComparator(ObjectTranslator objectTranslator)
	{
		this(objectTranslator, false);
	}


	/** Constructor
     * @param objectTranslator The ObjectTranslator instance to use
	 * @param reverseCompareTo If true, results are reversed (i.e. opposite)
	 */
	public ObjectTranslatorComparator(ObjectTranslator objectTranslator, boolean reverseCompareTo)
	{
		// A null result from the translator still sorts first, because the base compare checks for
		// null after translating.
		super(reverseCompareTo);
		this.objectTranslator = objectTranslator;
	}
	
	
	/** Returns a Comparable object based on the result of the associated ObjectTranslator
     * @param obj The object to get the Comparable for
     * @return Comparable The Object that can be compared
	 */
	protected Comparable getComparableObject(Object obj)
	{
		// The translator's result is cast unchecked; a non-Comparable result throws
		// ClassCastException, and a null objectTranslator throws NullPointerException.
		return (Comparable)objectTranslator.translateObject(obj);
	}
}
