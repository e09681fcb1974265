package com.bellator.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class that will parse a properties file and will invoke
 * <code>MessageFormat.format(msg, args)</code> for any property's value.
 *  
 * 
 */
public class AutoFormatResourceBundle extends VariableResourceBundle {
    
    /**
     * Constructor -- delegates to superclass.
     * @param is
     * @throws IOException
     */    
    public AutoFormatResourceBundle(InputStream is) throws IOException {
        super(is);
    }

    /**
     * Constructor -- delegates to superclass.
     * @param baseName
     * @param locale
     */
    public AutoFormatResourceBundle(String baseName, Locale locale) {
        super(baseName, locale);
    }

    /**
     * Constructor -- delegates to superclass.
     * @param parent
     */
    public AutoFormatResourceBundle(ResourceBundle parent) {
        super(parent);
    }
    
    /**
     * Constructor -- delegates to superclass.
     * @param baseName
     */
    public AutoFormatResourceBundle(String baseName) {
        super(baseName);
    }
    
    /**
     * Obtains a property's value and invokes
     * <code>MessageFormat.format(getString(key), args)</code>
     * and returns the value.
     * 
     */
    public String getString(String key, Object[] args) {
        // getString throws MissingResourceException for an unknown key before any formatting
        // happens.
        String msg = getString(key);
        // MessageFormat treats single quotes as escapes, so a literal apostrophe in a property
        // must be written as two quotes.
        return MessageFormat.format(msg, args);
    }
    

}
