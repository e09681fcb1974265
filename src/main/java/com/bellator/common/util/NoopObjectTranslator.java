package com.bellator.common.util;

/** An ObjectTranslator implementation that simply returns the supplied Object unchanged.
 * This is useful, for example, when a value requires no transformation, but an ObjectTranslator is
 * required (e.g. when using the ObjectTranslatorComparator)
 * @see com.bellator.common.util.ObjectTranslatorComparator
 */
public class NoopObjectTranslator implements ObjectTranslator {

	/**
	 * Returns the same reference; null in gives null out.
	 */
	public Object translateObject(Object object) {
		return object;
	}
}
