package com.bellator.common.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DefaultCommandHandlerTest {

    @Test
    void runsQueuedCommandsAndFiresExecutedEvents() throws Exception {
        List<String> ran = new CopyOnWriteArrayList<>();
        List<CommandExecutedEvent> events = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(2);
        Command first = new RunnableCommand(() -> ran.add("first"));
        Command second = new RunnableCommand(() -> ran.add("second"));

        DefaultCommandHandler handler = new DefaultCommandHandler();
        handler.addCommand(first).addCommand(second);
        handler.addCommandExecutedListener(evt -> {
            events.add(evt);
            done.countDown();
        });
        handler.run();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("first", "second"), ran);
        assertSame(first, events.get(0).getCommand());
        assertSame(second, events.get(1).getCommand());
        assertSame(handler, events.get(0).getSource());
    }
}
