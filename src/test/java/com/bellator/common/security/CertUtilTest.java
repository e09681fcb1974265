package com.bellator.common.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.junit.jupiter.api.Test;

class CertUtilTest {

    static X509Certificate selfSigned(String name, KeyPair keyPair, boolean isCa) throws Exception {
        Date now = new Date();
        return CertUtil.createSelfSignedCertificate(new X509Name(name), new Date(now.getTime() - 60_000L),
                new Date(now.getTime() + 3_600_000L), keyPair, isCa, null, CertUtil.DEFAULT_SIGNATURE_ALGORITHM);
    }

    static X509Certificate signed(String subject, KeyPair keyPair, X509Certificate ca, KeyPair caKeys,
            Map<String, ASN1Encodable> extensions) throws Exception {
        PKCS10CertificationRequest request = CertUtil.generateCertificateRequest(subject, keyPair);
        return CertUtil.signCertificateRequest(request, ca, caKeys.getPrivate(), 3600, extensions, null, 2L, false);
    }

    @Test
    void certificateRequestDecodesFromPemThatLostItsLineBreaks() throws Exception {
        KeyPair keyPair = KeyUtil.generateKeyPair("RSA", 2048);
        PKCS10CertificationRequest request = CertUtil.generateCertificateRequest("CN=Alice,O=Org,C=US", keyPair);
        String oneLine = CertUtil.encodeCertificateRequest(request).replaceAll("\\s*\n", " ");

        assertArrayEquals(request.getEncoded(), CertUtil.decodeCertificateRequest(oneLine).getEncoded());
    }

    @Test
    void caSignsRequestKeepingItsSubjectAndExtensions() throws Exception {
        KeyPair caKeys = KeyUtil.generateKeyPair("RSA", 2048);
        X509Certificate ca = selfSigned("CN=Test CA,O=Org", caKeys, true);
        KeyPair aliceKeys = KeyUtil.generateKeyPair("RSA", 2048);
        String base = TNTSecurityConstants.TNT_BASE_OID;
        X509Certificate alice = signed("C=US,O=Org,CN=Alice", aliceKeys, ca, caKeys, Map.of(base + ".1", new DERUTF8String("hello"),
                base + ".2", new ASN1Integer(42), base + ".3", ASN1Boolean.TRUE));

        PKCS10CertificationRequest request = CertUtil.generateCertificateRequest("C=US,O=Org,CN=Alice", aliceKeys);
        assertEquals(new X500Principal(request.getCertificationRequestInfo().getSubject().getEncoded()), alice.getSubjectX500Principal());
        assertEquals(ca.getSubjectX500Principal(), alice.getIssuerX500Principal());
        assertEquals("hello", CertUtil.getStringExtension(alice, base + ".1"));
        assertEquals(BigInteger.valueOf(42), CertUtil.getIntegerExtension(alice, base + ".2"));
        assertTrue(CertUtil.getBooleanExtension(alice, base + ".3"));
        assertNull(CertUtil.getStringExtension(alice, base + ".9"));
        assertEquals("Alice", CertUtil.X509NameToMap(alice.getSubjectX500Principal().getName()).get("CN"));
    }

    @Test
    void chainsAndSignaturesAreChecked() throws Exception {
        KeyPair caKeys = KeyUtil.generateKeyPair("RSA", 2048);
        X509Certificate ca = selfSigned("CN=Test CA", caKeys, true);
        X509Certificate other = selfSigned("CN=Other CA", KeyUtil.generateKeyPair("RSA", 2048), true);
        X509Certificate leaf = signed("CN=Leaf", KeyUtil.generateKeyPair("RSA", 2048), ca, caKeys, null);

        assertTrue(CertUtil.isCACertificate(ca));
        assertFalse(CertUtil.isCACertificate(leaf));
        assertTrue(CertUtil.isCertificateSignedBy(leaf, ca));
        assertFalse(CertUtil.isCertificateSignedBy(leaf, other));
        assertTrue(CertUtil.isChainValid(new X509Certificate[] {leaf, ca}));

        String pem = CertUtil.encodeCertificate(leaf);
        assertTrue(CertUtil.isValidCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII))));
        assertFalse(CertUtil.isValidCertificate(new ByteArrayInputStream(leaf.getEncoded())));
    }
}
