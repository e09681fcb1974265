package com.bellator.common.security;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class AbstractCertificateProviderImpl.
 */
public abstract class AbstractCertificateProviderImpl implements CertificateProvider {

  /** The standard certificates. */
  private static Collection<X509Certificate> standardCertificates = null;

  /** The Log. */
  private Logger log = LoggerFactory.getLogger(getClass());

  /**
   * Instantiates a new abstract certificate provider.
   */
  protected AbstractCertificateProviderImpl() {
    super();
  }

  /**
   * To collection.
   *
   * @param certs
   *          the certs
   *
   * @return the collection
   */
  private static Collection<X509Certificate> toCollection(final X509Certificate[] certs) {
    // A null array yields an empty list, so a trust manager that reports no issuers adds nothing.
    final Collection<X509Certificate> certCol = new ArrayList<X509Certificate>(certs != null ? certs.length : 0);

    if (certs != null) {
      for (final X509Certificate cert : certs) {
        certCol.add(cert);
      }
    }

    return certCol;
  }

  /**
   * Gets the standard certificates.
   *
   * @throws KeyStoreException
   *           the key store exception
   * @return the standard certificates
   */
  private synchronized static Collection<X509Certificate> getStandardCertificates() throws KeyStoreException {
    // Built once per JVM and shared by every provider; the static synchronized lock serializes the
    // first load. The list is assigned before it is filled, so if loading throws, later calls
    // return whatever partial list was already built.
    if (standardCertificates == null) {
      standardCertificates = new ArrayList<X509Certificate>();
      final TrustManagerFactory tmf = SecurityUtil.getTrustManagerFactory();
      // Passing a null keystore makes the factory load the platform's default trust store rather
      // than a custom one.
      tmf.init((KeyStore) null);

      // Trust managers that are not X509TrustManager have no accepted issuers to offer and are
      // skipped.
      for (final TrustManager tm : tmf.getTrustManagers()) {
        if (tm instanceof X509TrustManager) {
          standardCertificates.addAll(toCollection(((X509TrustManager) tm).getAcceptedIssuers()));
        }
      }
    }

    return standardCertificates;
  }

  /**
   * Gets the log.
   *
   * @return the log
   */
  protected Logger getLog() {
    return this.log;
  }

  /**
   * Gets the certificates.
   *
   * @return the certificates
   */
  @Override
  public final Collection<X509Certificate> getCertificates() {
    Collection<X509Certificate> certs = getCertificatesImpl();

    if (doIncludeStandardCertificates()) {
      try {
        // The shared cached list is appended to a copy, so the collection the subclass caches
        // does not grow on every call.
        certs = new ArrayList<X509Certificate>(certs);
        certs.addAll(getStandardCertificates());
      } catch (final KeyStoreException e) {
        // The checked exception is rethrown unchecked, and its cause is not attached.
        throw new RuntimeException("Could not initialize built-in certificates");
      }
    }

    return certs;
  }

  /**
   * Gets the certificates impl.
   *
   * @return the certificates impl
   */
  protected abstract Collection<X509Certificate> getCertificatesImpl();

  /**
   * Do include standard certificates.
   *
   * @return true, if successful
   */
  protected boolean doIncludeStandardCertificates() {
    return true;
  }
}
