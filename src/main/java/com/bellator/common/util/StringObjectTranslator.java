package com.bellator.common.util;

/**
 * This class is an ObjectTranslator which transforms an object into a String.
 * This impl asks the delegate translator for its object
 * translation and invokes toString() on it.
 */

public class StringObjectTranslator extends AbstractDelegatingObjectTranslator {

    /**
     * constructor which uses a NoopObjectTranslator as the delegate
     */
    public StringObjectTranslator() {
        this(new NoopObjectTranslator());
    }

    /**
     * constructor
     * @param delegate the delegate object translator to get String from
     */
    public StringObjectTranslator(ObjectTranslator delegate) {
        super(delegate);
    }

    /**
     * RETURNS a String representation of the object returned from the
     * delegate object translator for the argument, or null if the delegate
     * returned null
     * <br>
     * @param object the object to return the String representation of
     */
    @Override
    public Object translateObject(Object object) {
        Object trObj = super.translateObject(object);
        // A null from the delegate stays null instead of becoming the string "null".
        return trObj!=null?trObj.toString():null;
    }
}
