package com.bellator.common.io;

/**
 * Interface for representing objects that may be converted to 
 * byte array representations.
 * 
 */
public interface ByteArraySerializable {
    
    /**
     * Returns a byte array that conveys the information of this object.
     * 
     * @return A byte array representing this instance.
     */
    byte[] getBytes();

}
