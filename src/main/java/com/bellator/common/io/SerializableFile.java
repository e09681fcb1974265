package com.bellator.common.io;

import com.bellator.common.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * A <code>Serializable</code> representation of a <code>File</code>.  It will
 * remember the file reference, and its contents.  Using the <code>recreate()</code>
 * method, the file can be recreated on a different file system, even one of a different 
 * file-system type.
 * <p>
 * While for now small this issue should be considered for whenever large binary files 
 * need to be serialized-out, as some implementations of I/O classes may not be able to
 * handle large byte buffers, such as <code>ContentHandler</code> implementations in the JDK.
 * 
 * 
 */
public class SerializableFile implements Serializable {

    /** Base file reference. */
    private File fileRef;
    
    /** The file contents. */
    private byte[] fileContents;

    /**
     * Constructor.  Takes a file reference to represent.
     * 
     * @param file The reference.
     * @throws IOException
     */
    public SerializableFile(File file) throws IOException {
        this.fileRef = file;
        // The whole file is read into memory at construction, so later changes to the file on disk
        // are not reflected.
        this.fileContents = FileUtil.readFile(file);
    }
    
    
    /**
     * Returns the file reference.
     * 
     * @see java.io.File#getAbsolutePath()
     * @return The file reference.
     */
    public File getFileReference() {
        // The stored File is kept as given; a relative path resolves against the working directory
        // of whoever calls recreate().
        return this.fileRef;
    }
    

    /**
     * Returns the file content.
     * 
     * @return The file content.
     */
    public byte[] getFileContents() {
        // Returns the internal array itself, so changing it changes what recreate() writes.
        return this.fileContents;
    }
    
    
    /**
     * Recreates the file.
     * 
     * @throws IOException
     */
    public void recreate() throws IOException {
        // Writes the captured bytes back to the same path reference, which on another host may
        // point to a different location.
        FileUtil.writeFile(this.fileRef, new BufferedInputStream(new ByteArrayInputStream(this.fileContents)));
    }
    
}
