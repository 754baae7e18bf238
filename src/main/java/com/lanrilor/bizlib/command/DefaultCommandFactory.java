package com.lanrilor.bizlib.command;

/**
 * Default command factory class to create command based on command type, target and response
 */

public class DefaultCommandFactory implements CommandFactory {
    @Override
    public CommandRecord createCommand(CommandType type, int target, String response) {
        return new CommandRecord(type, target, response);
    }
}
