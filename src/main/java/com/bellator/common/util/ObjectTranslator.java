package com.bellator.common.util;

/** An ObjectTranslator simply provides the ability to translate one Object into another programmatically.  This can be used as a simple
 * way to affect items like Custom Comparators and the like
 */
public interface ObjectTranslator<F,T> {
	
	/** Translates the supplied Object according to the logic of the specific ObjectTranslator implementation
	 * @param object The Object to translate 
	 * @return The translated object
	 */
	public T translateObject(F object);
}
