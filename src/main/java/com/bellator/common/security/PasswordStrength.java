/*
 * Holds the password requirements passed to PasswordGenerator and PasswordValidator as six plain
 * integer properties. Nothing is checked or bounded here: every field starts at zero and the
 * setters accept any value, including negatives. What each value means is left entirely to the
 * code that reads it.
 */
package com.bellator.common.security;

public class PasswordStrength {
	/**
	 * VtMiddlewarePasswordGenerator also uses this as the length of the password it generates.
	 */
	private int minimumLength;
	private int minimumUpperCaseCharacters;
	private int minimumLowerCaseCharacters;
	private int minimumNumericCharacters;
	private int minimumSpecialCharacters;
	/**
	 * Unlike the other fields, this is an upper bound rather than a minimum; the code that reads
	 * it decides what its zero default means.
	 */
	private int maximumRepeatingCharacters;

	public int getMinimumLength() {
		return minimumLength;
	}

	public void setMinimumLength(int minimumLength) {
		this.minimumLength = minimumLength;
	}

	public int getMinimumUpperCaseCharacters() {
		return minimumUpperCaseCharacters;
	}

	public void setMinimumUpperCaseCharacters(int minimumUpperCaseCharacters) {
		this.minimumUpperCaseCharacters = minimumUpperCaseCharacters;
	}

	public int getMinimumLowerCaseCharacters() {
		return minimumLowerCaseCharacters;
	}

	public void setMinimumLowerCaseCharacters(int minimumLowerCaseCharacters) {
		this.minimumLowerCaseCharacters = minimumLowerCaseCharacters;
	}

	public int getMinimumNumericCharacters() {
		return minimumNumericCharacters;
	}

	public void setMinimumNumericCharacters(int minimumNumericCharacters) {
		this.minimumNumericCharacters = minimumNumericCharacters;
	}

	public int getMinimumSpecialCharacters() {
		return minimumSpecialCharacters;
	}

	public void setMinimumSpecialCharacters(int minimumSpecialCharacters) {
		this.minimumSpecialCharacters = minimumSpecialCharacters;
	}

	public int getMaximumRepeatingCharacters() {
		return maximumRepeatingCharacters;
	}

	public void setMaximumRepeatingCharacters(int maximumRepeatingCharacters) {
		this.maximumRepeatingCharacters = maximumRepeatingCharacters;
	}

}
