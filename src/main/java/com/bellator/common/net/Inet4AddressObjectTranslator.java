/*
 * Normalizes input to an Inet4Address after the superclass translation. An Inet4Address passes
 * through unchanged, and a String is resolved with InetAddress.getByName. Any other type, an
 * unresolvable name, or a name that resolves to an IPv6 address ends in IllegalArgumentException,
 * so callers see a single unchecked failure type.
 */
package com.bellator.common.net;

import com.bellator.common.util.AbstractDelegatingObjectTranslator;
import com.bellator.common.util.NoopObjectTranslator;
import com.bellator.common.util.ObjectTranslator;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Inet4AddressObjectTranslator extends AbstractDelegatingObjectTranslator {
  
  public Inet4AddressObjectTranslator() {
    super(new NoopObjectTranslator());
  }
  
  public Inet4AddressObjectTranslator(final ObjectTranslator delegate) {
    super(delegate);
  }
  
  @Override
  public Object translateObject(final Object object) {
    final Object translated = super.translateObject(object);
    final Inet4Address address;
    
    if (translated instanceof Inet4Address) {
      address = (Inet4Address) translated;
    } else if (translated instanceof String) {
      try {
        // getByName accepts literals and host names, so a name here may trigger a lookup.
        final InetAddress innerAddress = InetAddress.getByName((String) translated);
        
        if (innerAddress instanceof Inet4Address) {
          address = (Inet4Address) innerAddress;
        } else {
          throw new IllegalArgumentException("Unsupport address type: " + translated);
        }
      } catch (UnknownHostException e) {
        throw new IllegalArgumentException("Invalid address: " + translated);
      }
    } else {
      throw new IllegalArgumentException("Cannot translate " + translated + " to Inet4Address"); 
    }
    
    return address;
  }
  
}
