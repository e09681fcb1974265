/*
 * Tests how commands handle dependencies. A command run before its dependency completed should
 * neither run its action nor complete. One whose dependency failed should record a
 * FailedDependencyException instead of running.
 */
package com.bellator.common.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class AbstractCommandTest {

    @Test
    void commandRunsOnlyAfterItsDependenciesCompleted() {
        List<String> ran = new ArrayList<>();
        Command a = new RunnableCommand(() -> ran.add("a"));
        Command b = new RunnableCommand(() -> ran.add("b")).addDependency(a);

        assertFalse(a.didComplete(), "not complete before it ran");
        // b runs while a has not run, so the test expects b's action to be skipped and b to stay
        // incomplete.
        b.run(new HashMap());
        assertEquals(List.of(), ran);
        assertFalse(b.didComplete());

        a.run(new HashMap());
        // c is built after a completed, so its run must go ahead and record "c" after "a".
        Command c = new RunnableCommand(() -> ran.add("c")).addDependency(a);
        c.run(new HashMap());
        assertEquals(List.of("a", "c"), ran);
        assertTrue(c.didComplete());
    }

    @Test
    void failedDependencyFailsTheDependant() {
        Command failing = new RunnableCommand(() -> {
            throw new IllegalStateException("boom");
        });
        failing.run(new HashMap());
        Command dependant = new RunnableCommand(() -> { }).addDependency(failing);
        // The dependency ended with an exception, so the dependant must fail with
        // FailedDependencyException rather than run.
        dependant.run(new HashMap());

        assertTrue(failing.getException() instanceof IllegalStateException);
        assertTrue(dependant.getException() instanceof FailedDependencyException);
        assertFalse(dependant.didComplete());
    }
}
