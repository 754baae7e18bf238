package com.lanrilor.log.eventreporting;

/**
 * Area an event belongs to; its name is sent as the event's Category.
 */
public enum Category {
    ActiveSync,
    Authentication,
    Communication,
    EULA
}
