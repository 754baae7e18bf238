package com.lanrilor.bizlib.command;

/**
 * Creates command records from the command type, target and response.
 */

public interface CommandFactory
{
    CommandRecord createCommand(CommandType type, int target, String response);
}
