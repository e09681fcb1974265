package com.bellator.common.net.jaxb.adapters;

import java.net.InetAddress;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This is the {@link XmlAdapter} implementation for the
 * {@link InetAddress} type.
 */
public class InetAddressAdapter extends XmlAdapter<String, InetAddress> {

	/**
	 * Marshals <code>inetAddress</code> to a {@link String} value via
	 * the {@link InetAddress#getHostAddress()} method. The underlying
	 * JAXB framework will finish the conversion to a lexical (XML)
	 * representation.
	 */
	@Override
	public String marshal(final InetAddress inetAddress) throws Exception {
		// getHostAddress gives the numeric literal, never the host name, so the XML holds an
		// address that unmarshal reads back without a name lookup.
		return inetAddress.getHostAddress();
	}
	
	/**
	 * Unmarshals <code>lexicalHostAddress</code>, which is a {@link String},
	 * to an instance of an {@link InetAddress} via the
	 * {@link InetAddress#getByName(String)}  method.
	 */
	@Override
	public InetAddress unmarshal(final String lexicalHostAddress) throws Exception {
		// A literal address is parsed with no lookup, but a host name here triggers a DNS
		// resolution and may throw UnknownHostException.
		return InetAddress.getByName(lexicalHostAddress);
	}
}
