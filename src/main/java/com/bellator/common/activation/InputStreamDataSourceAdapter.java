/*
 * Exposes one given input stream, with a declared size, as a read-only data source.
 */
package com.bellator.common.activation;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputStreamDataSourceAdapter extends AbstractDataSource {

	private InputStream ref;
	private long dataSize;
	
	public InputStreamDataSourceAdapter(InputStream is, long dataSize) {
		// Wraps only streams that are not already buffered, so mark and reset are available.
		this.ref = is instanceof BufferedInputStream? is : new BufferedInputStream(is);
		this.dataSize = dataSize;
	}
	
	public long getDataSize() {
		return dataSize;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// Every call returns the same stream without rewinding it, so bytes read by one caller are
		// gone for the next.
		return ref;
	}

	@Override
	public String getName() {
		return getClass().getSimpleName() + ", ref = " + ref;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		throw new UnsupportedOperationException("OutputStream not available");
	}

}
