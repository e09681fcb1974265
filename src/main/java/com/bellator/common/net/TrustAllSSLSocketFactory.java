/*
 * Lazily builds one shared factory whose superclass receives a CertificateProviderTrustManager
 * made with null and true. getDefault is synchronized so that concurrent first calls build it only
 * once, and construction failures are rethrown as an unchecked RuntimeException.
 */
package com.bellator.common.net;

import com.bellator.common.security.CertificateProviderTrustManager;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

public class TrustAllSSLSocketFactory extends CustomTrustManagerSSLSocketFactory {

  private static TrustAllSSLSocketFactory INSTANCE = null;

  private TrustAllSSLSocketFactory() throws KeyStoreException, NoSuchAlgorithmException {
    super(new CertificateProviderTrustManager(null, true));
  }
  
  public static synchronized SSLSocketFactory getDefault() {
    if (INSTANCE == null) {
      try {
        INSTANCE = new TrustAllSSLSocketFactory();
      } catch (KeyStoreException | NoSuchAlgorithmException e) {
        throw new RuntimeException("Instance init failed", e);
      }
    }
    return INSTANCE;
  }
  

}
