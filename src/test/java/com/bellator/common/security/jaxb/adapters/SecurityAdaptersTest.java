package com.bellator.common.security.jaxb.adapters;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellator.common.security.CertUtil;
import com.bellator.common.security.KeyUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.junit.jupiter.api.Test;

class SecurityAdaptersTest {

    @XmlRootElement
    public static class Holder {
        @XmlJavaTypeAdapter(X509CertificateAdapter.class)
        public X509Certificate certificate;
        @XmlJavaTypeAdapter(PKCS10CertificationRequestAdapter.class)
        public PKCS10CertificationRequest request;
        @XmlJavaTypeAdapter(PrivateKeyAdapter.class)
        public PrivateKey key;
    }

    @Test
    void certificateRequestAndKeyRoundTripThroughXml() throws Exception {
        KeyPair keyPair = KeyUtil.generateKeyPair("RSA", 2048);
        Date now = new Date();
        Holder holder = new Holder();
        holder.certificate = CertUtil.createSelfSignedCertificate(new X509Name("CN=Adapter"), now,
                new Date(now.getTime() + 3_600_000L), keyPair, false, null, CertUtil.DEFAULT_SIGNATURE_ALGORITHM);
        holder.request = CertUtil.generateCertificateRequest("CN=Requester,O=Org", keyPair);
        holder.key = keyPair.getPrivate();

        StringWriter xml = new StringWriter();
        JAXB.marshal(holder, xml);
        Holder read = JAXB.unmarshal(new StringReader(xml.toString()), Holder.class);

        assertEquals(holder.certificate, read.certificate);
        assertArrayEquals(holder.request.getEncoded(), read.request.getEncoded());
        assertEquals(holder.key, read.key);
    }
}
