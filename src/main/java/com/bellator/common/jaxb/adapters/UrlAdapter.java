/*
 * Writes a URL as its external form and rebuilds it with the URL constructor, which throws
 * MalformedURLException on bad input.
 */
package com.bellator.common.jaxb.adapters;

import java.net.URL;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class UrlAdapter extends XmlAdapter<String, URL>
{
    public String marshal (URL url) throws Exception
    {
        return url.toExternalForm();
    }

    public URL unmarshal (String string) throws Exception
    {
        return new URL(string);
    }
}
