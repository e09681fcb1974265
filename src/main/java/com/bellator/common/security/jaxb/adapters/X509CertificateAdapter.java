/*
 * Lets JAXB carry an X.509 certificate as XML text, delegating both directions to CertUtil.
 */
package com.bellator.common.security.jaxb.adapters;

import com.bellator.common.security.CertUtil;

import java.security.cert.X509Certificate;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class X509CertificateAdapter extends XmlAdapter<String, X509Certificate> {

    @Override
    public X509Certificate unmarshal(String val) throws Exception {
        // Null text maps to null; non-null text is converted with String.getBytes(), which uses
        // the platform default charset.
        return (val != null) ? CertUtil.decodeCertificate(val.getBytes()) : null;
    }

    @Override
    public String marshal(X509Certificate val) throws Exception {
        return CertUtil.encodeCertificate(val);
    }
}
