package com.bellator.common.net;

import com.bellator.common.logging.LoggingObject;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

/**
 * Provides utility methods for dealing with IP addresses using
 * the {@link InetAddress} object.
 *
 */
public final class IPUtil extends LoggingObject {
  private static final LoggingObject LOG = LoggingObject.createLog(IPUtil.class);
  
  private static final Random RAND = new Random();
  
  public static final InetAddress getBroadcastAddress(final InetAddress address, final InetAddress netmaskAddress) throws UnknownHostException {
    final InetAddress networkAddress = getNetworkAddress(address, netmaskAddress);
    
    // The host bits are all set; the mask is read as a long, so /1 and /0 masks do not overflow
    return toInetAddress(toLong(networkAddress) | (~toLong(netmaskAddress) & 0xFFFFFFFFL));
  }

  public static final InetAddress getNetworkAddress(final InetAddress address, final InetAddress netmaskAddress) throws UnknownHostException {
    return toInetAddress(toLong(address) & toLong(netmaskAddress));
  }
  
  /**
   * Counts every address in the block, network and broadcast included. A /24 gives 1L << 8 = 256,
   * a /32 gives 1 and a /0 gives 4294967296, which needs a long.
   */
  public static final long getNetworkSize(final InetAddress netmask) {
    return 1L << getNetworkSizeInBits(netmask);
  }
  
  public static final int getNetworkSizeInBits(final InetAddress netmask) {
    final byte[] mask = netmask.getAddress();
    final int bits = new BigInteger(mask).getLowestSetBit();
    // A /0 mask has no bit set: all of its bits are host bits
    return bits < 0 ? mask.length * 8 : bits;
  }
  
  /**
   * Validates whether a string is an IP address.
   *
   * @param input the string to validate as an IP address
   * @return <code>true</code> if the string validates as an IP address or
   *         <code>false</code> otherwise.
   */
  public static boolean isValidIp(final String input) {
    // Delegates so that both classes give the same answer; the check is pattern matching only and
    // looks up no names.
    return IPValidation.isValidIp(input);
  }
  
  /* Takes a byte array, and extends it appropriately to provide a 
   * 4 octet byte array in network order, with the data right justified.
   */
  private static final byte[] padArray(final byte[] inArray) {
    // A four-byte input comes back as the same array, not a copy.
    if (inArray.length == 4) {
      return inArray;
    }
    
    
    // Shorter input is right-aligned with leading zeros, so [1] becomes 0.0.0.1. BigInteger gives
    // five bytes from 0x80000000 up because of its sign byte, so diff is -1 and the leading byte
    // is dropped: [0, 0x80, 0, 0, 0] becomes 128.0.0.0. Any longer input keeps its last four
    // bytes.
    final byte[] outArray = new byte[4];
   
    /* Number of characters we need to pad */
    final int diff = 4 - inArray.length;
    
    /* In network order, go through the array to pad, backwards */
    for (int i=3; i >= 0; i--) {
        if (i >= diff) {
            outArray[i] = inArray[i-diff];
        } else {
            outArray[i] = 0;
        }
    }

    return outArray;
  }
  
  public static final InetAddress toInetAddress(final long value) throws UnknownHostException {
    // The value is read as an unsigned 32-bit IPv4 address, so 3232235777 gives 192.168.1.1.
    // getByAddress with four bytes does no name lookup.
    final InetAddress addr = InetAddress.getByAddress(padArray(BigInteger.valueOf(value).toByteArray()));
    
    // The guard skips building the message when debug logging is off.
    if (LOG.isDebugEnabled()) {
      LOG.debug("Converted long " + value + " to address: " + addr);
    }
    return addr;
  }
  
  /**
   * A null address matches neither type and then fails with NullPointerException on getClass().
   */
  public static final long toLong(final InetAddress addr) {
    if (addr instanceof Inet4Address) {
      return toLong((Inet4Address) addr);
    } else if (addr instanceof Inet6Address) {
      return toLong((Inet6Address) addr);
    } else {
      throw new UnsupportedOperationException("Long conversion not implemented for type: " + addr.getClass());
    }
  }
  
  private static final long toLong(final Inet4Address addr) {
    final long longValue = new BigInteger(addr.getAddress()).longValue() & 0xFFFFFFFFL;
    
    if (LOG.isDebugEnabled()) {
      LOG.debug("Converted address " + addr + " to long: " + longValue);
    }
    
    return longValue;
  }
  
  private static final long toLong(final Inet6Address addr) {
    // An IPv6 address has 128 bits, which a long cannot hold, so this overload always throws.
    throw new UnsupportedOperationException("IPV6 long conversion not possible");
  }
  
  public static final long toLong(final String strIp) throws UnknownHostException {
    // getByName also resolves host names, so a name can cause a DNS lookup. An IPv6 result ends in
    // UnsupportedOperationException.
    return toLong(InetAddress.getByName(strIp));
  }
}
