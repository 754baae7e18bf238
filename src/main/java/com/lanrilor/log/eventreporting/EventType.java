package com.lanrilor.log.eventreporting;

/**
 * Kind of a reported event; its name is sent as the event's EventType.
 */
public enum EventType {
    Information,
    Interaction
}
