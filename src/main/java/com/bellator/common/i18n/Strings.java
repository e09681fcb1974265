/*
 * Static lookups in one fixed resource bundle, created once when the class initializes; the second
 * overload also passes arguments to the bundle for formatting.
 */
package com.bellator.common.i18n;

import com.bellator.common.util.AutoFormatResourceBundle;

public final class Strings {

    private Strings() {
        // NOP
    }

    private static final AutoFormatResourceBundle BUNDLE = new AutoFormatResourceBundle("com.bellator.common.i18n.TNTStrings");

    
    public static String getString(String key) {
        return BUNDLE.getString(key);
    }


    public static String getString(String key, Object[] args) {
        return BUNDLE.getString(key, args);
    }

}
