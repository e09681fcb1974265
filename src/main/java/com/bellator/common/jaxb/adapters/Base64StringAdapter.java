/*
 * Stores a String as Base64 text in XML and decodes it back, with StringUtil doing the conversion
 * between the string and its bytes.
 */
package com.bellator.common.jaxb.adapters;

import com.bellator.common.util.StringUtil;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.codec.binary.Base64;

public class Base64StringAdapter extends XmlAdapter<String, String>
{
    public String marshal (String val) throws Exception
    {
        // A null value passes through as null in both directions.
        return val != null ? new String(Base64.encodeBase64(StringUtil.getBytes(val))) : null;
    }

    public String unmarshal (String val) throws Exception
    {
        return val != null ? StringUtil.newString(Base64.decodeBase64(val.getBytes())) : null;
    }
}
