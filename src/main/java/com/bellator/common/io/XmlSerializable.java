package com.bellator.common.io;

/**
 * Interface that defines an object that can be serialized to XML.
 * 
 * 
 */
public interface XmlSerializable {
    
    /**
     * Converts this class to an XML representation.
     * 
     * @return The XML representation.
     */
    String toXml();

}
