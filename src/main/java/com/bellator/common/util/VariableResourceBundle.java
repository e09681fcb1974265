package com.bellator.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A {@link ResourceBundle} that supports variable substitution for content (using the ${} sequence in the property). Variable
 * substitution requires the variable to be in the same {@link ResourceBundle}.
 * 
 */
public class VariableResourceBundle extends DelegatingResourceBundle
{
	/**
	 * Constructor
	 * 
	 * @param baseName
	 *            the base name
	 * @param locale
	 *            the {@link Locale}
	 */
	public VariableResourceBundle(String baseName , Locale locale)
	{
		super(baseName , locale);
	}

	/**
	 * Constructor
	 * 
	 * @param baseName
	 *            the base name
	 */
	public VariableResourceBundle(String baseName)
	{
		super(baseName);
	}

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            the {@link ResourceBundle}
	 */
	public VariableResourceBundle(ResourceBundle parent)
	{
		super(parent);
	}

	/**
	 * Constructor
	 * 
	 * @param is
	 *            The resource {@link InputStream}
	 * @throws IOException
	 *             upon failure to load the resource
	 */
	public VariableResourceBundle(InputStream is) throws IOException
	{
		super(is);
	}

	/*
	 * (non-Javadoc)
	 * @see com.bellator.common.util.DelegatingResourceBundle#handleGetObject(java.lang.String)
	 */
	@Override
	protected Object handleGetObject(String key)
	{
		Object obj = super.handleGetObject(key);
		// An absent key stays null, so ResourceBundle can go on to a parent bundle.
		if (obj == null)
		{
			return null;
		}
		String msg = obj.toString();
		Matcher match = VAR_PATTERN.matcher(msg);

		// Because the leading .* is greedy, each pass picks the last ${...} in the message,
		// replaces every copy of it, then tests the whole message again. It stops once no ${...}
		// is left. For example, "Hi ${n}" with n=Bob gives "Hi Bob".
		while (match.matches())
		{
			String var = match.group(1);
			String subKey = match.group(2);

			// quoteReplacement keeps any $ or \ in the looked-up value literal. getString throws
			// MissingResourceException when subKey is not in this bundle.
			msg = msg.replaceAll(StringUtil.escape(var) , Matcher.quoteReplacement(getString(subKey)));
			match = VAR_PATTERN.matcher(msg);
		} // end while

		return msg;
	}

	/** The regex pattern for determining the variable in the message */
	private static final Pattern VAR_PATTERN = Pattern.compile("^.*(\\$\\{(.*?)\\}).*$" , Pattern.MULTILINE | Pattern.DOTALL);
}
