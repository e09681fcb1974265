package com.bellator.common.util;

import com.bellator.common.logging.LoggingObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** Utility class for File IO and manipulation 
 */
public final class FileUtil {
	
	// The class logging object 
	private final static LoggingObject LOG = LoggingObject.createLog(FileUtil.class);

	
	/** Reads the named file in, and returns it as a byte array.
     * @param fileName - The name of the file to read.
     * @return A byte array containing the file's contents
     * @throws IOException If an error occurs reading the file
	 */
	public static byte[] readFile(String fileName) throws IOException
	{
		// -1 means read the whole file.
		return FileUtil.readFile(fileName, -1);
	}
   
   
	/** Reads up to numBytesToRead from the named file in, and returns it as a byte array.
     * @param fileName - The name of the file to read.
     * @param numBytesToRead - The number of bytes to read, or -1 for the entire file.
     * @return A byte array containing the file's contents
     * @throws IOException If an error occurs reading the file
	 */
	public static byte[] readFile(String fileName, int numBytesToRead) throws IOException
	{
		return readFile(new File(fileName), numBytesToRead);
	}
  
    
	/** Reads the named file in, and returns it as a byte array.
     * @param file - The file to read.
     * @return A byte array containing the file's contents
     * @throws IOException If an error occurs reading the file
	 */
	public static byte[] readFile(File file) throws IOException
	{
		return readFile(file, -1);
	}
   
   
	/** Reads up to numBytesToRead from the named file in, and returns it as a byte array.
     * @param file - The file to read.
     * @param numBytesToRead - The number of bytes to read, or -1 for the entire file.
     * @return A byte array containing the file's contents
     * @throws IOException If an error occurs reading the file
	 */
	public static byte[] readFile(File file, int numBytesToRead) throws IOException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("Reading " + (numBytesToRead == -1 ? "all" : String.valueOf(numBytesToRead)) + " byte(s) from file: " + file);
		
		// The inner readFile closes the stream through its wrapper, also when reading fails.
		return readFile(new FileInputStream(file), numBytesToRead);
	}


	/** Reads (the entire stream) in, and returns the stream as a byte array.
	 * @param is - The InputStream containing the content to read. 
	 * @return A byte array containing the file's contents
	 * @throws IOException If an error occurs reading the file
	 */
	public static byte[] readFile(InputStream is) throws IOException
	{
		return FileUtil.readFile(is, -1);
	}
	
	/** Reads up to numBytesToRead from the supplied stream, and returns it as a byte array.
     * @param is - The InputStream containing the content to read. 
     * @param numBytesToRead - The number of bytes to read, or -1 for the entire file.
     * @return A byte array containing the file's contents
     * @throws IOException If an error occurs reading the file
	 */
	public static byte[] readFile(InputStream is, int numBytesToRead) throws IOException
	{
		if (LOG.isDebugEnabled())
			LOG.debug("Reading " + (numBytesToRead == -1 ? "all" : String.valueOf(numBytesToRead)) + " byte(s) from stream: " + is);
		
		// Reads until the end of the stream or the requested count, whatever available() says
		// Closing the buffer also closes the caller's stream, whether or not the read succeeds.
		try (BufferedInputStream bis = new BufferedInputStream(is)) {
			return numBytesToRead == -1 ? bis.readAllBytes() : bis.readNBytes(numBytesToRead);
		}
	}

	
	/** Performs a regular-expression based search and replace operation on the contents of the specified file
	 * @param filename The name of the file to perform search and replace upon
	 * @param pattern The search pattern to use, with any replaceable variables
	 * @param newValues A List of Maps, in which the Map provides a replacement group to be inserted into index number of the Map
	 * @throws IOException If an error is encountered during open, read, write or lock operations
	 */
	public static void searchAndReplaceTextFile(String filename, Pattern pattern, List<Map<Integer,String>> newValues) throws IOException {
		searchAndReplaceTextFile(new File(filename), pattern, newValues);
	}
	
	/** Performs a regular-expression based search and replace operation on the contents of the specified file
	 * @param filename The file to perform search and replace upon
	 * @param pattern The search pattern to use, with any replaceable variables
	 * @param newValues A List of Maps, in which the Map provides a replacement group to be inserted into index number of the Map
	 * @throws IOException If an error is encountered during open, read, write or lock operations 
	 */
	public static void searchAndReplaceTextFile(File filename, Pattern pattern, List<Map<Integer,String>> newValues) throws IOException {
		
		// Writes go through a TransactionalFile so that a failed replace can be rolled back
		// instead of leaving a partly written file.
		TransactionalFile tFile = null;
		
		try {
			tFile = new TransactionalFile(filename.getAbsolutePath());
			tFile.begin();
			// The new contents are built fully in memory before anything is written.
			writeFile(tFile, searchAndReplaceTextFile(new FileInputStream(filename), pattern, newValues));
			tFile.commit();
		} catch (IOException e) {
			// tFile is null only when its constructor threw, in which case there is nothing to
			// roll back.
			if (tFile != null)
				tFile.rollback();
		
			throw e;
		}
		
	}
	
	
	/** Performs a regular-expression based search and replace operation on the contents of the specified file
	 * @param is The InputStream containing the content to perform search and replace upon
	 * @param pattern The search pattern to use, with any replaceable variables
	 * @param newValues A List of Maps, in which the Map provides a replacement group to be inserted into index number of the Map
	 * @return The resulting InputStream in which the search and replace operation has been performed
	 * @throws IOException If an error is encountered during open, read, write or lock operations 
	 */
	public static InputStream searchAndReplaceTextFile(InputStream is, Pattern pattern, List<Map<Integer,String>> newValues) throws IOException {
		// The reader and getBytes() both use the platform default charset, so non-ASCII text
		// relies on that charset being the same on both sides.
		return new ByteArrayInputStream(StringUtil.searchAndReplace(new InputStreamReader(is), pattern, newValues).getBytes());
	}

	
	/** Performs a regular-expression based search on the contents of the specified file
	 * @param filename The name of the file to perform search upon
	 * @param pattern The search pattern to use, with any replaceable variables
	 * @return The List of Lists of any values found
	 * @throws IOException If an error is encountered during open, read, write or lock operations
	 */
	public static List searchTextFile(String filename, Pattern pattern) throws IOException {
		return searchTextFile(new File(filename), pattern);
	}
	
	
	/** Performs a regular-expression based search on the contents of the specified file
	 * @param filename The file to perform search upon
	 * @param pattern The search pattern to use, with any replaceable variables
	 * @return The List of Lists of any values found
	 * @throws IOException If an error is encountered during open, read, write or lock operations 
	 */
	public static List searchTextFile(File filename, Pattern pattern) throws IOException {
		return searchTextFile(new FileInputStream(filename), pattern);
	}
	
	
	/** Performs a regular-expression based search on the contents of the specified file
	 * @param is The InputStream containing the content to perform search upon
	 * @param pattern The search pattern to use, with any replaceable variables
	 * @return The List of Lists of any values found
	 * @throws IOException If an error is encountered during open, read, write or lock operations 
	 */
	public static List searchTextFile(InputStream is, Pattern pattern) throws IOException {
		InputStream inStream = is;
		// Wrapped only when needed, to avoid double buffering a stream that is already buffered.
		if (!(inStream instanceof BufferedInputStream))
			inStream = new BufferedInputStream(inStream);
		
		return StringUtil.search(new InputStreamReader(inStream), pattern);
	}
	
	
	/** Writes the supplied byte array to the named file.
	 * @param fileName The fully qualified filename.
	 * @param bytes The bytes to write to the file.
	 * @throws IOException If an error is encountered during open or write operations
	 */
	public static void writeFile(String fileName, byte[] bytes) throws IOException { 
		writeFile(new File(fileName), bytes);
	}
		
	
	/** Writes the supplied byte array to the named file.
	 * @param file The file to write.
	 * @param bytes The bytes to write to the file.
	 * @throws IOException If an error is encountered during open or write operations
	 */
	public static void writeFile(File file, byte[] bytes) throws IOException {
		writeFile(file, new ByteArrayInputStream(bytes));
	}


	/** Writes the contents of a ReadableByteChannel to the named file.
	 * @param file The file to write to.
     * @param in ReadableByteChannel to get the file contents from.
     * @throws IOException if an error occurs creating the target file or writing to same.
	 */
	public static void writeFile(File file, ReadableByteChannel in) throws IOException {
	    // The target is created or truncated before any bytes are copied. Both channels are
	    // closed at the end, also when the copy fails.
	    try (in; WritableByteChannel out = new FileOutputStream(file).getChannel()) {
	        // Size of each read from the source channel, 8192 bytes.
	        ByteBuffer buffer = ByteBuffer.allocate(8192); // 8kb standard block size
	        // The loop stops when read returns -1 at end of stream; a read of 0 just repeats.
	        for (int len = 0; (len = in.read(buffer)) >= 0; ) {
	            buffer.flip(); // swap between read mode and write mode
	            out.write(buffer);
	            buffer.compact(); // keep what was not written, ready the rest for the next read
	        }
	        // Write what the last writes left behind
	        for (buffer.flip(); buffer.hasRemaining(); ) {
	            out.write(buffer);
	        }
	    }
	}
	
	
	/** Writes an InputStream to the named file.
	 * @param file The file to write to.
     * @param in InputStream to get the file contents from.
     * @throws IOException if an error occurs creating the target file or writing to same.
	 */
	public static void writeFile(File file, InputStream in) throws IOException {
		writeFile(file, Channels.newChannel(in));
	}

	
    // Deletes all files and subdirectories under dir, then the directory itself.
    // Returns true if the final deletion of the supplied path was successful.
    public static boolean deleteDirectory(File path) {
    	// A path that does not exist skips straight to delete(), which then returns false.
    	if( path.exists() ) {
	    	// listFiles() returns null for a plain file or a directory that cannot be listed; then
	    	// only the path itself is deleted.
	    	File[] files = path.listFiles();
	    	for(int i=0; files != null && i<files.length; i++) {
		    	if(files[i].isDirectory()) {
		    		// Results of the nested deletes are ignored; a failure shows up only as the
		    		// final delete() of a non-empty directory returning false.
		    		deleteDirectory(files[i]);
		    	}
		    	else {
		    		files[i].delete();
		    	}
	    	}
		}
    	
    	// The result reflects only this path.
    	return( path.delete() );
    }

    
    /** Creates a temporary subdirectory beneath the supplied parentPath, also supplying a prefix and suffix to 
     * individualize the name
     * @param parentPath The parent path for the temporary directory to be created
     * @param dirNamePrefix The prefix for the temporary directory
     * @param dirNameSuffix The suffix for the temporary directory, typically ".dir" or ".tmp"
     * @return File The created temporary directory object
     * @throws IOException if an error occurs creating the directory
     */
    public static File createTemporaryDirectory(String parentPath, String dirNamePrefix, String dirNameSuffix) throws IOException {
    	return createTemporaryDirectory(new File(parentPath), dirNamePrefix, dirNameSuffix);
    }
   
    
    /** Creates a temporary subdirectory beneath the supplied parentPath, also supplying a prefix and suffix to 
     * individualize the name
     * @param parentPath The parent path for the temporary directory to be created
     * @param dirNamePrefix The prefix for the temporary directory
     * @param dirNameSuffix The suffix for the temporary directory, typically ".dir" or ".tmp"
     * @return File The created temporary directory object
     * @throws IOException if an error occurs creating the directory
     */
    public static File createTemporaryDirectory(File parentPath, String dirNamePrefix, String dirNameSuffix) throws IOException {
		// createTempFile reserves a unique name by creating an empty file; a null parent uses the
		// system temporary directory.
		File tempDir = (parentPath != null) ? File.createTempFile(dirNamePrefix, dirNameSuffix, parentPath) : File.createTempFile(dirNamePrefix,dirNameSuffix);
		// The placeholder file is replaced with a directory of the same name; between delete and
		// mkdir another process could take the name, and mkdir's result is not checked.
		tempDir.delete();
		tempDir.mkdir();
		return tempDir;
    }
    
    
}
