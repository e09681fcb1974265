/*
 * Stores an exception as its toString text and rebuilds one from that text. Unmarshal splits the
 * text into a class name and a message, loads the class without initializing it, and calls its
 * String constructor. If any of these steps fails, the result is a plain Exception instead.
 */
package com.bellator.common.jaxb.adapters;

import java.lang.reflect.Constructor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ExceptionAdapter extends XmlAdapter<String, Exception>
{
    /**
     * Group 1 is a dotted name and group 2 is the message after the colon and spaces;
     * "java.io.IOException: disk full" gives "java.io.IOException" and "disk full".
     */
    private static final Pattern EXCEPTION_MSG_PATTERN = Pattern.compile("^([\\w\\.]+)\\:\\s+(.*)$");

    public String marshal (Exception exception) throws Exception
    {
        // An exception with a null message prints only its class name, which fails the pattern, so
        // it comes back as a plain Exception whose message is that name.
        return exception.toString();
    }

    public Exception unmarshal (String string) throws Exception
    {
        Exception e = null;
        Matcher m = EXCEPTION_MSG_PATTERN.matcher(string);

        if (m.matches())
        {
            Class exceptionClass;
            try
            {
                exceptionClass = Class.forName(m.group(1), false, ExceptionAdapter.class.getClassLoader());
            }
            catch (ClassNotFoundException e1)
            {
                // Not a class here, so the leading word is part of the message
                return new Exception(string);
            }

            Constructor stringCon = null;
            // Only instantiate exception types named by the input
            if (Exception.class.isAssignableFrom(exceptionClass))
            {
                try
                {
                    stringCon = exceptionClass.getConstructor(String.class);
                    e = (Exception) stringCon.newInstance(m.group(2));
                }
                catch (java.lang.NoSuchMethodException e1)
                {
                    // Ignore
                }
            }
        }

        // Reached when the text didn't match, the class isn't an Exception, or it has no String
        // constructor; if the text matched, only the message part is kept.
        if (e == null)
            e = new Exception(m.matches() ? m.group(2) : string);

        return e;
    }
}
