/*
 * Base data source that reports every content as untyped binary, application/octet-stream, unless
 * a subclass overrides it.
 */
package com.bellator.common.activation;

import javax.activation.DataSource;

public abstract class AbstractDataSource implements DataSource {

	private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

	@Override
	public String getContentType() {
		return DEFAULT_CONTENT_TYPE;
	}

}
