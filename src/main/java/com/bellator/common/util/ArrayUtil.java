package com.bellator.common.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper methods for working with arrays.
 * 
 * 
 */
public final class ArrayUtil extends ObjectUtil {
    
    // contains characters for making hex strings
    private static char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    
    /**
     * Returns a hashcode for an array.  Uses
     * <code>Arrays.hashCode(byte[] a)</code> if the passed object is an
     * array of primitives, or <code>Arrays.hashCode(Object[] a)</code>
     * otherwise.
     * 
     * @param array The array to return a hashcode for.
     * @return The array's hashcode.
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public static final int hashCode(Object array) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // A null argument gives a NullPointerException here rather than an
        // IllegalArgumentException.
        if (!array.getClass().isArray()) throw new IllegalArgumentException("Object must be an array");
        int hashCode = 0;
        
        // see if array is of primitives
        if (array.getClass().getComponentType().isPrimitive()) {
             // Reflection picks the exact primitive overload, such as hashCode(int[]), from the
             // runtime array class.
             Method arraysHashCodeMethod = Arrays.class.getMethod("hashCode", new Class[] {array.getClass()});
             hashCode = ((Integer) arraysHashCodeMethod.invoke(null, new Object[]{array})).intValue();
            
        // otherwise delegate to Arrays' hashCode(Object[])
        } else {
            // This is a shallow hash; nested arrays are hashed by identity.
            hashCode = Arrays.hashCode((Object[]) array);
        }
        
        return hashCode;
    }
    
    
    /**
     * Simple <code>equals()</code> logic for arrays.  Uses reflection APIs.
     * <code>Arrays.equals(byte[] a, byte[] a2)</code> for primitive arrays, or
     * <code>Arrays.equals(Object[] a, Object[] a2)</code> otherwise.
     * 
     * @see Arrays
     * @param array1 First array to compare.
     * @param array2 Second array to compare.
     * @return Whether the two arrays are equal.
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public static final boolean equal(Object array1, Object array2) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if (array1 == null) throw new IllegalArgumentException("array1 array cannot be null");
        if (array2 == null) throw new IllegalArgumentException("array2 array cannot be null");
        // The same reference counts as equal without checking types.
        if (array1 == array2) return true;
        boolean returnValue = false;
        
        // make sure both args are arrays
        if (array1.getClass().isArray() && array2.getClass().isArray()) {
            
            // make sure both array are the same type
            if (array1.getClass().getComponentType() == array2.getClass().getComponentType()) {
                
                // see if array is of primitives
                if (array1.getClass().getComponentType().isPrimitive()) {
                     // Picks the Arrays.equals overload whose parameters match the primitive array
                     // class.
                     Method arraysEqualsMethod = Arrays.class.getMethod("equals", new Class[] {array1.getClass(), array2.getClass()});
                     returnValue = ((Boolean) arraysEqualsMethod.invoke(null, new Object[]{array1, array2})).booleanValue();
                    
                // otherwise delegate to Arrays' equals(Object[], Object[])
                } else {
                    returnValue = Arrays.equals((Object[]) array1, (Object[]) array2);
                }
                
                return returnValue;
            } else {
                return false;
            }
            
        } 
        // Reached only when at least one argument is not an array.
        throw new IllegalArgumentException("Both arguments must be arrays");
    }

    
    /**
     * Combines two arrays into a third array.  Requires the two source
     * arrays to be of the same type;
     * 
     * @param array1 First array to append.
     * @param array2 Second array to append.
     * @return The two arrays combined.
     * @throws IllegalArgumentException if either array1 or array2 are not arrays, or they are not the same type.
     */
    public static Object append(Object array1, Object array2) {
        if (array1 == null) throw new IllegalArgumentException("array1 array cannot be null");
        if (array2 == null) throw new IllegalArgumentException("array2 array cannot be null");
        
        if (array1.getClass().isArray() && array2.getClass().isArray()) {
            if (array1.getClass().getComponentType() == array2.getClass().getComponentType()) {
                // The result length is the sum of both lengths, e.g. 2 plus 3 gives a new array of
                // 5 with array1 first.
                Object dstArray = Array.newInstance(array1.getClass().getComponentType(), Array.getLength(array1) + Array.getLength(array2));
                insert(array1, dstArray, 0);
                insert(array2, dstArray, Array.getLength(array1));
                return dstArray;
            } else {
                throw new IllegalArgumentException("Arrays must be of the same type");
            }
        } else {
            throw new IllegalArgumentException("Both arguments must be arrays");
        }
    }
    
    
    /**
     * Returns the contents of an array as a list.
     * 
     * @param array The array to return the contents of in a List object.
     * @return The List object if <code>array</code> was an array.
     */
    public static List asList(Object array) {
        if (array == null) throw new IllegalArgumentException("array array cannot be null");
        if (array.getClass().isArray()) {
            // Primitive elements are boxed by Array.get, so an int[] yields a list of Integer.
            List list = new ArrayList(Array.getLength(array));
            for (int i = 0; i < Array.getLength(array); i++) {
                list.add(Array.get(array, i));
            }
            return list;
        } else {
            throw new IllegalArgumentException("Argument is not an array");
        }
    }
    
    /**
     * Converts a hex string to a byte array.
     * 
     * @param byteArrayString The hex string.
     * @return The resultant byte array.
     */
    public static final byte[] hexStringToByteArray(String byteArrayString) {
        if (byteArrayString == null) throw new IllegalArgumentException("byteArrayString array cannot be null");
        // Two hex digits per byte; with an odd length the final character is ignored, e.g. "abc"
        // gives one byte.
        byte[] bts = new byte[byteArrayString.length() / 2];
        for (int i = 0; i < bts.length; i++) {
            // parseInt with radix 16 accepts either case, and a non-hex pair throws
            // NumberFormatException.
            bts[i] = (byte) Integer.parseInt(new String(new char[] {byteArrayString.charAt(2 * i), byteArrayString.charAt(2 * i + 1)}), 16);
        }
        return bts;
    }
    

    /**
     * Inserts one array's elements into another.   Both arrays are assumed
     * to be of the same type.  Uses reflections APIs, so performance 
     * is likely to be an issue if used in its present form.
     * 
     * @param src Source array to copy from.  Must be of the same type of <code>dest</code>.
     * @param dest Destination array to write.  Must be of the same type of <code>src</code>.
     * @param offset Offset to start writing at.
     * @throws IllegalArgumentException if the following condition is not met: <code>Array.getLength(src) + offset <= Array.getLength(dest)</code>
     */
    public static void insert(Object src, Object dest, int offset) {
        if (src == null) throw new IllegalArgumentException("src array cannot be null");
        if (dest == null) throw new IllegalArgumentException("dest array cannot be null");
        
        if (src.getClass().isArray() && dest.getClass().isArray()) {
            if (src.getClass().getComponentType() == dest.getClass().getComponentType()) {
                // The offset check comes after the type checks, so a type mismatch is reported
                // first.
                if (offset < 0) throw new IllegalArgumentException("offset must be >= 0");
                // Example: src length 3 at offset 2 needs dest length of at least 5.
                if (Array.getLength(src) + offset <= Array.getLength(dest)) {
                    int index = offset;
                    for (int i = 0; i < Array.getLength(src); i++) {
                        Array.set(dest, index++, Array.get(src, i));
                    }
                } else {
                    throw new IllegalArgumentException("Cannot fit array size " + Array.getLength(src) + " into array size " + Array.getLength(dest) + " at offset " + offset);
                }
            } else {
                throw new IllegalArgumentException("Arrays must be of the same type");
            }
        } else {
            throw new IllegalArgumentException("Both arguments must be arrays");
        }
    }
    
    
    /**
     * Method that mimics the functionality of <code>String.join()</code>, but works on arrays, not just
     * arrays of Strings (Strings values will be written out).
     * <p>
     * Elements are read with <code>Array.get(Object, int)</code>, so the method can also work
     * on arrays of primitives.  
     * 
     * @param array The array of things to join.
     * @param delimeter The delimeter to use.
     * @return The joined array elements as a String.
     */
    public static final String join(Object array, String delimeter) {
        if (array == null) throw new IllegalArgumentException("array cannot be null");
        if (!array.getClass().isArray()) throw new IllegalArgumentException(array.getClass() + " is not an array");
        
        StringBuffer returnValue = new StringBuffer();
        for (int i = 0; i < Array.getLength(array); i++) {
            // A null delimiter simply joins the elements with nothing between them.
            if (i > 0 && delimeter != null) returnValue.append(delimeter);
            // StringBuffer.append(Object) writes "null" for null elements.
            returnValue.append(Array.get(array, i));
        }
        return returnValue.toString();
    }
    
    
    /**
     * Returns a subset of array <code>src</code>, starting from index
     * <code>startIndex</code> (inclusive) to <code>endIndex</code> (inclusive).
     * <code>src</code> will not be modified.
     * 
     * @param src Source array.
     * @param startIndex Starting index, inclusive.
     * @param endIndex Ending index, inclusive.
     * @return Subset of <code>src</code>.
     */
    public static Object subArray(Object src, int startIndex, int endIndex) {
        if (src == null) throw new IllegalArgumentException("src array cannot be null");
        if (!src.getClass().isArray()) throw new IllegalArgumentException("src object must be an array");
        // Both indexes are inclusive and startIndex may equal endIndex, which gives a single
        // element.
        if (startIndex < 0 || endIndex < 0 || startIndex > Array.getLength(src) - 1 || endIndex > Array.getLength(src) - 1 || endIndex < startIndex) throw new IllegalArgumentException("0 <= startIndex < endIndex <= (src.length - 1)");
        
        // Inclusive range: indexes 2 to 4 give 3 elements.
        Object dst = Array.newInstance(src.getClass().getComponentType(), endIndex - startIndex + 1);
        
        int i = 0;
        for (int j = startIndex; j <= endIndex; ) {
            Array.set(dst, i++, Array.get(src, j++));
        }
        
        return dst;
    }
    
    
    /**
     * Converts a byte array to its hex string representation.  All hex values will be lower case.
     * 
     * @param b The byte array to convert to a hex string.
     * @return The hex string representation.
     */
    public static final String toHexString(byte[] b) {
        if (b == null) throw new IllegalArgumentException("array cannot be null");
        
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
                // The mask and unsigned shift take the high nibble without sign extension, e.g.
                // byte -1 gives "ff".
                sb.append(HEX_CHARS[(b[i] & 0xf0) >>> 4]);
                sb.append(HEX_CHARS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
    
    
    /**
     * Returns the array as a string, using default delimeter and boundaries.  Uses
     * <code>toString(Object, String, String, String)</code>.
     * <p>
     * This method is truly decoupled from the <code>Collection</code> APIs.
     * 
     * @param array The array.
     * @return The array as a string.
     */
    public static String toString(Object array) {
        return toString(array, ", ", "[", "]");
    }
    
    
    /**
     * Returns the array as a string, using custom delimeter, a prefix, and a suffix.  Uses
     * <code>Array.get(Object, int)</code> to access the elements of the array. 
     * <p>
     * This method is truly decoupled from the <code>Collection</code> APIs.
     * 
     * @param array The array.
     * @param delimeter Delimeter to use.
     * @param prefix Prefix to begin the string with.
     * @param suffix Suffix to end the string with.
     * @return The array as a string.
     */
    public static String toString(Object array, String delimeter, String prefix, String suffix) {
        if (array == null) throw new IllegalArgumentException("array cannot be null");
        if (!array.getClass().isArray()) throw new IllegalArgumentException("Array argument is not an array");
        
        // A null prefix or suffix is treated as empty.
        StringBuffer value = new StringBuffer(prefix != null ? prefix : "");
        for (int i = 0; i < Array.getLength(array); i++) {
            if (i > 0 && delimeter != null) value.append(delimeter);
            value.append(Array.get(array, i));
        }
        if (suffix != null) value.append(suffix);
        return value.toString();
    }
    
    
    /**
     * For a primitive type, will return its equivalent Object class type.
     * 
     * @param primitiveType The primitive type to return the equivalent Object class type for.
     * @return The primitive type to return the equivalent Object class type for.
     */
    private static Class primitiveTypeToObjectClass(Class primitiveType) {
        // Void.TYPE and any other class reach the final throw.
        if (primitiveType == Integer.TYPE) return Integer.class;
        else if (primitiveType == Boolean.TYPE) return Boolean.class;
        else if (primitiveType == Byte.TYPE) return Byte.class;
        else if (primitiveType == Short.TYPE) return Short.class;
        else if (primitiveType == Long.TYPE) return Long.class;
        else if (primitiveType == Character.TYPE) return Character.class;
        else if (primitiveType == Float.TYPE) return Float.class;
        else if (primitiveType == Double.TYPE) return Double.class;
        else throw new IllegalArgumentException("Unhandled primitive type: " + primitiveType);
    }
    
    
    /**
     * The java.lang.reflect APIs provide a method for creating a new array of
     * primitives from an array of Objects: 
     * <pre>
     * Object[] objArray = new Object[] {new Integer(5), new Integer(10)};
     * int[] intArray = (int[]) Array.newInstance(int.class, new int[] {objArray.length});
     * for (int i = 0; i < intArray.length; i++) {
     *     intArray[i] = ((Integer)objArray[i]).intValue();
     * }
     * </pre>
     * ... In other words, the Array.newInstance() method can be used
     * to create a new array of primitives from an array of objects.
     * <p>
     * The problem with the APIs is that the same relationship doesn't exist in the
     * other direction -- From an array of primitives, to an array of Objects.  For simple
     * (non-array) values, there exists a straightforward relationship between an Object class and its
     * primitive counter part via its valueOf() method (or constructor). Creating a new Object<T> 
     * array from a primitives array is a different story though.  The 
     * routine for doing this reflectively is:
     * <ol>
     * <li>Create a new Object<T> array of with the length of the primitive array using 
     * Array.newInstance(Class, int)</li>
     * <li>Find the relationship to the array's element Object type (T) to its
     * corresponding primitive type and access its native wrapper converter
     * method to manually convert the primitive value to an Object.  Set the
     * object at the corresponding index in the Object<T> array.</li>
     * </ol>
     * <p>
     * Example:
     * <pre>
     * int[] intArray = new int[] {5, 10};
     * Integer[] intArrayObject = new Integer[intArray.length];
     * for (int i = 0; i < intArrayObject.length; i++) {
     *     intArrayObject[i] = Integer.valueOf(intArray[i]);
     * }
     * </pre>
     * 
     * @param array Primitive array (e.g., <code>int[]</code>, <code>byte[]</code> etc.).
     * @return The corresponding Object<T> array.  Caller is responsible for safely casting
     * to an appropriate array reference.
     */
    public static <T> T primitiveArrayToObjectArray(Object array) {
        if (array == null) throw new IllegalArgumentException("Array object cannot be null");
        if (!array.getClass().isArray()) throw new IllegalArgumentException("Object " + array + " is not an array");
        if (!array.getClass().getComponentType().isPrimitive()) throw new IllegalArgumentException("Array is not of primitives");
        
        // Used both as the element type of the new array and as the class whose valueOf does the
        // boxing.
        Class objClass = primitiveTypeToObjectClass(array.getClass().getComponentType());
        
        int arrayLength = Array.getLength(array);
        @SuppressWarnings("unchecked")
        T objArray = (T) Array.newInstance(objClass, arrayLength);
        
        try {
            // valueOf is looked up with the primitive parameter type, e.g. Integer.valueOf(int).
            Method valueOfMethod = objClass.getMethod("valueOf", new Class [] {array.getClass().getComponentType()});
            for (int i = 0; i < arrayLength; i++) {
                Array.set(objArray, i, valueOfMethod.invoke(null, Array.get(array, i)));
            }
            
        } catch (NoSuchMethodException e) {
            // Reflection failures are rethrown as unchecked so that callers do not have to handle
            // checked exceptions.
            throw new IllegalArgumentException("No valueOf() method found on class " + objClass + " for primitve type " + array.getClass().getComponentType(), e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Error invoking valueOf() method found on class " + objClass + " for primitve type " + array.getClass().getComponentType(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Error invoking valueOf() method found on class " + objClass + " for primitve type " + array.getClass().getComponentType(), e);
        }
        
        return objArray;
    }

}
