/*
 * Tests DaemonCommandHandler, which runs queued command groups on a monitor thread. Each command
 * should get the handler's variables unless its group sets its own. Listeners should receive
 * events whose source is the handler. After stop(), the next command should wait until the stopped
 * one's thread ends. An interrupt should end the monitor thread without an uncaught exception.
 * Results travel between threads through a thread-safe list and a blocking queue that the test
 * polls with timeouts.
 */
package com.bellator.common.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class DaemonCommandHandlerTest {

    /** Records the value of "name" in the variables it is run with. */
    private static class RecordingCommand extends AbstractCommand {
        /**
         * Shared with the test thread, so callers pass a thread-safe list, because runImpl runs on
         * the handler's thread.
         */
        private final List<Object> seen;

        RecordingCommand(List<Object> seen) {
            this.seen = seen;
        }

        @Override
        protected void runImpl(Map varMap) {
            seen.add(varMap.get("name"));
        }
    }

    @Test
    void runsGroupsWithHandlerVariablesAndFiresEventsFromHandler() throws Exception {
        // CopyOnWriteArrayList because commands append on the handler's thread while the test
        // thread reads.
        List<Object> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        LinkedBlockingQueue<CommandExecutedEvent> events = new LinkedBlockingQueue<>();
        DaemonCommandHandler handler = new DaemonCommandHandler();
        handler.setVarMap(Map.of("name", "handler"));
        // run() starts the handler before any group is added, and groups added afterwards should
        // still be picked up.
        handler.run();

        Command first = new RecordingCommand(seen);
        CommandGroup group = new CommandGroup(List.of(first, new RecordingCommand(seen)));
        // The cast gives the method reference a target type; without it, List.of cannot infer
        // CommandExecutedListener.
        group.setListeners(List.of((CommandExecutedListener) events::add));
        handler.addCommandGroup(group);

        // poll returns null after 10 s without an event, which then fails the test with a
        // NullPointerException on the next line.
        CommandExecutedEvent event = events.poll(10, TimeUnit.SECONDS);
        assertSame(first, event.getCommand());
        assertSame(handler, event.getSource());
        events.poll(10, TimeUnit.SECONDS);
        // The group sets no variables, so both commands must have seen the handler's "handler"
        // value.
        assertEquals(List.of("handler", "handler"), seen);

        CommandGroup ownVars = new CommandGroup(List.of(new RecordingCommand(seen)));
        // Variables set on the group must take precedence over the handler's, so the third
        // recorded value is "group".
        ownVars.setVarMap(Map.of("name", "group"));
        ownVars.setListeners(List.of((CommandExecutedListener) events::add));
        handler.addCommandGroup(ownVars);
        events.poll(10, TimeUnit.SECONDS);
        assertEquals("group", seen.get(2));
    }

    @Test
    void stopCancelsTheRunningCommandAndTheNextWaitsForItsThread() throws Exception {
        List<Object> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        LinkedBlockingQueue<CommandExecutedEvent> events = new LinkedBlockingQueue<>();
        // started signals that runImpl has begun, and release lets the busy loop end, so the test
        // controls exactly when the command finishes.
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        Command stubborn = new AbstractCommand() {
            @Override
            protected void runImpl(Map varMap) {
                started.countDown();
                // Does not look at its interrupt, as a command busy with other work would not
                while (release.getCount() > 0) {
                    Thread.onSpinWait();
                }
                seen.add("stubborn");
            }
        };
        DaemonCommandHandler handler = new DaemonCommandHandler();
        handler.setVarMap(Map.of("name", "next"));
        handler.run();
        CommandGroup group = new CommandGroup(List.of(stubborn, new RecordingCommand(seen)));
        group.setListeners(List.of((CommandExecutedListener) events::add));
        handler.addCommandGroup(group);

        assertTrue(started.await(10, TimeUnit.SECONDS));
        // Stops the handler while stubborn is still spinning, because the loop never checks for
        // interrupts.
        handler.stop();
        // 300 ms gives the next command time to start, had the handler not waited for the stopped
        // thread.
        Thread.sleep(300);
        assertEquals(List.of(), seen, "the next command waits for the stopped one");

        release.countDown();
        assertSame(stubborn, events.poll(10, TimeUnit.SECONDS).getCommand());
        // runImpl did return, yet the test expects the stopped command not to count as completed.
        assertFalse(stubborn.didComplete());
        events.poll(10, TimeUnit.SECONDS);
        assertEquals(List.of("stubborn", "next"), seen);
    }

    @Test
    void interruptedMonitorEndsCleanly() throws Exception {
        DaemonCommandHandler handler = new DaemonCommandHandler();
        handler.run();
        // Reads the private queueMonitor field by its name, so renaming that field breaks this
        // test.
        Field field = DaemonCommandHandler.class.getDeclaredField("queueMonitor");
        field.setAccessible(true);
        Thread monitor = (Thread) field.get(handler);
        AtomicReference<Throwable> died = new AtomicReference<>();
        // Records any exception that escapes the monitor thread, to check that the interrupt ended
        // it without one.
        monitor.setUncaughtExceptionHandler((t, e) -> died.set(e));

        // Waiting for WAITING ensures the interrupt arrives while the monitor is blocked, not
        // while it is still starting.
        while (monitor.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        monitor.interrupt();
        // Waits at most 5 s; the assertion below then checks that the thread actually ended.
        monitor.join(5000);

        assertFalse(monitor.isAlive());
        assertNull(died.get());
    }
}
