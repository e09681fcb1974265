/*
 * Exception that carries the failed command; DefaultCommandHandler does not pass these to its
 * error handler.
 */
package com.bellator.common.command;

public final class FailedDependencyException extends Exception {

    private Command failedDependency = null;

    public FailedDependencyException(Command c) {
        super("Dependency failed");
        failedDependency = c;
    }

    public Command getFailedDependency() {
        return failedDependency;
    }

}
