/*
 * Wraps a TLS socket factory whose SSLContext holds the single trust manager it is given. Key
 * managers and the random source are left to the providers' defaults. Every socket and
 * cipher-suite call goes to that context's factory, so each socket it makes checks the peer's
 * certificates with that trust manager.
 */
package com.bellator.common.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * {@link SSLSocketFactory} whose sockets check the peer's certificates with
 * the given {@link TrustManager}.
 *
 */
public class CustomTrustManagerSSLSocketFactory extends SSLSocketFactory {
  
  private final SSLSocketFactory delegate;
  
  public CustomTrustManagerSSLSocketFactory(final TrustManager trustManager) throws KeyStoreException, NoSuchAlgorithmException {
    // getInstance throws NoSuchAlgorithmException when no installed provider offers TLS, and the
    // constructor declares that exception.
    final SSLContext context = SSLContext.getInstance("TLS");
    
    try {
      context.init(null, new TrustManager[] {trustManager}, null);
    } catch (KeyManagementException e) {
      // A KeyManagementException from init is rethrown as KeyStoreException, with the original as
      // its cause, so callers handle only the two declared exceptions.
      throw new KeyStoreException("Could not initialize SSL context", e);
    }
    
    // The delegate is set once here and never changes, so every method below uses the same
    // context.
    this.delegate = context.getSocketFactory();
  }
  
  @Override
  public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException {
    // Layers TLS over a socket that is already connected; with autoClose set, closing the TLS
    // socket also closes s.
    return delegate.createSocket(s, host, port, autoClose);
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(final String host, final int port) throws IOException {
    return delegate.createSocket(host, port);
  }

  @Override
  public Socket createSocket(final InetAddress host, final int port) throws IOException {
    return delegate.createSocket(host, port);
  }

  @Override
  public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
    return delegate.createSocket(host, port, localHost, localPort);
  }

  @Override
  public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
    return delegate.createSocket(address, port, localAddress, localPort);
  }

  @Override
  public Socket createSocket() throws IOException {
    // Returns an unconnected socket that the caller must connect before use.
    return delegate.createSocket();
  }
  
}
