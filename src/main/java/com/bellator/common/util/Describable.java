package com.bellator.common.util;

/** This interface allows a class's textual description to be accessed
 */
public interface Describable
{
	/** This method returns the object's description
	 * @return the object's description
	 */
	public String getDescription();
}
