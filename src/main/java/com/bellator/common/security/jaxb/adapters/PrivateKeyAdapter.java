/*
 * Lets JAXB carry a private key as XML text, delegating both directions to KeyUtil.
 */
package com.bellator.common.security.jaxb.adapters;

import com.bellator.common.security.KeyUtil;

import java.security.PrivateKey;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class PrivateKeyAdapter extends XmlAdapter<String, PrivateKey> {

    @Override
    public PrivateKey unmarshal(String val) throws Exception {
        // The decoded key is cast, so text that decodes to a key that is not a PrivateKey throws
        // ClassCastException.
        return (val != null) ? (PrivateKey) KeyUtil.decodeKey(val) : null;
    }

    @Override
    public String marshal(PrivateKey val) throws Exception {
        return KeyUtil.encodeKey(val);
    }
}
