/*
 * Wraps another DataSource so that bytes read from it or written to it pass through one Cipher,
 * and reports a fixed generic content type in place of the delegate's.
 */
package com.bellator.common.security;

import com.bellator.common.activation.DelegatingDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class CipherDataSource extends DelegatingDataSource {
    private static final String CIPHER_CONTENT_TYPE = "application/data";
    
    private Cipher cipher;
    private DataSource delegate;
    
    
    public CipherDataSource(Cipher cipher, DataSource delegate) {
        super(delegate);
        
        this.cipher = cipher;
    }
    

    /**
     * {@inheritDoc}
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        // The cipher must be initialized before this is called; the stream applies whatever mode
        // the cipher holds, and the final block is written on close.
        return new CipherOutputStream(super.getOutputStream(), cipher);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public InputStream getInputStream() throws IOException {
        return new CipherInputStream(super.getInputStream(), cipher);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getContentType() {
        return CIPHER_CONTENT_TYPE;
    }

}
