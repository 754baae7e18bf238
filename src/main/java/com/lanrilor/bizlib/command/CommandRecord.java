/*
 * Holds one command received from the command server: its type, the raw response text it was
 * parsed from, a numeric target and a priority. Gson annotations give the JSON field names, so the
 * stored list of pending commands stays readable across runs. Equality and hashing use only type
 * and response, and the pending-command store depends on that to drop repeats.
 */
package com.lanrilor.bizlib.command;

import com.google.gson.annotations.SerializedName;

/**
 * CommandRecord class to store commands, response and priority of the commands
 */

public class CommandRecord {

    public CommandRecord(CommandType type, int target, String response)
    {
        this.type = type;
        this.response = response;
        this.target = target;
        init();
    }

    @SerializedName("command_type")
    public CommandType type;

    @SerializedName("command_response")
    public String response;

    /**
     * Starts at LOW and has no setter, so it changes only through deserialization or a subclass.
     * CommandThread sorts by it before dispatch.
     */
    @SerializedName("command_priority")
    private CommandPriority priority = CommandPriority.LOW;

    @SerializedName("command_target")
    public int target;

    public CommandPriority getPriority()
    {
        return priority;
    }

    /**
     * Called last in the constructor, after type, response and target are set, so an override can
     * read them.
     */
    protected void init() {
        // Hook for subclasses; empty by default.
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) { return true; }

        if (o == null || getClass() != o.getClass()) { return false; }

        CommandRecord that = (CommandRecord)o;

        // Target and priority are ignored, so records that differ only in those count as equal.
        // The response must be non-null here and in hashCode.
        if (type != that.type) { return false; }

        if (!response.equals(that.response)) { return false; }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Combines the same two fields that equals compares, so equal records always hash alike.
        int result = type.hashCode();
        result = 31 * result + response.hashCode();

        return result;
    }
}
