package com.bellator.common.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Transforms a number using an algebraic operation with a constant number,
 * resulting in a {@link Double}. For example, given an {@link Integer} with
 * the value 5 and a constant with the value 3, if the algebraic operation is
 * divide, this class will return approximately 1.66667.
 * 
 */
public class ConstantNumericMathOperationObjectTranslator extends AbstractDelegatingObjectTranslator {
	private BigDecimal constant;
	private MathOperation operation;
	private boolean treatNullAsZero;

	/**
	 * Creates the object translator with default settings.
	 * 
	 * @param constant the constant value
	 * @param operation the mathematical operation to use
	 */
	public ConstantNumericMathOperationObjectTranslator(Number constant, MathOperation operation) {
		this(null, constant, operation, false);
	}

	/**
	 * @param constant the constant value
	 * @param operation the mathematical operation to use
	 * @param treatNullAsZero <code>true</code> if a <code>null</code> object
	 *        to be translated should be treated as zero
	 */
	public ConstantNumericMathOperationObjectTranslator(Number constant, MathOperation operation, boolean treatNullAsZero) {
		this(null, constant, operation, treatNullAsZero);
	}

	/**
	 * @param delegate the object translator used to retrieve the initial value
	 *        before applying the operation
	 * @param constant the constant value
	 * @param operation the mathematical operation to use
	 * @param treatNullAsZero <code>true</code> if a <code>null</code> object
	 *        to be translated should be treated as zero
	 */
	public ConstantNumericMathOperationObjectTranslator(ObjectTranslator<Object, Object> delegate, Number constant, MathOperation operation, boolean treatNullAsZero) {
		super(delegate);

		// The constant passes through double, so 0.1 becomes its exact binary value rather than
		// the decimal 0.1.
		this.constant = new BigDecimal(constant.doubleValue());
		this.operation = operation;
		this.treatNullAsZero = treatNullAsZero;
	}

	/**
	 * @see ObjectTranslator#translateObject(Object)
	 */
	@Override
	public Object translateObject(Object object) {
		if (object == null) {
			if (!treatNullAsZero) {
				throw new IllegalArgumentException("Object cannot be null");
			} else {
				// With treatNullAsZero, null is replaced before the delegate runs, so the delegate
				// receives 0 rather than null.
				object = new Integer(0);
			}
		}
		if (!(object instanceof Number)) {
			throw new IllegalArgumentException("Object " + object.getClass() + " is not a Number");
		}

		Number num = (Number) object;

		if (getDelegate() != null) {
			// The delegate's result replaces the input, and it must be a non-null Number.
			Object delegateResult = super.translateObject(num);

			if (delegateResult == null) {
				throw new IllegalArgumentException("Delegate result cannot be null");
			} else if (!(delegateResult instanceof Number)) {
				throw new IllegalArgumentException("Delegate result " + delegateResult.getClass() + " is not a Number");
			}

			num = (Number) delegateResult;
		}

		BigDecimal bd = new BigDecimal(num.doubleValue());

		switch (operation) {
			case ADD:
				bd = bd.add(constant);
				break;
			case DIVIDE:
				// Bounded precision so non-terminating quotients do not fail
				bd = bd.divide(constant, MathContext.DECIMAL64);
				break;
			case MULTIPLY:
				bd = bd.multiply(constant);
				break;
			case SUBTRACT:
				bd = bd.subtract(constant);
				break;
			default:
				throw new IllegalArgumentException("Unhandled MathOperation: " + operation);
		}

		// The result is always a Double, whatever the input type. For example, 5 / 3 gives about
		// 1.6666666666666667.
		return bd.doubleValue();
	}
}
