/*
 * Reflection helpers for object equality, hashing, type introspection, string dumps and schema
 * versioning. equals compares arrays element by element through ArrayUtil and wraps checked
 * reflection errors in RuntimeException. The annotation-driven equality and hash methods call each
 * public no-argument method marked with the matching annotation and combine the results, reusing
 * equals for each pair. The depth, dependency and information methods walk superclass and
 * interface links, recursing with a shared set or counter. getVersion folds the names of a class's
 * public get methods into one long, and waitForNotify blocks the caller on an object's monitor.
 */
package com.bellator.common.util;

import com.bellator.common.annotations.AffectsEquals;
import com.bellator.common.annotations.AffectsHashCode;
import com.bellator.common.annotations.IgnoredByVersion;
import com.bellator.common.annotations.Versioned;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ObjectUtil {
	
	/**
	 * Protected, so the class cannot be built from outside its package but can still be
	 * subclassed; all other members are static.
	 */
	protected ObjectUtil() {
	}
	
	public final static boolean equals(Object o1, Object o2) {
		return equals(o1, o2, false);
	}
	
	public final static boolean equals(Object o1, Object o2, boolean checkByHashCode) {
		// Identity also covers two nulls, so any null that gets past this test makes the result
		// false.
		if (o1==o2) {
			return true;
		}
		
		boolean o1Null = (o1==null);
		boolean o2Null = (o2==null);
		
		try {
			// With checkByHashCode, distinct objects whose hash codes collide count as equal;
			// otherwise objectEquals decides. The null test comes first so neither branch calls a
			// method on null.
			return ((o1Null || o2Null) ? (o1Null && o2Null) : (checkByHashCode ? (o1.hashCode() == o2.hashCode()) : objectEquals(o1, o2)));
		}
		catch (Exception e) {
			// objectEquals declares checked reflection exceptions, which are rethrown here
			// unchecked.
			throw new RuntimeException(e);
		}
	}
	
	public final static boolean equalsViaAnnotations(Object o1, Object o2) {
		if (o1 == o2) return true;
		
		boolean o1Null = (o1==null);
		boolean o2Null = (o2==null);
		
		if (o1Null && o2Null) return true;
		if (o1Null || o2Null) return false;
		
		// Runtime classes must match exactly, so a subclass instance never equals a parent-class
		// instance even when every annotated value matches.
		if (o1.getClass() != o2.getClass()) return false;
		
		boolean equals = true;
		int annotationCount = 0;

		// getMethods returns public methods only, inherited ones included, so annotated non-public
		// methods are never called.
		for (Method m : o1.getClass().getMethods()) {
			if (m.getAnnotation(AffectsEquals.class) != null) {
				if (m.getParameterTypes() != null && m.getParameterTypes().length > 0) {
					throw new IllegalArgumentException("Method " + m.getName() + " requires parameters");
				}
				
				annotationCount++;
				
				try {
					// Results go through equals, so array-valued getters compare element by
					// element and a pair of nulls counts as equal.
					equals &= equals(m.invoke(o1, (Object[])null), m.invoke(o2, (Object[])null));
					// Stops at the first mismatch; annotationCount is already positive by then, so
					// the check after the loop does not throw.
					if (!equals) break;
				}
				catch (IllegalAccessException e) {
					throw new IllegalArgumentException("Cannot execute method " + m.getName(), e);
				}
				catch (InvocationTargetException e) {
					throw new IllegalArgumentException("Error executing method " + m.getName(), e);
				}
			}
		}
		
		if (annotationCount == 0) throw new IllegalArgumentException("No methods marked with AffectsEquals annotation");
		return equals;
	}

	public final static int hashCodeViaAnnotations(Object o1) {
		if (o1 == null) throw new IllegalArgumentException("Object cannot be null");
		
		// Seeds with the class hash times 31, then each non-null result r gives h = h*31 +
		// hash(r); with seed s and one getter returning Integer 5 the result is s*31*31 + 5,
		// wrapping on int overflow.
		int hashCode = o1.getClass().hashCode() * 31;
		int annotationCount = 0;
		
		for (Method m : o1.getClass().getMethods()) {
			if (m.getAnnotation(AffectsHashCode.class) != null) {
				if (m.getParameterTypes() != null && m.getParameterTypes().length > 0) {
					throw new IllegalArgumentException("Method " + m.getName() + " requires parameters");
				}
				annotationCount++;
				Object mResult = null;
				
				try {
					mResult = m.invoke(o1, (Object[])null);
					// A null result leaves the hash unchanged but still counts toward
					// annotationCount.
					if (mResult != null) {
						hashCode = hashCode *31 + (mResult.getClass().isArray() ? ArrayUtil.hashCode(mResult) : mResult.hashCode());
					}
				}
				catch (IllegalAccessException e) {
					throw new IllegalArgumentException("Cannot execute method " + m.getName(), e);
				}
				catch (InvocationTargetException e) {
					throw new IllegalArgumentException("Error executing method " + m.getName(), e);
				}
				catch (NoSuchMethodException e) {
					throw new IllegalArgumentException("Error getting hashcode for array", e);
				}
			}
		}
		
		if (annotationCount == 0) throw new IllegalArgumentException("No methods marked with AffectsHashCode annotation");
		return hashCode;
	}
	
	private static boolean objectEquals(Object obj1, Object obj2) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
		boolean equals = false;
		
		// Element comparison needs both sides to be arrays; an array against a non-array falls
		// through to equals, which for an array is identity.
		if (obj1.getClass().isArray() && obj2.getClass().isArray()) {
			equals = ArrayUtil.equal(obj1, obj2);
		}
		else {
			equals = obj1.equals(obj2);
		}
		
		return equals;
	}
	
	public final static String getShortClassName(Object obj) {
		return getShortClassName(obj.getClass());
	}
	
	/**
	 * Splits on dots and keeps the last piece, so a nested class keeps its binary name:
	 * java.util.Map$Entry gives Map$Entry.
	 */
	public final static String getShortClassName(Class clazz) {
		String[] comps = clazz.getName().split("\\.");
		return comps[comps.length-1];
	}

	/**
	 * For classes this counts superclass links, so Object gives 0 and String gives 1; interfaces
	 * instead report their longest chain of superinterfaces.
	 */
	public final static int getInheritenceDepth(Class clazz) {
		if (clazz.isInterface()) {
			return getMaxInheritenceDepthForInterface(0, clazz);
		}
		else {
			return getInheritenceDepthForClass(clazz);
		}
	}
	
	/**
	 * Primitive types have no superclass and give 0.
	 */
	private final static int getInheritenceDepthForClass(Class clazz) {
		int parents = 0;
		while (clazz.getSuperclass()!=null) {
			parents++;
			clazz=clazz.getSuperclass();
		}
		
		return parents;
	}
	
	/**
	 * Returns the deepest level reached from startDepth: for List, which extends Collection, which
	 * extends Iterable, Iterable returns 2, Collection passes 2 up, and List returns max(0, 2) =
	 * 2.
	 */
	private final static int getMaxInheritenceDepthForInterface(int startDepth, Class clazz) {
		int depth = 0;
		
		Class[] interfaces = clazz.getInterfaces();
		for (int i=0; i<interfaces.length; i++) {
			int classDepth = getMaxInheritenceDepthForInterface(startDepth+1, interfaces[i]);
			if (classDepth > depth) {
				depth = classDepth;
			}
		}

		return Math.max(startDepth, depth);
	}
	
	/**
	 * Needs a non-null object; superclasses are listed nearest first, each one indented a tab
	 * deeper than the last, and only interfaces the runtime class declares directly are listed.
	 */
	public final static String getObjectInformation(Object object) {
		StringBuffer strbf = new StringBuffer("Object: " +object);
		
		strbf.append("\nClass: "+object.getClass());
		strbf.append("\nProxy: "+Proxy.isProxyClass(object.getClass()));
		
		strbf.append("\nSuperclasses:\n");
		int ident = 1;
		for (Class clazz = object.getClass().getSuperclass() ; clazz != null ; clazz=clazz.getSuperclass()) {
			for (int i=0; i<ident; i++) {
				strbf.append("\t");
			}
			strbf.append("- " +clazz+"\n");
			
			ident++;
		}
		
		strbf.append("Interfaces:\n");
		Class[] interfaces = object.getClass().getInterfaces();
		for (int i=0; i<interfaces.length; i++) {
			strbf.append("\t- " +interfaces[i] + "\n");
		}
			
		return strbf.toString();
	}
	
	/**
	 * Collects public no-argument methods whose names start with is or get, except getClass, in
	 * the order getMethods returns them; toString uses this set when given no methods.
	 */
	public static Collection getDefaultToStringMethods(Class clazz) {
		Method[] methods = clazz.getMethods();
		
		ArrayList toStringMethods = new ArrayList(methods.length);
		for (int i=0; i<methods.length; i++) {
			if (! Modifier.isPublic(methods[i].getModifiers())) continue;
			if (methods[i].getParameterTypes().length != 0) continue;
			if (methods[i].getName().startsWith("is") || methods[i].getName().startsWith("get")) {
				if (! methods[i].getName().equals("getClass")) {
					toStringMethods.add(methods[i]);
				}
			}
		}
		
		return toStringMethods;
	}
	
	public static String toString(Object obj) throws IllegalAccessException,InvocationTargetException {
		return toString(obj, null);
	}
	
	/**
	 * Output looks like "class a.B: [getX = 1] [isY = true]"; an exception thrown by a getter
	 * propagates as InvocationTargetException.
	 */
	public static String toString(Object obj, Collection methods) throws IllegalAccessException,InvocationTargetException {
		StringBuffer strbf = new StringBuffer(obj.getClass().toString()+":");
		
		if (methods == null) methods = getDefaultToStringMethods(obj.getClass()); 
		Iterator it = methods.iterator();
		while (it.hasNext()) {
			Method method = (Method) it.next();
			strbf.append(" ["+method.getName()+" = "+method.invoke(obj, null)+"]");
		}
		
		return strbf.toString();
	}
	
	/**
	 * Returns the start class plus every type reachable through superinterfaces, superclasses and
	 * the exception, parameter and return types of public methods, primitives and void included.
	 */
	public static Collection getDependencies(Class clazz) {
		HashSet classes = new HashSet();
		
		getDependencies(clazz, classes);
		return classes;
	}
	
	private final static void getDependencies(Class clazz, Set knownClasses) {
		// An array type is swapped for its component type, one level per call, so String[]
		// contributes String.
		if (clazz.isArray()) {
			clazz = clazz.getComponentType();
		}
		
		// Adding the class before recursing keeps cycles, such as a class whose method returns its
		// own type, from recursing forever.
		if (knownClasses.contains(clazz)) return;
		knownClasses.add(clazz);
	
		Class[] interfaces = clazz.getInterfaces();
		for (int i=0; i<interfaces.length; i++) {
			if (! knownClasses.contains(interfaces[i])) {
				getDependencies(interfaces[i], knownClasses);
			}
		}
		
		// Each ancestor is recursed into, and that call walks its own superclasses again; the
		// known set makes those repeat visits return at once.
		for (Class parent=clazz.getSuperclass(); parent != null; parent = parent.getSuperclass()) {
			if (! knownClasses.contains(parent)) {
				getDependencies(parent, knownClasses);
			}
		}
		
		Method[] methods = clazz.getMethods();
		
		for (int i=0; i<methods.length; i++) {
			Class[] classes = methods[i].getExceptionTypes();
			for (int j=0; j<classes.length; j++) {
				if (! knownClasses.contains(classes[j])) {
					getDependencies(classes[j], knownClasses);
				}
			}
			
			classes = methods[i].getParameterTypes();
			for (int j=0; j<classes.length; j++) {
				if (! knownClasses.contains(classes[j])) {
					getDependencies(classes[j], knownClasses);
				}
			}
			
			if (! knownClasses.contains(methods[i].getReturnType())) {
				getDependencies(methods[i].getReturnType(), knownClasses);
			}
		}
	}
	
	/**
	 * Blocks until another thread calls notify or notifyAll on waitObject or the waiting thread is
	 * interrupted; a notify sent before the wait begins is missed, and interrupts are swallowed.
	 */
	public static void waitForNotify(final Object waitObject) {
		Runnable waitRunnable = new Runnable() {
			@Override
			public void run() {
				synchronized (waitObject) { // block until notified
					try {
						waitObject.wait(); // wait for notification
					}
					catch (InterruptedException e) {
					}
				}
			}
		};
		
		// run wait() on another thread if we're the EventQueue dispatch thread
		if (EventQueue.isDispatchThread()) {
			// On the dispatch thread the wait runs in a helper thread while this thread polls
			// every 10 ms until the helper ends; an interrupt during the sleep stops the polling
			// and returns while the helper may still be waiting.
			Thread waitThread = new Thread(waitRunnable);
			waitThread.start();
			
			try {
				while (waitThread.isAlive() && (waitThread.isInterrupted() == false)) {
					Thread.sleep(10);
				}
			}
			catch (InterruptedException e) {
			}
		}
		else {
			waitRunnable.run();
		}
	}
	
	public static long getVersion(Class clazz) {
		return getVersion(clazz, Versioned.class, IgnoredByVersion.class);
	}
	
	public static long getVersion(Class clazz, Class versionedAnnotationClass, Class ignoredByVersionAnnotationClass) {
		if (! clazz.isAnnotationPresent(versionedAnnotationClass)) throw new IllegalArgumentException("Class " +clazz.getName() +" is not @Versioned");
		
		int methodCount = 0;
		// Version depends on class name plus each non-ignored get method's name and return type;
		// multiplication makes it independent of method order. Each factor is made odd, so factors
		// of two cannot pile up and wrap the product to zero.
		long version = clazz.getName().hashCode();
		
		// getMethods includes inherited public methods, so for any class Object's getClass and its
		// return type name are folded in as well.
		Method[] methods = clazz.getMethods();
		for (Method m : methods) {
			if (m.getName().startsWith("get")) {
				if (! m.isAnnotationPresent(ignoredByVersionAnnotationClass)) {
					// Long multiplication wraps silently; the parameter check runs after this
					// getter's factors are applied, but it throws before any result is returned.
					version *= (31L * m.getName().hashCode()) | 1;
					if (m.getReturnType() != null) version *= (31L * m.getReturnType().getName().hashCode()) | 1;
					Class[] params = m.getParameterTypes();
					if (params != null && params.length > 0) {
						throw new IllegalArgumentException("Method " +m.getName() +" requires parameters - cannot be used for versioning");
					}
					
					methodCount++;
				}
			}
		}
		
		if (methodCount == 0) {
			throw new IllegalArgumentException("Class " +clazz.getName() +" has no valid get methods to include in versioning");
		}
		
		return version;
	}
}
