package com.bellator.common.command;

import java.util.Arrays;
import java.util.List;

/**
 * Provides an easy factory method for creating <code>CommandHandler</code>s.
 *
 */
public final class CommandHandlerFactory {

    private CommandHandlerFactory() {
    }

    /**
     * Provides a basic CommandHandler with no Commands to execute.
     */
    public static CommandHandler createCommandHandler() {
        // The cast picks the List overload, which skips adding when given null.
        return createCommandHandler((List)null);
    }

    /**
     * Returns a {@link DefaultCommandHandler} holding the given Commands.
     * @param cmds
     */
    public static CommandHandler createCommandHandler(Command[] cmds) {
        // Arrays.asList throws NullPointerException on a null array, unlike the List overload.
        return createCommandHandler(Arrays.asList(cmds));
    }

    /**
     * Returns a {@link DefaultCommandHandler}. The handler's
     * {@link Command} collection is injected with those provided.
     * @param cmds
     */
    public static CommandHandler createCommandHandler(List cmds) {
        CommandHandler handler = new DefaultCommandHandler();
        // A null list yields an empty handler rather than an error.
        if (cmds != null) {
            for (int i=0; i<cmds.size(); i++) {
                // Elements must be Commands; anything else throws ClassCastException here.
                handler.addCommand((Command)cmds.get(i));
            }
        }
        return handler;
    }

}
