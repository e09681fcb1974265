/*
 * Turns the result of the superclass translation, which must be an Inet4Address, into a Long
 * holding the address as an unsigned 32-bit value. Anything else is rejected with
 * IllegalArgumentException. The no-argument constructor uses NoopObjectTranslator as the delegate.
 */
package com.bellator.common.net;

import com.bellator.common.util.AbstractDelegatingObjectTranslator;
import com.bellator.common.util.NoopObjectTranslator;
import com.bellator.common.util.ObjectTranslator;

import java.net.Inet4Address;

public final class Inet4AddressLongObjectTranslator extends AbstractDelegatingObjectTranslator {

  public Inet4AddressLongObjectTranslator() {
    this(new NoopObjectTranslator());
  }
  
  public Inet4AddressLongObjectTranslator(final ObjectTranslator delegate) {
    super(delegate);
  }
  
  @Override
  public Object translateObject(final Object object) {
    Object translated = super.translateObject(object);
    
    if (! (translated instanceof Inet4Address)) {
      throw new IllegalArgumentException("Cannot translate " + translated);
    }
    
    return Long.valueOf(IPUtil.toLong((Inet4Address) translated));
  }
  
}
