package com.bellator.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A {@link ResourceBundle} that hands every look-up on to another {@link ResourceBundle}, so that subclasses can
 * change the values it returns.
 * 
 */
public class DelegatingResourceBundle extends ResourceBundle
{
	/** The bundle that holds the values */
	private ResourceBundle delegate;

	/**
	 * Constructor
	 * 
	 * @param baseName
	 *            the base name
	 * @param locale
	 *            the {@link Locale}
	 */
	public DelegatingResourceBundle(String baseName , Locale locale)
	{
		// getBundle throws MissingResourceException when no bundle matches, so construction fails
		// instead of leaving a null delegate.
		this(ResourceBundle.getBundle(baseName , locale));
	}

	/**
	 * Constructor
	 * 
	 * @param baseName
	 *            the base name
	 */
	public DelegatingResourceBundle(String baseName)
	{
		this(ResourceBundle.getBundle(baseName));
	}

	/**
	 * Constructor
	 * 
	 * @param delegate
	 *            the {@link ResourceBundle} to delegate to
	 */
	public DelegatingResourceBundle(ResourceBundle delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * Constructor
	 * 
	 * @param is
	 *            The properties {@link InputStream}
	 * @throws IOException
	 *             upon failure to load the resource
	 */
	public DelegatingResourceBundle(InputStream is) throws IOException
	{
		this(new PropertyResourceBundle(is));
	}

	/**
	 * @return the delegate's value for the key, or null where it has none
	 */
	@Override
	protected Object handleGetObject(String key)
	{
		// Checking containsKey first turns a missing key into null, so ResourceBundle can try a
		// parent bundle or throw its own MissingResourceException, rather than the delegate
		// throwing.
		return delegate.containsKey(key) ? delegate.getObject(key) : null;
	}

	@Override
	public Enumeration<String> getKeys()
	{
		// Only the delegate's keys are listed.
		return delegate.getKeys();
	}
}
