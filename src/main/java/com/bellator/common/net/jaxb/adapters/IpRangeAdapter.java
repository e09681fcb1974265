package com.bellator.common.net.jaxb.adapters;

import com.bellator.common.net.CidrBlock;
import com.bellator.common.net.IPUtil;
import com.bellator.common.net.IpRange;
import com.bellator.common.util.StringUtil;

import java.net.InetAddress;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This is the {@link XmlAdapter} implementation for the
 * {@link IpRange} type.
 */
public class IpRangeAdapter extends XmlAdapter<String, IpRange> {
	/** Used to represent a range, "-", as in "203.0.113.5-203.0.113.6" */
	private static final String RANGE_SEPARATOR = "-";

	/**
	 * Marshals <code>ipRange</code> to a {@link String} value. The
	 * underlying JAXB framework will finish the conversion to a lexical
	 * (XML) representation.
	 */
	@Override @SuppressWarnings("null")
	public String marshal(final IpRange ipRange) throws Exception {
		final Object sourceObject = ipRange.getSourceObject();
		
		String strValue = null;
		// The string form follows whichever value the range was built from, so a range read from
		// XML is written back in the same notation.
		if (sourceObject instanceof InetAddress) {
			strValue = ((InetAddress) sourceObject).getHostAddress();
		} else if (sourceObject instanceof InetAddress[]) {
			// A two-address source is written as "start-end", the form unmarshal splits back on
			// the separator.
			strValue = ((InetAddress[]) sourceObject)[0].getHostAddress()
				+ RANGE_SEPARATOR + ((InetAddress[]) sourceObject)[1].getHostAddress();
		} else if (sourceObject instanceof CidrBlock) {
			strValue = ((CidrBlock) sourceObject).getStrValue();
		} else {
			throw new IllegalArgumentException("Unhandled source object type: " + sourceObject.getClass());
		}
		
		return strValue;
	}

	/**
	 * Unmarshals <code>ipRange</code>, which is a {@link String},
	 * to an instance of an {@link IpRange}.
	 */
	@Override
	public IpRange unmarshal(final String ipRange) throws Exception {
		IpRange range = null;
		// Order matters: a single address is tried first, then a hyphen, and anything else falls
		// through to CIDR parsing.
		if (IPUtil.isValidIp(ipRange)) {
			// It is valid, construct and use
			range = new IpRange(InetAddress.getByName(ipRange));
		} else if (ipRange.indexOf(RANGE_SEPARATOR) > 0) {
			// An hyphen must be allocated on IP format. Search
			// and split address within hyphen delimiter
			final String[] startEnd = StringUtil.split(ipRange, RANGE_SEPARATOR);
			// construct the object
			range = new IpRange(InetAddress.getByName(startEnd[0]),
					InetAddress.getByName(startEnd[1]));
		} else {
			// Assume it is CIDR format
			range = new IpRange(new CidrBlock(ipRange));
		}
		
		return range;
	}
}
