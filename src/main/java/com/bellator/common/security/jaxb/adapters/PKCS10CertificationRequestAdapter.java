/*
 * Lets JAXB carry a PKCS#10 certification request as XML text, delegating both directions to
 * CertUtil.
 */
package com.bellator.common.security.jaxb.adapters;

import com.bellator.common.security.CertUtil;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.bouncycastle.jce.PKCS10CertificationRequest;

public class PKCS10CertificationRequestAdapter extends XmlAdapter<String, PKCS10CertificationRequest> {

    @Override
    public PKCS10CertificationRequest unmarshal(String val) throws Exception {
        // Null text maps to null; other text is turned into bytes with the platform default
        // charset before decoding.
        return (val != null) ? CertUtil.decodeCertificateRequest(val.getBytes()) : null;
    }

    @Override
    public String marshal(PKCS10CertificationRequest val) throws Exception {
        return CertUtil.encodeCertificateRequest(val);
    }
}
