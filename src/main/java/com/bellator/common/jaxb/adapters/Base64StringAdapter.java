package com.bellator.common.jaxb.adapters;

import java.nio.charset.StandardCharsets;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.codec.binary.Base64;

public class Base64StringAdapter extends XmlAdapter<String, String>
{
    public String marshal (String val) throws Exception
    {
        return val != null ? new String(Base64.encodeBase64(val.getBytes(StandardCharsets.UTF_8))) : null;
    }

    public String unmarshal (String val) throws Exception
    {
        return val != null ? new String(Base64.decodeBase64(val.getBytes()), StandardCharsets.UTF_8) : null;
    }
}
