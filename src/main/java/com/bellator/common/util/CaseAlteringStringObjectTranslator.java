package com.bellator.common.util;

/**
 * Object translator that converts the case of (ensures all characters are upper
 * or lower case) the returned String.
 * 
 */
public class CaseAlteringStringObjectTranslator extends StringObjectTranslator {
	/**
	 * The value, while passed to the super/delegate object translator, to
	 * specify that the returned string value should be converted to lowercase;
	 */
	public static final int TO_LOWERCASE = 0;

	/**
	 * The value, while passed to the super/delegate object translator, to
	 * specify that the returned string value should be converted to uppercase;
	 */
	public static final int TO_UPPERCASE = 1;

	/**
	 * The case to be used for the translated string
	 */
	private int caseToUse;

	/**
	 * @param caseToUse the case used by the object translation
	 */
	public CaseAlteringStringObjectTranslator(int caseToUse) {
		this(new NoopObjectTranslator(), caseToUse);
	}

	/**
	 * @param delegate the object translator to use after translating the object
	 * @param caseToUse the case used by the object translation
	 */
	public CaseAlteringStringObjectTranslator(ObjectTranslator delegate, int caseToUse) {
		super(delegate);

		// The case is checked at construction, so translateObject only ever sees one of the two
		// constants.
		this.caseToUse = validateCase(caseToUse);
	}

	/**
	 * Validates the specified case.
	 * 
	 * @param caseToUse the desired case
	 * @return the desired case
	 * @throws IllegalArgumentException if case value is not valid
	 */
	private int validateCase(int caseToUse) {
		switch (caseToUse) {
			case TO_LOWERCASE:
			case TO_UPPERCASE:
				return caseToUse;
			default:
				throw new IllegalArgumentException("Invalid case translation");
		}
	}

	/**
	 * @see ObjectTranslator#translateObject(Object)
	 */
	@Override
	public Object translateObject(Object object) {
		// The delegate's result must be a String, or this cast throws ClassCastException. A null
		// result passes through unchanged.
		String baseString = (String) super.translateObject(object);

		// toLowerCase and toUpperCase with no arguments follow the default locale, so results can
		// differ between machines.
		return baseString != null ? (caseToUse == TO_LOWERCASE ? baseString.toLowerCase() : baseString.toUpperCase()) : null;
	}
}
