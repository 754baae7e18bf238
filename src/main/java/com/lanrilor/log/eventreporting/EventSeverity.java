package com.lanrilor.log.eventreporting;

/**
 * Severity of a reported event, sent as its syslog level number.
 */
public enum EventSeverity {
    Notice(5),
    Information(6),
    Debug(7);

    private final int level;

    EventSeverity(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
