package com.bellator.common.util;

import java.math.BigDecimal;

/** This ObjectTranslator implementation performs rounding for a Number result
 */
public class NumberRoundingObjectTranslator extends AbstractDelegatingObjectTranslator {

	// The scale (i.e. decimal places)
	private int scale;
	
	// Treat null as zero (otherwise, an Exception is thrown)
	private boolean treatNullAsZero;

	/** Constructor 
	 * @param decimalPlaces The number of decimal places to go to on the result
	 *  for numeric rounding purposes
	 */
	public NumberRoundingObjectTranslator(int decimalPlaces) {
		this(null, decimalPlaces, false);
	}
	
	
	/** Constructor 
	 * @param decimalPlaces The number of decimal places to go to on the result
	 *  for numeric rounding purposes
	 * @param treatNullAsZero If true, the object is treated as zero if null
	 */
	public NumberRoundingObjectTranslator(int decimalPlaces, boolean treatNullAsZero) {
		this(null, decimalPlaces, treatNullAsZero);
	}
	
	
	/** Constructor 
	 * @param delegate The ObjectTranslator applied before rounding, or null
	 * @param decimalPlaces The number of decimal places to go to on the result 
	 *  for numeric rounding purposes
	 * @param treatNullAsZero If true, the object is treated as zero if null
	 */
	public NumberRoundingObjectTranslator(ObjectTranslator<Object,Object> delegate, int decimalPlaces, boolean treatNullAsZero) {
		super(delegate);
		this.scale = decimalPlaces;
		this.treatNullAsZero = treatNullAsZero;
	}


	/** Translates the supplied Object using the associated attached ObjectTranslator delegate, if applicable,
	 *  rounding the result of the Double if required
	 * @param object The Object to translate
	 * @return The translated Object
	 * @throws IllegalArgumentException if the object is not a Number, or if the object is null (and treatNullAsZero is
	 *  not set to true).
	 */
	public Object translateObject(Object object) {
		
		if (getDelegate()!=null)
			object = getDelegate().translateObject(object);
		
		// The null check runs after the delegate, so the delegate's result, not the input, decides
		// it.
		if (object == null)
			if (!treatNullAsZero)
				throw new IllegalArgumentException("Object cannot be null");
			else
				object = new Integer(0);
		
		if (!(object instanceof Number))
			throw new IllegalArgumentException("Object " + object.getClass() + " is not a Number");
		else
		{
			Number num = (Number)object;
			// The number's own decimal form is rounded, so 2.675 at scale 2 gives 2.68 even though
			// its double is slightly below 2.675. The result is a Double.
			return new BigDecimal(num.toString()).setScale(this.scale, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
	}

	
}
