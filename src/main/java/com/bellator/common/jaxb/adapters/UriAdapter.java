/*
 * Writes a URI as its string form and parses it back with URI.create, which throws
 * IllegalArgumentException on malformed text.
 */
package com.bellator.common.jaxb.adapters;

import java.net.URI;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class UriAdapter extends XmlAdapter<String, URI>
{
    public String marshal (URI uri) throws Exception
    {
        return uri.toString();
    }

    public URI unmarshal (String string) throws Exception
    {
        return URI.create(string);
    }
}
