/*
 * Parses a dotted IPv4 prefix with an optional /bits suffix into an inclusive numeric range of
 * start and end held as longs, plus a netmask and a normalized string. The constructor runs
 * parseBlock. It matches the text, lets parseMatcher pad the address and choose the prefix length,
 * converts the address with IPUtil, and derives the end from the host count. Any failure becomes
 * IllegalArgumentException. The contains overloads and equals use only start and end, and each
 * setter changes one field without recomputing the others.
 */
package com.bellator.common.net;

import com.bellator.common.logging.LoggingObject;
import com.bellator.common.util.StringUtil;

import java.io.Serializable;
import java.math.BigInteger;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents an IP-address network range defined using the classless 
 * inter-domain routing (CIDR) notation.
 * <p>
 * Calling {@link java.lang.Object#toString()} will return the value of this object
 * normalized to the IPA/CIDR notation.
 *
 */
public class CidrBlock extends LoggingObject implements Serializable {
  
  /**
   * Every part is optional: up to four groups of 1-3 digits and a prefix of 1-2 digits, so a
   * prefix such as 99 matches here and is rejected later in parseBlock.
   */
  private static final String CIDR_REGEX = "^((\\d{1,3})(\\.(\\d{1,3}))?(\\.(\\d{1,3}))?(\\.(\\d{1,3}))?)?(\\/(\\d{1,2}))?$";
  private static final Pattern CIDR_PATTERN = Pattern.compile(CIDR_REGEX);
  /**
   * 2^32, the count of IPv4 addresses and one past the largest address value.
   */
  private static final long MAX_END = 4_294_967_296L;
  /**
   * Group numbers in CIDR_REGEX that capture the four octets and the prefix digits.
   */
  private static final short[] OCTET_MATCHER_INDICES = {2, 4, 6, 8};
  private static final short BIT_MATCHER_INDEX = 10;
  
  private String strValue;
  
  /**
   * Together with end, an inclusive range of unsigned 32-bit address values.
   */
  private long start;
  
  private long end;
  
  private long netmask;
  
  private short bits;
  
  public CidrBlock() {
    
  }
  
  public CidrBlock(final String cidrBlock) {
    parseBlock(cidrBlock);
  }
  
  /* Builds the dotted address from the matched octets (missing octets become 0)
   * and returns it with the prefix bits; without an explicit prefix, each given
   * octet counts for 8 bits.
   */
  private Object[] parseMatcher(final Matcher m) {
    int groupCount = m.groupCount();
    
    if (isDebugEnabled()) {
      debug("Parsing matcher: " + m + ", group count = " + groupCount);
    }
    
    short bits = 0;
    
    StringBuffer ip = new StringBuffer();
    
    String octet;
    for (int i=0;i<OCTET_MATCHER_INDICES.length;i++) {
      if (isDebugEnabled()) {
        debug("Checking index " + OCTET_MATCHER_INDICES[i] + " for octet, current ip is: " + ip);
      }
      
      if (i > 0) {
        ip.append(".");
      }
      
      octet = m.group(OCTET_MATCHER_INDICES[i]);
      
      if (StringUtil.defined(octet)) {
        ip.append(octet);
        bits += 8;
      } else {
        ip.append("0");
      }
    }
    
    if (isDebugEnabled()) {
      debug("Built IP: " + ip + ", bits are " + bits + " if undefined");
    }
    
    String bitsString = m.group(BIT_MATCHER_INDEX);
    
    bits = StringUtil.defined(bitsString) ? Short.parseShort(bitsString) : bits;
    
    if (isDebugEnabled()) {
      debug("Using bits: " + bits);
    }
    
    return new Object[] { ip.toString(), new Short(bits) };
  }
  
  private void parseBlock(final String cidrBlock) {
    
    Matcher m = CIDR_PATTERN.matcher(cidrBlock);
    
    boolean valid = false;
    
    if (isDebugEnabled()) {
      debug("Comparing " + cidrBlock + " against " + CIDR_REGEX);
    }
    
    try {
      if (m.matches()) {
        Object[] values = parseMatcher(m);
        
        this.strValue = values[0] + "/" + values[1];
        
        if (values == null) {
          throw new IllegalArgumentException("Error parsing CIDR block description: " + cidrBlock);
        }
        
        String net = (String) values[0];
        bits = ((Short) values[1]).shortValue();
        
        // For /24, 0xFFFFFFFF shifted left by 8 is 0xFFFFFFFF00, and masking to 32 bits leaves
        // 0xFFFFFF00.
        this.netmask = BigInteger.valueOf(0xFFFFFFFFL).shiftLeft(32-bits).longValue() & 0xFFFFFFFFL;
        
        if (isDebugEnabled()) {
          debug("Read net: " + net + ", bits: " + bits);
        }
        
        if (bits < 0 || bits > 32) {
          valid = false;
        } else {
          this.start = IPUtil.toLong(net);
          
          // The host count is 2^(32-bits). "192.168" gives /16, so 65536 hosts, start 3232235520
          // and end 3232301055.
          BigInteger numHosts = (bits == 0) ? BigInteger.valueOf(MAX_END) : BigInteger.valueOf(1).shiftLeft(32-bits);
          
          if (isDebugEnabled()) {
            debug("Num hosts: " + numHosts);
          }
          
          this.end = BigInteger.valueOf(this.start).add(numHosts).subtract(BigInteger.valueOf(1)).longValue();
          
          if (isDebugEnabled()) {
            debug("Start = " + start + ", end = " + end);
          }
          
          // An end past the last IPv4 address means the block runs off the address space
          if (end >= MAX_END) {
            valid = false;
          } else {
            valid = true;
          }
        }
      }
    } catch (UnknownHostException e) {
      valid = false;
    }
    
    // Text that does not match CIDR_REGEX also arrives here with valid still false.
    if (! valid) {
      throw new IllegalArgumentException(cidrBlock + " is not a valid CIDR block representation");
    }
    
  }
  
  public boolean contains(final long value) {
    return (value >= this.start) && (value <= this.end);
  }
  
  public boolean contains(final String ip) throws UnknownHostException {
    return contains(IPUtil.toLong(ip));
  }
  
  /**
   * Both ends inside means the whole other block is inside, since both ranges are contiguous.
   */
  public boolean contains(final CidrBlock cidrBlock) {
    return contains(cidrBlock.getStart()) && contains(cidrBlock.getEnd());
  }
  
  public short getBits() {
    return this.bits;
  }

  public void setBits(final short bits) {
    this.bits = bits;
  }
  
  public long getEnd() {
    return this.end;
  }

  public void setEnd(final long end) {
    this.end = end;
  }
  
  public long getNetmask() {
    return this.netmask;
  }
  
  public void setNetmask(final long netmask) {
    this.netmask = netmask;
  }

  public long getStart() {
    return this.start;
  }

  public void setStart(final long start) {
    this.start = start;
  }
  
  public String getStrValue() {
    return this.strValue;
  }
  
  public void setStrValue(final String value) {
    this.strValue = value;
  }
  
  public boolean isValid() {
    return (this.start & (BigInteger.valueOf(1).shiftLeft(32-this.bits).longValue() - 1)) == 0L;
  }
  
  @Override
  public boolean equals(final Object obj) {
    
    if (! (obj instanceof CidrBlock)) {
      return false;
    }
    
    CidrBlock cidr = (CidrBlock) obj;
      
    return this.start == cidr.getStart() && this.end == cidr.getEnd();
  }
  
  @Override
  public int hashCode() {
    return Long.hashCode(this.start) ^ 
    Long.hashCode(this.end) ^ 
    Long.hashCode(this.netmask) ^
    this.bits;
  }
  
  @Override
  public final String toString() {
    return this.strValue;
  }
  
}
