package com.bellator.common.io;

import com.bellator.common.logging.LoggingObject;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * A <code>FileFilter</code> (as well as as <code>FilenameFilter</code>) implementation 
 * that uses a regular-expression to accept files (or filenames).
 * 
 * 
 */
public class RegExFileFilter extends LoggingObject implements FileFilter, FilenameFilter {
    
    /***********************************************************
     *                   Internal Data Fields                  *
     ***********************************************************/
    
    /** The reg-ex pattern to use for matching. */
    private Pattern regex;
    
    /** Control flag for whether absolute path of file is to be matched or not. */
    private boolean matchAbsolute;
    
    /***********************************************************
     *                    Public Constructors                  *
     ***********************************************************/
    
    /**
     * Default constructor.  Files only (not paths) will be used for matching.
     * 
     * @param pattern The reg-ex pattern to use to match files with.
     */
    public RegExFileFilter(String pattern) {
        this(pattern, false);
    }
    
    
    /**
     * 
     * @param pattern The reg-ex pattern to use to match files with.
     * @param matchAbsolute Controls whether the absolute path of the file is used for matching.
     */
    public RegExFileFilter(String pattern, boolean matchAbsolute) {
        // Compiled once here and reused for every accept call; a malformed pattern fails in the
        // constructor, not while filtering.
        this.regex = Pattern.compile(pattern);
        this.matchAbsolute = matchAbsolute;
        if (isDebugEnabled()) debug("Setting up reg-ex file filter.  Pattern: " + pattern + ", matchAbsolute: " + matchAbsolute);
    }

    
    /***********************************************************
     *                     Public Methods                      *
     ***********************************************************/
    
    /* (non-Javadoc)
     * @see java.io.FileFilter#accept(java.io.File)
     */
    @Override
    public boolean accept(File pathname) {
        // With matchAbsolute off only the last name element is tested, so a pattern like ".*\.txt"
        // never sees directory parts.
        String toMatch = matchAbsolute ? pathname.getAbsolutePath() : pathname.getName();
        // matches() requires the whole string to match, not just a substring, so patterns need
        // leading or trailing ".*" to match part of a name.
        boolean matches = regex.matcher(toMatch).matches();
        if (isDebugEnabled()) debug("File: " + pathname + ", matches: " + matches);
        
        return matches;
    }

    /* (non-Javadoc)
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    @Override
    public boolean accept(File dir, String name) {
        // Joins dir and name so the absolute-path mode gives the same string the File-based accept
        // would give.
        String toMatch = matchAbsolute ? new File(dir, name).getAbsolutePath() : name;
        boolean matches = regex.matcher(toMatch).matches();
        if (isDebugEnabled()) debug("File: " + toMatch + ", matches: " + matches);
        
        return matches;
    }
    
}
