package com.lanrilor.bizlib.command;

/**
 * The status of a command as reported back to the console; code is the value sent.
 */
public enum CommandStatusType {
    IDLE(0),
    SUCCESS(1),
    FAILURE(2);

    public final int code;

    CommandStatusType(int code) {
        this.code = code;
    }
}
