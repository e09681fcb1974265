/*
 * Decides whether an X.509 chain is trusted by checking it against the certificates a
 * CertificateProvider returns at that moment. Both trust checks go through validateCerts, which
 * calls getAcceptedIssuers each time, so the trust set follows whatever the provider currently
 * holds. A non-empty list becomes PKIX trust anchors, and the chain is reviewed as a certificate
 * path with revocation checking off. An empty list either accepts or rejects every chain, as set
 * by the emptyTrustsAll flag given at construction.
 */
package com.bellator.common.security;

import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPath;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

import org.bouncycastle.x509.PKIXCertPathReviewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificateProviderTrustManager implements X509TrustManager {
    private CertificateProvider certificateProvider;
    private Logger log = LoggerFactory.getLogger(getClass());
    /**
     * When true, a provider with no certificates lets any chain pass with no path check at all;
     * when false, every chain is rejected.
     */
    private boolean emptyTrustsAll;
    
    public CertificateProviderTrustManager(CertificateProvider certificateProvider, boolean emptyTrustsAll) throws NoSuchAlgorithmException, KeyStoreException {
        if (log.isDebugEnabled()) {
            log.debug("Creating TM, provider: " + certificateProvider + ", empty-trusts-all: " + emptyTrustsAll);
        }
        this.certificateProvider = certificateProvider;
        this.emptyTrustsAll = emptyTrustsAll;
    }
    
    private Set<TrustAnchor> toTrustAnchors(X509Certificate[] certs) {
        if (log.isTraceEnabled()) {
            log.trace("Converting " + (certs != null ? certs.length : 0) + " certs to TrustAnchors");
        }
        // Each certificate becomes an anchor with no name constraints; a null array gives null
        // rather than an empty set.
        Set<TrustAnchor> trustAnchors = certs != null ? new HashSet<TrustAnchor>(certs.length) : null;
        if (certs != null) {
            for (X509Certificate cert : certs) {
                trustAnchors.add(new TrustAnchor(cert, null));
            }
        }
        return trustAnchors;
    }

    
    private void validateCerts(X509Certificate[] chain, String authType) throws CertificateException {
        X509Certificate[] acceptedCas = getAcceptedIssuers();
        if (log.isTraceEnabled()) {
            log.trace("Validating " + (chain != null ? chain.length : 0) + " certs against " + (acceptedCas != null ? acceptedCas.length : 0) + " CAs, " + authType);
        }
        try {
            if (acceptedCas != null && acceptedCas.length > 0) {
                Set<TrustAnchor> tAnchors = toTrustAnchors(acceptedCas);
                if (tAnchors != null) {
                    // SecurityUtil.PROVIDER is used when it is set; otherwise the platform's
                    // default X.509 factory is used.
                    CertificateFactory certFactory = SecurityUtil.PROVIDER != null ? CertificateFactory.getInstance("X.509", SecurityUtil.PROVIDER) 
                            : CertificateFactory.getInstance("X.509");
                    // The chain is taken in the order given; a null chain fails here and comes out
                    // as a CertificateException through the catch below.
                    CertPath certPath = certFactory.generateCertPath(Arrays.asList(chain));
                    
                    PKIXParameters pkixp = new PKIXParameters(tAnchors);
                    pkixp.setRevocationEnabled(false); // Possibly need to implement a CRL source
                    
                    PKIXCertPathReviewer pathReviewer = new PKIXCertPathReviewer(certPath, pkixp);
                    
                    if (!pathReviewer.isValidCertPath()) {
                        throw new CertificateException("Certificate path not valid");
                    }
                }
            }
            // Empty CA list
            else if (!emptyTrustsAll){
                throw new CertificateException("No certificates defined for validation");
            }
        }
        catch (Exception e) {
            // Every failure, including provider lookups and path-building errors, leaves as a
            // CertificateException, as X509TrustManager requires; an existing CertificateException
            // is rethrown unchanged.
            throw (e instanceof CertificateException) ? (CertificateException)e : new CertificateException("Cannot valid certificate chain", e);
        }
        
        if (log.isTraceEnabled()) {
            log.trace("Path validation succeeded");
        }
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        validateCerts(chain, authType);
    }

    /**
     * authType is only logged, so client and server chains get the same check.
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        validateCerts(chain, authType);

    }

    public X509Certificate[] getAcceptedIssuers() {
        
        // A null provider or null collection gives an empty array, which validateCerts treats as
        // the empty-CA case.
        Collection<X509Certificate> acceptedCerts = (certificateProvider != null ? certificateProvider.getCertificates() : null);
        
        return (acceptedCerts != null ? acceptedCerts.toArray(new X509Certificate[0]) : new X509Certificate[0]);
    }

}
