/*
 * Holds an inclusive range between two InetAddress objects of the same class, and keeps what it
 * was built from: the single address, the start and end pair as an array, or the CidrBlock.
 * Membership and size work only for IPv4, by comparing and subtracting the unsigned values from
 * IPUtil.toLong. Equality compares start and end only, so ranges built from different sources can
 * be equal.
 */
package com.bellator.common.net;

import com.bellator.common.util.ObjectUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Contains a range of IP addresses, using {@link java.net.InetAddress} objects.
 * <p>
 * Both the start and end addresses must be of the same type.
 *
 */
public class IpRange {
  private InetAddress startAddress;
  private InetAddress endAddress;
  private Object sourceObject;
  
  public IpRange(final InetAddress singleAddress) {
    this(singleAddress, singleAddress);
    
    // Replaces the two-element array set by the delegated constructor, so the source is the
    // address itself.
    this.sourceObject = singleAddress;
  }
  
  public IpRange(final InetAddress startAddress, final InetAddress endAddress) {
    // The check runs one way: it passes when the start's class is the end's class or a subclass of
    // it.
    if (! endAddress.getClass().isAssignableFrom(startAddress.getClass())) {
      throw new IllegalArgumentException("Addresses are not of the same type");
    }
    
    this.startAddress = startAddress;
    this.endAddress = endAddress;
    
    this.sourceObject = new InetAddress[] { startAddress, endAddress };
  }
  
  public IpRange(final CidrBlock cidrBlock) throws UnknownHostException {
    // Turns the block's numeric start and end back into addresses; an UnknownHostException from
    // IPUtil.toInetAddress propagates.
    this(IPUtil.toInetAddress(cidrBlock.getStart()), IPUtil.toInetAddress(cidrBlock.getEnd()));
    
    this.sourceObject = cidrBlock;
  }
  
  public boolean contains(final InetAddress inetAddress) {
    if (! inetAddress.getClass().isAssignableFrom(getStartAddress().getClass())) {
      throw new IllegalArgumentException("Addresses are not of the same type");
    }
    
    if (inetAddress instanceof Inet4Address) {
      return containsIpv4(inetAddress);
    } else {
      throw new IllegalArgumentException("Unsupported address type: " + inetAddress.getClass());
    }
  }
  
  private boolean containsIpv4(final InetAddress inetAddress) {
    final long longValue = IPUtil.toLong(inetAddress);
    
    return (longValue >= IPUtil.toLong(getStartAddress())) 
        &&  
        (longValue <= IPUtil.toLong(getEndAddress()));
  }
  
  @Override
  public boolean equals(final Object obj) {
    if (! (obj instanceof IpRange)) {
      return false;
    }
    
    return ObjectUtil.equals(getStartAddress(), ((IpRange) obj).getStartAddress()) &&
            ObjectUtil.equals(getEndAddress(), ((IpRange) obj).getEndAddress());
  }
  
  public InetAddress getEndAddress() {
    return this.endAddress;
  }
  
  public long getSize() {
    if (getStartAddress() instanceof Inet4Address) {
      return IPUtil.toLong(this.endAddress) - IPUtil.toLong(this.startAddress) + 1;
    } else {
      throw new UnsupportedOperationException("getSize() not implemented for address type" + getStartAddress().getClass());
    }
  }
  
  public Object getSourceObject() {
    return this.sourceObject;
  }
  
  public InetAddress getStartAddress() {
    return this.startAddress;
  }
  
  @Override
  public int hashCode() {
    // A single-address range hashes to that address's hash, because x ^ x would always be 0.
    return (! getStartAddress().equals(getEndAddress())) ? getStartAddress().hashCode() ^ getEndAddress().hashCode() : getStartAddress().hashCode();
  }
  
  @Override
  public String toString() {
    return "IpRange:  Start = " + getStartAddress() + ", End = " + getEndAddress();
  }
}
