/*
 * Finds classes by scanning the classpath for class files under a package, and looks up fields
 * through the superclass chain. getClassesInPackage builds one regex from the package path,
 * collects the java.class.path entries, and hands each directory or jar to a parser that tests
 * every file path or entry name against it. Matches become class names loaded with Class.forName
 * and gathered into a set, so a class found in several classpath entries appears once. Loading a
 * matched class runs its static initializers.
 */
package com.bellator.common.util;

import com.bellator.common.logging.LoggingObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

public final class ReflectionUtil {

	private final static LoggingObject logger = LoggingObject.createLog(ReflectionUtil.class);
	
	/**
	 * Matches a simple class file name; group 1 is the name without .class, with $ allowed for
	 * nested classes, so Foo$Bar.class gives Foo$Bar.
	 */
	private final static String STANDARD_CLASS_REGEX = "(\\w[\\w\\$]*)\\.class";
	/**
	 * Allows an optional run of subdirectories before the file name; group 1 is then the whole
	 * relative path with its suffix, such as sub/Foo.class.
	 */
	private final static String RECURSIVE_CLASS_REGEX = "(([\\.\\w\\\\" +File.separator +"+]*\\" +File.separator +")?" +STANDARD_CLASS_REGEX +")";
	
	public final static Class[] getClassesInPackage(Package thePackage, boolean recursive) {
		return getClassesInPackage(thePackage.getName(), recursive);
	}
	
	public final static Class[] getClassesInPackage(String packageName, boolean recursive) {
		// A null package name gives null, not an empty array.
		if (packageName == null) return null;
		
		if (logger.isDebugEnabled()) {
			logger.debug("Finding classes in package: " +packageName);
		}
		
		// The pattern is .* then the package path with each dot replaced by a quoted separator,
		// then the class regex, so com.a on a system using / matches any path ending in com/a/
		// followed by a class file.
		return parseClassComponents(parseClassPath(), packageName, Pattern.compile(".*" +packageName.replace(".", Pattern.quote(File.separator)) +Pattern.quote(File.separator) +(recursive ? RECURSIVE_CLASS_REGEX : STANDARD_CLASS_REGEX)));
	}

	private final static HashSet parseClassPath() {
		HashSet files = new HashSet();
		
		String classPath = System.getProperty("java.class.path");
		if (logger.isDebugEnabled()) {
			logger.debug("Classpath = " +classPath);
		}
		
		StringTokenizer strtk = new StringTokenizer(classPath, File.pathSeparator);
		while (strtk.hasMoreElements()) {
			String path = strtk.nextToken();
			
			if (logger.isDebugEnabled()) {
				logger.debug("Found classpath component: " +path);
			}
			
			// A classpath entry that is the filesystem root is skipped, since the recursive
			// directory scan would otherwise walk the whole disk.
			if (path.equals(File.separator)) {
				logger.warn("Not including root filesystem: " + path);
			}
			else {
				files.add(new File(path));
			}
		}
		
		return files;
	}
	
	/**
	 * Results from all entries land in one set, so duplicates collapse before the array is filled.
	 */
	private final static Class[] parseClassComponents(HashSet classPaths, String packageName, Pattern pattern) {
		HashSet classesSet = new HashSet();
		
		Iterator it = classPaths.iterator();
		while (it.hasNext()) {
			HashSet classFiles = parseClassComponent((File)it.next(), packageName, pattern);
			if (classFiles != null) {
				classesSet.addAll(classFiles);
			}
		}
		
		Class[] classes = new Class[classesSet.size()];
		int i=0;
		
		it = classesSet.iterator();
		while (it.hasNext()) {
			classes[i++] = (Class)it.next();
		}
		
		return classes;
	}
	
	private final static HashSet parseClassComponent(File file, String packageName, Pattern pattern) {
		HashSet classes = null;
		
		if (logger.isDebugEnabled()) {
			logger.debug("Parsing classpath component: " +file);
		}
		
		// Entries that are neither directories nor .jar files, including paths that do not exist,
		// give null, and the caller skips them.
		if (file.isDirectory()) {
			classes = parseDirectoryComponent(file, packageName, pattern);
		}
		else if (file.getName().endsWith(".jar")) {
			classes = parseJarComponent(file, packageName, pattern);
		}
		
		return classes;
	}
	
	private final static HashSet parseDirectoryComponent(File dir, String packageName, Pattern pattern) {
		if (logger.isDebugEnabled()) {
			logger.debug("Checking path " +dir +" for matching class files");
		}
		
		HashSet classes = new HashSet();
		
		File[] files = dir.listFiles();
		for (int i=0; i<files.length; i++) {
			File file = files[i];
			
			if (file.isDirectory()) {
				classes.addAll(parseDirectoryComponent(file, packageName, pattern));
			}
			else {
				addMatchingEntry(file.getAbsolutePath(), packageName, pattern, classes);
			}
		}
		
		return classes;
	}

	private final static HashSet parseJarComponent(File file, String packageName, Pattern pattern) {
		JarFile jar = null;
		HashSet classes = null;
		
		try {
			jar = new JarFile(file);
			// The set is created only once the jar opens, so an IOException while reading entries
			// returns the classes found so far.
			classes = new HashSet();
			
			if (logger.isDebugEnabled()) {
				logger.debug("Checking jar file " +file +" for classes with pattern: " +pattern);
			}
			
			Enumeration e = jar.entries();
			while (e.hasMoreElements()) {
				addMatchingEntry(((ZipEntry)e.nextElement()).getName(), packageName, pattern, classes);
			}
		}
		catch (IOException exc) {
			logger.error("Error", exc);
		}
		finally {
			if (jar != null) {
				try {
					jar.close();
				}
				catch (IOException exc) {
					logger.error("Error", exc);
				}
			}
		}
		
		// Returns null if the jar cannot be opened.
		return classes;
	}
	
	private final static void addMatchingEntry(String entry, String packageName, Pattern pattern, HashSet set) {
		Matcher matcher = pattern.matcher(entry);
		if (matcher.matches()) {
			// Example: package com.a and entry .../com/a/sub/Foo.class under the recursive pattern
			// give com.a.sub/Foo.class, which becomes com.a.sub.Foo once separators become dots
			// and the suffix is removed.
			String className = packageName + "." + matcher.group(1);
			className = className.replace(File.separator, ".").replaceAll("\\.class$", "");
			
			logger.debug("Found matching entry: " +className);
			
			try {
				set.add(Class.forName(className));
			}
			catch (ClassNotFoundException e) {
				// A class that cannot be loaded is logged and left out of the result.
				logger.error("Error", e);
			}
		}
	}

	/**
	 * Unlike Class.getField, this also finds private and protected fields, searching the class and
	 * then each superclass; if no class up to the root declares the field, the exception from the
	 * last lookup is thrown.
	 */
	public final static Field getField(Class clazz, String fieldName) throws NoSuchFieldException {
		Field field = null;
		
		try {
			field = clazz.getDeclaredField(fieldName);
		}
		catch (NoSuchFieldException e) {
			if (clazz.getSuperclass() == null) {
				throw e;
			}
			else {
				field = getField(clazz.getSuperclass(), fieldName);
			}
		}
		
		return field;
	}
}
