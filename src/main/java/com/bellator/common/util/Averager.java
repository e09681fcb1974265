package com.bellator.common.util;

/**
 * Computes a running average.
 * 
 * 
 */
public class Averager {
    
    /***********************************************************
     *                   Internal Data Fields                  *
     ***********************************************************/

    /** Number of values added. */
    private int count = 0;
    
    /** Keeps track of the running sum. */
    private Double total = null;
    
    /**
     * Returns the running average.
     *  
     * @return The running average, or null if no values were added.
     */
    public Double getAverage() {
        // Returns null rather than NaN when nothing has been added.
        return count > 0 ? Double.valueOf(total.doubleValue() / count) : null;
    }
    
    /**
     * Add a value to the average.
     * @param num The value to add.
     */
    public void add(Number num) {
        // A null num throws NullPointerException, and count is then not incremented.
        total = total != null ? Double.valueOf(total.doubleValue() + num.doubleValue()) : Double.valueOf(num.doubleValue());
        count++;
    }

}
