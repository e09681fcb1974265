package com.bellator.common.net;

import java.util.regex.Pattern;

/**
 * Tells whether text is one IP address literal (IPv4 or IPv6), without
 * looking up any name.
 *
 */
public final class IPValidation {
  /**
   * Matches 0 to 255 with no leading zeros, so "01" and "256" both fail.
   */
  private static final String IPV4_OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
  
  /**
   * matches() is used on this pattern, so the whole string must be the four dotted octets.
   */
  private static final Pattern IPV4_PATTERN = Pattern.compile(IPV4_OCTET + "(\\." + IPV4_OCTET + "){3}");
  
  private static final Pattern IPV6_GROUP_PATTERN = Pattern.compile("[0-9a-fA-F]{1,4}");
  
  private static final int IPV6_GROUPS = 8;
  
  private IPValidation() {
  }
  
  /**
   * Validates whether a string is an IP address.
   *
   * @param input the string to validate as an IP address
   * @return <code>true</code> if the string is one IPv4 or IPv6 address
   *         literal, <code>false</code> otherwise.
   */
  public static boolean isValidIp(final String input) {
    return input != null && (IPV4_PATTERN.matcher(input).matches() || isValidIpv6(input));
  }
  
  private static boolean isValidIpv6(final String input) {
    final int gap = input.indexOf("::");
    
    // Only one run of zero groups may be elided. A second "::", including the overlap in ":::", is
    // rejected.
    if (gap >= 0 && input.indexOf("::", gap + 1) >= 0) {
      return false;
    }
    
    // Without "::" the whole input is one side and may end in IPv4; with it, only the tail may.
    final int headGroups = countIpv6Groups(gap < 0 ? input : input.substring(0, gap), gap < 0);
    final int tailGroups = gap < 0 ? 0 : countIpv6Groups(input.substring(gap + 2), true);
    
    if (headGroups < 0 || tailGroups < 0) {
      return false;
    }
    
    return gap < 0 ? headGroups == IPV6_GROUPS : headGroups + tailGroups < IPV6_GROUPS;
  }
  
  /* Counts the 16 bit groups of one side of an IPv6 address, -1 where one is not
   * valid; an IPv4 address may close the address and counts as two groups.
   */
  private static int countIpv6Groups(final String part, final boolean endsAddress) {
    // An empty side, as before "::" in "::1", has no groups.
    if (part.isEmpty()) {
      return 0;
    }
    
    // The -1 limit keeps trailing empty strings, so "1:2:" ends in an empty group that fails the
    // pattern. A zone suffix such as "%eth0" fails as well.
    final String[] groups = part.split(":", -1);
    int count = 0;
    
    for (int i = 0; i < groups.length; i++) {
      if (IPV6_GROUP_PATTERN.matcher(groups[i]).matches()) {
        count++;
      } else if (endsAddress && i == groups.length - 1 && IPV4_PATTERN.matcher(groups[i]).matches()) {
        count += 2;
      } else {
        return -1;
      }
    }
    
    return count;
  }
}
