/*
 * Concrete LoggingObject that createLog returns, logging under the class it is given.
 */
package com.bellator.common.logging;

class StaticLog extends LoggingObject {

    public StaticLog(Class clazz) {
        super(clazz);
    }
}
