package com.bellator.common.io;

/**
 * A String adapter.  Used for decorator pattern when dealing with String passed by value.
 * 
 * 
 */
public class ByteArraySerializableStringAdapter implements ByteArraySerializable {
    
    /***********************************************************
     *                   Internal Data Fields                  *
     ***********************************************************/
    
    /** The String instance.  Cannot be null. */
    private String string;
    
    /***********************************************************
     *                    Public Constructors                  *
     ***********************************************************/
    
    /**
     * Constructor, takes a mandatory String instance.
     * 
     * @param string Cannot be null.
     */
    public ByteArraySerializableStringAdapter(String string) {
        // Rejecting null here is what lets getBytes() skip any null check later.
        if (string == null) throw new IllegalArgumentException("String argument cannot be null");
        this.string = string;
    }

    /***********************************************************
     *                     Public Methods                      *
     ***********************************************************/
    
    /* (non-Javadoc)
     * @see com.bellator.common.io.ByteArraySerializable#getBytes()
     */
    @Override
    public byte[] getBytes() {
        // Encodes with the platform default charset, so the same string can give different bytes
        // on different hosts.
        return string.getBytes();
    }

}
