/*
 * Tests DefaultCommandHandler, which runs its queued commands in order after run() is called. Each
 * command should fire an executed event whose source is the handler. The handler should count as
 * finished only once the last command has ended. Listeners that remove themselves during delivery
 * should each still receive exactly one event.
 */
package com.bellator.common.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DefaultCommandHandlerTest {

    @Test
    void runsQueuedCommandsAndFiresExecutedEvents() throws Exception {
        List<String> ran = new CopyOnWriteArrayList<>();
        LinkedBlockingQueue<CommandExecutedEvent> events = new LinkedBlockingQueue<>();
        // Holds the second command inside its action, so the test can observe the handler while it
        // is still busy.
        CountDownLatch release = new CountDownLatch(1);
        Command first = new RunnableCommand(() -> ran.add("first"));
        Command second = new RunnableCommand(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                // Runnable cannot throw a checked exception, so an interrupt is wrapped in an
                // unchecked one.
                throw new IllegalStateException(e);
            }
            ran.add("second");
        });

        DefaultCommandHandler handler = new DefaultCommandHandler();
        // addCommand returns the handler, which is what allows this chained call.
        handler.addCommand(first).addCommand(second);
        handler.addCommandExecutedListener(events::add);
        List<String> heardOnce = new CopyOnWriteArrayList<>();
        for (String name : List.of("once-a", "once-b")) {
            // An anonymous class rather than a lambda, so that this refers to the listener itself
            // and it can remove itself.
            handler.addCommandExecutedListener(new CommandExecutedListener() {
                @Override
                public void commandExecuted(CommandExecutedEvent evt) {
                    heardOnce.add(name);
                    // Removing a listener during event delivery must not stop the other
                    // once-listener from hearing the first event.
                    handler.removeCommandExecutedListener(this);
                }
            });
        }
        // Started after every listener is registered, so no event fires before a listener is in
        // place.
        handler.run();

        CommandExecutedEvent firstEvent = events.poll(10, TimeUnit.SECONDS);
        assertSame(first, firstEvent.getCommand());
        assertSame(handler, firstEvent.getSource());
        Thread.sleep(200);
        // second is blocked on release, so the handler must not report itself finished yet.
        assertFalse(handler.isFinished(), "second command still runs");

        release.countDown();
        assertSame(second, events.poll(10, TimeUnit.SECONDS).getCommand());
        assertEquals(List.of("first", "second"), ran);
        // Sorted because the test does not fix the order in which the two once-listeners are
        // called.
        assertEquals(List.of("once-a", "once-b"), heardOnce.stream().sorted().toList());
        // Polls for up to 100 × 20 ms, about two seconds, since finishing can trail the last
        // event.
        for (int i = 0; i < 100 && !handler.isFinished(); i++) {
            Thread.sleep(20);
        }
        assertTrue(handler.isFinished());
    }
}
