package com.bellator.common.activation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * Source that hands every call on to another source, so that subclasses need only override what
 * they change.
 */
public class DelegatingDataSource implements DataSource {

	/**
	 * Not checked for null; a null delegate makes every call throw NullPointerException.
	 */
	private DataSource delegate;

	public DelegatingDataSource(DataSource delegate) {
		this.delegate = delegate;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return delegate.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return delegate.getOutputStream();
	}

	@Override
	public String getContentType() {
		return delegate.getContentType();
	}

	@Override
	public String getName() {
		return delegate.getName();
	}

}
