package com.bellator.common.util;

import com.bellator.common.logging.LoggingObject;

import java.io.File;
import java.io.IOException;

/**
 * This class provides methods for creating a transactional based file sub-system. The transaction support is marked by a changed
 * goal of the various {@link File} {@link File#getPath() path}-based method calls. Normally, these calls return method properties
 * of the file in question (such as the original {@link File#getPath() path}), but within the context of a transaction, they
 * return the <I>temporary</I> file path instead (which is important during the {@link #commit() commit} of the transaction)
 * 
 */
public class TransactionalFile extends File
{
	/**
	 * Constructor
	 * 
	 * @param fileName
	 *            the path of the file
	 * @see java.io.File#File(java.lang.String)
	 */
	public TransactionalFile(String fileName)
	{
		super(fileName);
	}

	/**
	 * Is the file currently in a transaction?
	 * 
	 * @return <B>TRUE</B> if in a transaction, <B>FALSE</B> otherwise
	 */
	public boolean inTransaction()
	{
		return inTransaction;
	}

	/**
	 * Begins the transaction for the file
	 * 
	 * @throws IOException
	 *             if a temporary file cannot be created for writing
	 */
	public void begin() throws IOException
	{
		if (inTransaction())
		{
			return;
		}

		// The flag is still false here, so getName() gives the real name and the temp file sits in
		// the same directory. For example, data.xml gives data.xml.tx<random>.tmp, since a null
		// suffix means ".tmp". If the create fails, no transaction is open.
		this.tempFile = File.createTempFile(getName() + ".tx" , null , getParentFile());

		if (LOG.isDebugEnabled())
		{
			LOG.debug("Beginning transaction on file " + this + ", temp file is: " + this.tempFile);
		}

		this.inTransaction = true;
	}

	/**
	 * Commits the transaction for the file
	 * 
	 * @throws IOException
	 *             if the commit cannot be accomplished
	 */
	public void commit() throws IOException
	{
		if (!inTransaction())
		{
			return;
		}

		if (LOG.isDebugEnabled())
		{
			// super.getPath() is the real file, because getPath() gives the temp file while in a
			// transaction.
			LOG.debug("Committing transaction for file " + super.getPath() + ", temp file is: " + this.tempFile);
		}

		boolean attemptedWrite = false;
		// A file that does not exist yet has no contents to revert to
		File realFile = new File(super.getPath());
		byte[] curContents = realFile.exists() ? FileUtil.readFile(realFile) : null;

		try
		{
			// getPath() is the temp file here, and it holds the new contents.
			byte[] newContents = FileUtil.readFile(getPath());
			// This is set only once the new contents have been read. A failed read therefore skips
			// the revert, because the real file has not been touched yet.
			attemptedWrite = true;
			FileUtil.writeFile(super.getPath() , newContents);
		}
		catch (IOException ioex)
		{
			// A real file that did not exist before is left as the failed write left it.
			if (attemptedWrite && curContents != null)
			{
				LOG.warn("Write of new contents failed - attempting to revert");
				FileUtil.writeFile(super.getPath() , curContents);
			}

			// The temp file is removed and the transaction ended before the original error is
			// rethrown.
			rollback();
			throw ioex;
		}

		// If cleanup throws, the flag stays set and the file is still in a transaction.
		cleanup();
		this.inTransaction = false;
	}

	/**
	 * Rolls-back the transaction on the file
	 * 
	 * @throws IOException
	 *             if there is a problem deleting the temporary file created
	 */
	public void rollback() throws IOException
	{
		if (!inTransaction())
		{
			return;
		}

		if (LOG.isDebugEnabled())
		{
			LOG.debug("Rolling-back");
		}

		cleanup();
		this.inTransaction = false;
	}

	/**
	 * Cleans up any remnant persistence
	 * 
	 * @throws IOException
	 *             if the cleanup was unsuccessful
	 */
	private void cleanup() throws IOException
	{
		// a temporary file that is still there after the delete is reported
		if (this.tempFile != null && !this.tempFile.delete() && this.tempFile.exists())
		{
			throw new IOException("Could not delete temporary file " + this.tempFile);
		}
	}

	/**
	 * In addition to {@link File#getName()}, returns the temporary file name when in a transaction
	 */
	@Override
	public String getName()
	{
		return inTransaction() ? this.tempFile.getName() : super.getName();
	}

	/**
	 * In addition to {@link File#getPath()}, returns the temporary file path when in a transaction
	 */
	@Override
	public String getPath()
	{
		// Callers that take the path from getPath() write to the temp file during a transaction,
		// and commit copies that file over the real one.
		return inTransaction() ? this.tempFile.getPath() : super.getPath();
	}

	/**
	 * @return the name of the real file, regardless of any transaction
	 */
	public String getRealName()
	{
		return super.getName();
	}

	/**
	 * Rolls back any ongoing transaction
	 * 
	 * @throws Throwable
	 *             upon destruction
	 */
	@Override
	public void finalize() throws Throwable
	{
		// A file still in a transaction at finalization loses its uncommitted changes.
		if (inTransaction())
		{
			if (LOG.isDebugEnabled())
			{
				LOG.debug("Finalizing while in transaction - rolling back");
			}

			rollback();
		}
	}

	private static final LoggingObject LOG = LoggingObject.createLog(TransactionalFile.class);

	/** Is the file in a transaction? */
	private boolean inTransaction;

	/** The temporary filename that was created */
	private File tempFile;
}
