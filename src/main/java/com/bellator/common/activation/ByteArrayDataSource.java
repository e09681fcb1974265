package com.bellator.common.activation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Does not make any proactive copies, so buyer beware
public class ByteArrayDataSource extends AbstractDataSource {

	/**
	 * May be null when built with the no-argument constructor, in which case getInputStream
	 * returns null.
	 */
	private ByteArrayInputStream bais;
	/**
	 * Written data is kept here and never fed back into bais, so bytes written are not readable
	 * from getInputStream.
	 */
	private ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
	public ByteArrayDataSource() {
		this(null);
	}
	
	public ByteArrayDataSource(ByteArrayInputStream bais) {
		this.bais = bais;
	}
	
	@Override
	public InputStream getInputStream() throws IOException {
		// Each request reads the data from its start
		if (bais != null) {
			bais.reset();
		}
		return bais;
	}

	@Override
	public String getName() {
		// Names come from Object.toString unless a subclass overrides it, so they identify the
		// instance, not its content.
		return toString();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return baos;
	}
	
	
}
