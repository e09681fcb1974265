/*
 * Converts byte arrays to Base64 text for XML binding and back, using Commons Codec's encoder and
 * decoder in each direction.
 */
package com.bellator.common.jaxb.adapters;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.codec.binary.Base64;

public class Base64ByteArrayAdapter extends XmlAdapter<String, byte[]>
{
    public String marshal (byte[] v) throws Exception
    {
        return new String(Base64.encodeBase64(v));
    }

    public byte[] unmarshal (String v) throws Exception
    {
        return Base64.decodeBase64(v.getBytes());
    }
}
