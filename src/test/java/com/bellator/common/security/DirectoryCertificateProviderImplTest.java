package com.bellator.common.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryCertificateProviderImplTest {

    @TempDir
    Path dir;

    @Test
    void trustManagerTrustsChainsOfTheDirectoryCertificates() throws Exception {
        KeyPair caKeys = KeyUtil.generateKeyPair("RSA", 2048);
        X509Certificate ca = CertUtilTest.selfSigned("CN=Dir CA", caKeys, true);
        Files.writeString(dir.resolve("ca.pem"), CertUtil.encodeCertificate(ca));
        Files.writeString(dir.resolve("notes.txt"), "not a certificate");
        X509Certificate leaf = CertUtilTest.signed("CN=Server", KeyUtil.generateKeyPair("RSA", 2048), ca, caKeys, null);
        KeyPair strangerKeys = KeyUtil.generateKeyPair("RSA", 2048);
        X509Certificate stranger = CertUtilTest.selfSigned("CN=Stranger", strangerKeys, false);

        CertificateProviderTrustManager trustManager = new CertificateProviderTrustManager(new DirectoryCertificateProviderImpl(dir.toFile()), false);

        assertEquals(1, trustManager.getAcceptedIssuers().length);
        trustManager.checkServerTrusted(new X509Certificate[] {leaf}, "RSA");
        assertThrows(CertificateException.class, () -> trustManager.checkClientTrusted(new X509Certificate[] {stranger}, "RSA"));
    }

    @Test
    void standardCertificatesAreAddedOnceWhenAsked() throws Exception {
        Files.writeString(dir.resolve("ca.pem"), CertUtil.encodeCertificate(CertUtilTest.selfSigned("CN=Dir CA", KeyUtil.generateKeyPair("RSA", 2048), true)));
        Files.createFile(dir.resolve(DirectoryCertificateProviderImpl.INCLUDE_STD_FILENAME));
        DirectoryCertificateProviderImpl provider = new DirectoryCertificateProviderImpl(dir.toFile());

        int first = provider.getCertificates().size();
        assertTrue(first > 1);
        assertEquals(first, provider.getCertificates().size());
    }

    @Test
    void emptyTrustListRefusesOrTrustsAllAsConfigured() throws Exception {
        X509Certificate[] chain = {CertUtilTest.selfSigned("CN=Anyone", KeyUtil.generateKeyPair("RSA", 2048), false)};
        CertificateProviderTrustManager strict = new CertificateProviderTrustManager(new DirectoryCertificateProviderImpl(dir.toFile()), false);
        assertThrows(CertificateException.class, () -> strict.checkServerTrusted(chain, "RSA"));

        CertificateProviderTrustManager trustAll = new CertificateProviderTrustManager(null, true);
        trustAll.checkServerTrusted(chain, "RSA");
        assertEquals(0, trustAll.getAcceptedIssuers().length);
    }
}
