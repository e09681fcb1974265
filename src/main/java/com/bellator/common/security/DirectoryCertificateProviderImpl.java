/*
 * Supplies X.509 certificates read from the files of one directory and keeps them until the
 * directory's own modification time moves past the last load. getCertificatesImpl checks the
 * directory again, rescans it when needed, and calls loadCert on each entry; files that fail to
 * parse are logged and skipped. A marker file named .includestd is not parsed but sets the flag
 * that doIncludeStandardCertificates reports, so that flag reflects only the latest scan.
 */
package com.bellator.common.security;

import com.bellator.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;

public class DirectoryCertificateProviderImpl extends AbstractCertificateProviderImpl {
    public static final String INCLUDE_STD_FILENAME = ".includestd";
    
    /**
     * The same list instance is cleared and refilled on each reload, so a collection returned
     * earlier changes under whoever holds it.
     */
    private Collection<X509Certificate> dirCerts = null;
    private File directory = null;
    private boolean doIncludeStd = false;
    /**
     * Zero forces a scan on the first call whenever the directory reports a positive timestamp.
     */
    private long lastDirModTime = 0;
    
    public DirectoryCertificateProviderImpl(String directory) {
        this((directory != null ? new File(directory) : null));
    }
    
    public DirectoryCertificateProviderImpl(File directory) {
        validateDirectory(directory);
        this.directory = directory;

    }
    
    private void validateDirectory(File directory) {
        if (directory == null) {
            throw new IllegalArgumentException("Directory cannot be null");
        }
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException("Path " + directory + " is not a directory");
        }
        if (!directory.canRead()) {
            throw new IllegalArgumentException("Path " + directory + " isn't readable");
        }
    }
    
    /**
     * Returns null for anything that is not a regular file and for the marker file, and the caller
     * drops nulls. Parse errors propagate as exceptions.
     */
    private X509Certificate loadCert(File file) throws IOException, CertificateException {
        X509Certificate cert = null;
        
        if (getLog().isTraceEnabled()) {
            getLog().trace("Found file: " + file);
        }
                
        if (file.isFile()) {
            // Special "include standard" filename
            if (file.getName().equals(INCLUDE_STD_FILENAME)){
                if (getLog().isTraceEnabled()) {
                    getLog().trace("Found " + INCLUDE_STD_FILENAME + ", will include standard certificates");
                }
                doIncludeStd = true;
                
            }
            // Try to parse it as a cert
            else {
                cert = CertUtil.decodeCertificate(FileUtil.readFile(file));
            }
        }
        else if (getLog().isTraceEnabled()) {
            getLog().trace("File " + file + " failed isFiled()");
        }
        
        return cert;
    }

    @Override
    protected synchronized Collection<X509Certificate> getCertificatesImpl() {
        // Validate that the dir is still valid before we do anything
        validateDirectory(directory);
        
        // See if we need to reload the directory
        if (directory.lastModified() > lastDirModTime ) {
            // Cleared before the scan so that deleting the marker file turns standard certificates
            // off at the next reload.
            doIncludeStd = false;
            if (dirCerts != null) {
                dirCerts.clear();
            }
            else {
                dirCerts = new ArrayList<X509Certificate>();
            }
            
            if (getLog().isDebugEnabled()) {
                getLog().debug("Re-loading certs from directory: " + directory);
            }
            
            File[] children = directory.listFiles();
            X509Certificate cert = null;
            for (File child : children) {
                cert = null;
                try {
                    cert = loadCert(child);
                }
                catch (Exception e) {
                    getLog().error("Failed to load certificate from file: " + child + ".  File will be ignored", e);
                }
                if (cert != null) {
                    dirCerts.add(cert);
                }
            }
            
            // Recorded after the scan; the next reload happens only when the directory timestamp
            // exceeds this value.
            lastDirModTime = directory.lastModified();
        }
        
        return dirCerts;
    }

    @Override
    protected boolean doIncludeStandardCertificates() {
        // Stays false until getCertificatesImpl has scanned at least once.
        return doIncludeStd;
    }
}
