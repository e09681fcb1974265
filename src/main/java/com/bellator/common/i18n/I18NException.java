/*
 * Abstract exception whose message is looked up by key in a named resource bundle, formatted with
 * arguments when any are given. Bundles are cached in a static map shared by all subclasses, and
 * each is built the first time its name is used.
 */
package com.bellator.common.i18n;

import com.bellator.common.util.AutoFormatResourceBundle;

import java.util.HashMap;
import java.util.Map;

public abstract class I18NException extends Exception {

    private String fmtMsg;

    private static Map bundleMap = new HashMap();

    public I18NException(String bundleName, String key) {
        this(bundleName, key, null, null);
    }


    public I18NException(String bundleName, String key, Object[] args) {
        this(bundleName, key, args, null);
    }


    public I18NException(String bundleName, String key, Throwable cause) {
        this(bundleName, key, null, cause);
    }


    public I18NException(String bundleName, String key, Object[] args, Throwable cause) {
        AutoFormatResourceBundle bundle = null;

        // The lock keeps two threads from building and storing separate bundles for one new name.
        synchronized(bundleMap) {
            bundle = (AutoFormatResourceBundle) bundleMap.get(bundleName);
            if (bundle == null) {
                bundle = new AutoFormatResourceBundle(bundleName);
                bundleMap.put(bundleName, bundle);
            }
        }

        if (args != null) {
            fmtMsg = bundle.getString(key, args);
        } else {
            fmtMsg = bundle.getString(key);
        }

        // Determine if cause has been set
        if (cause != null) {
            initCause(cause);
        }
    }


    /**
     * The superclass is built without a message, so only this override supplies the text.
     */
    public String getMessage() {
        return fmtMsg;
    }



}
