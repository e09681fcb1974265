package com.bellator.common.util;

/** Enumeration of associated mathematical operations
 */
public enum MathOperation {

	/**
	 * Order of constants gives their ordinal values, so reordering changes ordinal() and compareTo
	 * results.
	 */
	ADD,
	SUBTRACT,
	MULTIPLY,
	DIVIDE
}
