package com.bellator.common.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellator.common.security.CertUtil;
import com.bellator.common.security.KeyUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.bouncycastle.asn1.x509.X509Name;
import org.junit.jupiter.api.Test;

class TrustAllSSLSocketFactoryTest {

    @Test
    void connectsToServerWithSelfSignedCertificate() throws Exception {
        char[] password = "secret".toCharArray();
        KeyPair keyPair = KeyUtil.generateKeyPair("RSA", 2048);
        Date now = new Date();
        X509Certificate cert = CertUtil.createSelfSignedCertificate(new X509Name("CN=localhost"), now,
                new Date(now.getTime() + 3_600_000L), keyPair, false, null, CertUtil.DEFAULT_SIGNATURE_ALGORITHM);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("server", keyPair.getPrivate(), password, new Certificate[] {cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        try (SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            CompletableFuture<Void> served = CompletableFuture.runAsync(() -> {
                try (Socket s = server.accept();
                     BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                     PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8)) {
                    out.println("echo " + in.readLine());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });

            try (Socket client = TrustAllSSLSocketFactory.getDefault().createSocket("127.0.0.1", server.getLocalPort());
                 BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                 PrintWriter out = new PrintWriter(client.getOutputStream(), true, StandardCharsets.UTF_8)) {
                out.println("hello");
                assertEquals("echo hello", in.readLine());
            }
            served.get(10, TimeUnit.SECONDS);
        }
    }
}
