package com.bellator.common.util;

import com.bellator.common.logging.LoggingObject;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedHashSet;

/** Runnable that removes entries for files which no longer exist from the static file set held by
 * DeleteOnExitHook.  That set otherwise only grows, which can cause memory leakage in long-running
 * applications.  The number of files found, removed and kept on the last run is recorded.
 * @see java.io.DeleteOnExitHook
 */
public class DeleteOnExitHookCleaner implements Runnable
{
	// The class' logging object
	private static LoggingObject LOG = LoggingObject.createLog(DeleteOnExitHookCleaner.class);
	
	// Variables used to store last file run information
	private int filesLastTotalSize;
	/**
	 * Together with filesLastKeptSize these satisfy total = deleted + kept after each run, unless
	 * a setter has changed them since.
	 */
	private int filesLastDeletedSize;
	private int filesLastKeptSize;
	
	
	/** Removes all non-existing file entries from the DeleteOnExitHook.files LinkedHashSet
	 */
	public void run()
	{
		// Reflection on a private JDK field can fail with NoSuchFieldException,
		// IllegalAccessException or an access-control exception; all of these fall through to the
		// warning below rather than escaping run().
		try
		{
			// Use reflection to bypass visibility issues and access the appropriate LinkedHashSet variable
			Class deleteOnExitHookClass		= Class.forName("java.io.DeleteOnExitHook");
			// The field is static, so get(null) below reads it without needing an instance.
			Field filesField 				= deleteOnExitHookClass.getDeclaredField("files");
			filesField.setAccessible(true);
			
			/* Synchronize on the lock the JDK guards the set with and remove all non-existing files */
			synchronized(deleteOnExitHookClass)
			{
				LinkedHashSet<String> files = (LinkedHashSet)filesField.get(null);
				int filesDeletedSize=0;
				int filesKeptSize=0;
				int filesTotalSize=0;
				// A null set is treated as empty, so the counts recorded are all zero.
				if (files != null)
				{
					Iterator<String> files_iter = files.iterator();
					while (files_iter.hasNext())
					{
						String fileName = files_iter.next();
						// A null entry is removed along with missing files; each entry is counted
						// once, so total = removed + kept, e.g. 10 found, 3 gone, gives 3 removed
						// and 7 kept.
						if (fileName == null || !new File(fileName).exists())
						{
							// Removing through the iterator avoids a
							// ConcurrentModificationException that files.remove() would raise
							// mid-loop.
							files_iter.remove();
							filesDeletedSize++;
						}
						else
							filesKeptSize++;
						
						filesTotalSize++;
					}
				}
				
				if (LOG.isDebugEnabled())
					LOG.debug(filesTotalSize + " files found in DeleteOnExitHook, " + filesDeletedSize + " removed as they no longer exist, " + filesKeptSize + " files kept");
				
				// Store these for later retrieval, if required
				filesLastTotalSize = filesTotalSize;
				// The three fields are written inside the lock, but the getters read them without
				// it.
				filesLastDeletedSize = filesDeletedSize;
				filesLastKeptSize = filesKeptSize;
			}
		}
		catch (ClassNotFoundException cnfe)
		{
			// The DeleteOnExitHook class is not present in this JVM - nothing to clean
		}
		catch (Exception e)
		{
			// Failures are logged and swallowed, so a scheduled run is not stopped by one error.
			LOG.warn("Error cleaning DeleteOnExitHook", e);
		}
	}


	/**
	 * @return the filesLastTotalSize
	 */
	public int getFilesLastTotalSize() {
		return filesLastTotalSize;
	}


	/**
	 * @param filesLastTotalSize the filesLastTotalSize to set
	 */
	public void setFilesLastTotalSize(int filesLastTotalSize) {
		this.filesLastTotalSize = filesLastTotalSize;
	}


	/**
	 * @return the filesLastDeletedSize
	 */
	public int getFilesLastDeletedSize() {
		return filesLastDeletedSize;
	}


	/**
	 * @param filesLastDeletedSize the filesLastDeletedSize to set
	 */
	public void setFilesLastDeletedSize(int filesLastDeletedSize) {
		this.filesLastDeletedSize = filesLastDeletedSize;
	}


	/**
	 * @return the filesLastKeptSize
	 */
	public int getFilesLastKeptSize() {
		return filesLastKeptSize;
	}


	/**
	 * @param filesLastKeptSize the filesLastKeptSize to set
	 */
	public void setFilesLastKeptSize(int filesLastKeptSize) {
		this.filesLastKeptSize = filesLastKeptSize;
	}
}
