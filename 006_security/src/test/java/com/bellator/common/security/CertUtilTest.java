package com.bellator.common.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.security.KeyPair;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.junit.jupiter.api.Test;

class CertUtilTest {

    @Test
    void certificateRequestDecodesFromPemThatLostItsLineBreaks() throws Exception {
        KeyPair keyPair = KeyUtil.generateKeyPair("RSA", 2048);
        PKCS10CertificationRequest request = CertUtil.generateCertificateRequest("CN=Alice,O=Org,C=US", keyPair);
        String oneLine = CertUtil.encodeCertificateRequest(request).replaceAll("\\s*\n", " ");

        assertArrayEquals(request.getEncoded(), CertUtil.decodeCertificateRequest(oneLine).getEncoded());
    }
}
