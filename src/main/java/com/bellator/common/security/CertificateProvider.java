package com.bellator.common.security;

import java.security.cert.X509Certificate;
import java.util.Collection;

/**
 * Interface that provides certificate lookup functionality.
 */
public interface CertificateProvider {
  /**
   * Implementations decide the source and may return an empty collection when no certificates are
   * known.
   */
  Collection<X509Certificate> getCertificates();
}
