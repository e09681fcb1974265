/*
 * Hands ObjectTranslatorComparator one translator chain, shared by all instances, built by
 * wrapping Inet4AddressObjectTranslator inside Inet4AddressLongObjectTranslator.
 */
package com.bellator.common.net;

import com.bellator.common.util.ObjectTranslator;
import com.bellator.common.util.ObjectTranslatorComparator;

public class Inet4AddressComparator extends ObjectTranslatorComparator {
  private static final ObjectTranslator INET4_ADDRESS_TRANSLATOR = new Inet4AddressLongObjectTranslator(new Inet4AddressObjectTranslator());
  
  public Inet4AddressComparator() {
    super(INET4_ADDRESS_TRANSLATOR);
  }
}
