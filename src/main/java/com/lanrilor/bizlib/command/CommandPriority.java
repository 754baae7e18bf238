package com.lanrilor.bizlib.command;

/**
 * Priority of a stored command.
 */
public enum CommandPriority {
    LOW
}
