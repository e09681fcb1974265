package com.bellator.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Provides utility types to manipulate and handle zip files
 * 
 */
public final class ZipUtil
{
	/**
	 * Explodes a .ZIP file
	 * 
	 * @param zipFile
	 *            The .ZIP {@link File}
	 * @param directory
	 *            The directory to explode the .ZIP file to
	 * @return The array of files that were extracted
	 * @throws IOException
	 *             upon failure to successfully perform the explosion
	 */
	public static File[] explodeZip(File zipFile , File directory) throws IOException
	{
		ArrayList files = new ArrayList();
		ZipFile zip = new ZipFile(zipFile);
		Enumeration entries = zip.entries();
		ZipEntry entry = null;
		File temp = null;
		// The trailing separator keeps out a sibling folder with the same prefix. With target
		// /out, an entry resolving to /out2/a fails the check below instead of matching "/out".
		String targetRoot = directory.getCanonicalPath() + File.separator;

		// the zip is closed however the loop ends
		try
		{
			while (entries.hasMoreElements())
			{
				entry = (ZipEntry)entries.nextElement();
				temp = new File(directory , entry.getName());

				// refuse entries that would land outside the target directory
				if (!temp.getCanonicalPath().startsWith(targetRoot))
				{
					throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
				} // end if

				if (entry.isDirectory())
				{
					temp.mkdirs();
				}
				else
				{
					// a zip need not hold an entry for each folder above a file
					temp.getParentFile().mkdirs();
					if (temp.exists())
					{
						// An existing file at the target is removed before it is written again.
						temp.delete();
					} // end if

					FileUtil.writeFile(temp , zip.getInputStream(entry));
					files.add(temp);
				} // end if
			} // end while
		}
		finally
		{
			zip.close();
		}

		// Only extracted files are returned, not directories, in the order the zip lists them.
		return (File[])files.toArray(new File[0]);
	}

	/**
	 * Writes a ZIP file to the file system
	 * 
	 * @param files
	 *            The {@link File} objects to place into a ZIP
	 * @param zipFile
	 *            The ZIP {@link File name}
	 * @throws IOException
	 *             if the ZIP cannot be output to the <I>zipFile</I> {@link File}
	 */
	public static void writeZip(File[] files , File zipFile) throws IOException
	{
		Path[] paths = new Path[files.length];
		FileSystem fs = FileSystems.getDefault();

		for (int i = 0; i < files.length; i++)
		{
			paths[i] = fs.getPath(files[i].getAbsolutePath());
		}

		writeZip(paths , fs.getPath(zipFile.getAbsolutePath()));
	}

	/**
	 * Writes a ZIP file to the file system
	 * 
	 * @param files
	 *            The {@link Path} array to place in the ZIP
	 * @param zipFile
	 *            The ZIP destination {@link Path}
	 * @throws IOException
	 *             if an error occurs during the writing
	 */
	public static void writeZip(Path[] files , Path zipFile) throws IOException
	{
		// An existing file at this path is truncated and overwritten; a missing one is created.
		ZipOutputStream zipOut = new ZipOutputStream(Files.newOutputStream(zipFile ,
			StandardOpenOption.TRUNCATE_EXISTING , StandardOpenOption.CREATE));
		ZipEntry entry = null;
		InputStream fileIn = null;
		int count = 0;
		int size = 4096;
		byte[] data = new byte[size];

		// each file and the archive are closed however the writing ends
		try
		{
			for (Path file: files)
			{
				// Entries are named by file name only. Two paths with the same name in different
				// folders collide, and putNextEntry throws ZipException.
				entry = new ZipEntry(file.getFileName().toString());
				zipOut.putNextEntry(entry);
				fileIn = Files.newInputStream(file , StandardOpenOption.READ);

				try
				{
					// Only the count bytes actually read are written, since the last read usually
					// fills only part of the buffer.
					while ((count = fileIn.read(data , 0 , size)) != -1)
					{
						zipOut.write(data , 0 , count);
					} // end while
				}
				finally
				{
					fileIn.close();
				}
			}

			zipOut.flush();
		}
		finally
		{
			zipOut.close();
		}
	}
}
