package com.bellator.common.util;

/**
 * Object comparator that delegates to another object comparator, with an object
 * translator to transform the values to lower case.
 */
public class CaseInsensitiveStringComparator extends ObjectTranslatorComparator {
	public CaseInsensitiveStringComparator() {
		this(null);
	}

	/**
	 * @param delegateTranslator the delegate/super object translator that
	 *        converts and object to a string
	 */
	public CaseInsensitiveStringComparator(ObjectTranslator delegateTranslator) {
		// Every value is lower-cased before comparison. The false flag is passed to
		// ObjectTranslatorComparator unchanged.
		super(delegateTranslator != null ? new CaseAlteringStringObjectTranslator(delegateTranslator, CaseAlteringStringObjectTranslator.TO_LOWERCASE)
				: new CaseAlteringStringObjectTranslator(CaseAlteringStringObjectTranslator.TO_LOWERCASE), false);
	}
}
