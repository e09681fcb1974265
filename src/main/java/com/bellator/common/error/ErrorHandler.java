/*
 * Receives exceptions; DefaultCommandHandler reports command failures through it.
 */
package com.bellator.common.error;

public interface ErrorHandler {

    public void handleException(Exception e);

}
