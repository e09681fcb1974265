/*
 * Forwards every SSLSocketFactory call to one factory held in a static field, so all instances
 * share it. initDelegate must run first: it stores the delegate and creates the instance that
 * getDefault returns. Until then getDefault returns null, and any forwarding call fails with
 * IllegalStateException from getDelegate. A later initDelegate call also switches every existing
 * instance to the new delegate.
 */
package com.bellator.common.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class which uses a static reference to a {@link javax.net.ssl.SSLSocketFactory}
 * to use as its delegate, and which will return itself via the
 * static {@link #getDefault()} invocation.
 * 
 */
public class StaticDelegateSSLSocketFactory extends SSLSocketFactory {
  private static final Logger LOG = LoggerFactory.getLogger(StaticDelegateSSLSocketFactory.class);
  
  
  /**
   * Static, so instances made with the public constructor also forward here.
   */
  private static SSLSocketFactory delegate;
  

  /**
   * Replaced on each initDelegate call, and null before the first one.
   */
  private static StaticDelegateSSLSocketFactory defaultInstance;
  
  public StaticDelegateSSLSocketFactory() {
    if (LOG.isTraceEnabled()) {
      LOG.trace("Instantiating.. delegate = " + delegate);
    }
  }
  
  /**
   * Returns the new instance typed as SSLSocketFactory. A null argument is stored as given, which
   * leaves every forwarding call failing.
   */
  public static SSLSocketFactory initDelegate(final SSLSocketFactory delegate) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Initializaing delegate to: " + delegate);
    }
    
    StaticDelegateSSLSocketFactory.delegate = delegate;
    StaticDelegateSSLSocketFactory.defaultInstance = new StaticDelegateSSLSocketFactory();
    
    return defaultInstance;
  }
  
  /**
   * Hides SocketFactory.getDefault for calls made through this class and returns the instance from
   * the latest initDelegate call; it creates nothing itself.
   */
  public static final SocketFactory getDefault() {
    if (LOG.isTraceEnabled()) {
      LOG.trace("getDefault()");
    }
    
    return defaultInstance;
  }
  
  /**
   * The static field is read on each call, so every socket uses whichever delegate is current at
   * that moment.
   */
  private SSLSocketFactory getDelegate() {
    if (delegate == null) {
      throw new IllegalStateException("Delegate not initialized");
    }
    
    if (LOG.isTraceEnabled()) {
      LOG.trace("Returning delegate: " + delegate);
    }
    
    return delegate;
  }
  
  @Override
  public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException {
    if (LOG.isTraceEnabled()) {
      LOG.trace("createSocket(" + s + ", " + host + ", " + port + ", " + autoClose);
    }
    
    return getDelegate().createSocket(s, host, port, autoClose);
  }

  @Override
  public String[] getDefaultCipherSuites() {
    if (LOG.isTraceEnabled()) {
      LOG.trace("getDefaultCipherSuites()");
    }
    
    return getDelegate().getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    if (LOG.isTraceEnabled()) {
      LOG.trace("getSupportedCipherSuites()");
    }
    
    return getDelegate().getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException,
      UnknownHostException {
    if (LOG.isTraceEnabled()) {
      LOG.trace("createSocket(" + host + ", " + port);
    }
    
    return getDelegate().createSocket(host, port);
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    if (LOG.isTraceEnabled()) {
      LOG.trace("createSocket(" + host + ", " + port);
    }
    
    return getDelegate().createSocket(host, port);
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
      throws IOException, UnknownHostException {
    if (LOG.isTraceEnabled()) {
      LOG.trace("createSocket(" + host + ", " + port + ", " + localHost + ", " + localPort);
    }
    
    return getDelegate().createSocket(host, port, localHost, localPort);
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
      int localPort) throws IOException {
    if (LOG.isTraceEnabled()) {
      LOG.trace("createSocket(" + address + ", " + port + ", " + localAddress + ", " + localPort);
    }
    
    return getDelegate().createSocket(address, port, localAddress, localPort);
  }

  @Override
  public Socket createSocket() throws IOException {
    if (LOG.isTraceEnabled()) {
      LOG.trace("createSocket()");
    }
    
    return getDelegate().createSocket();
  }
  
}
